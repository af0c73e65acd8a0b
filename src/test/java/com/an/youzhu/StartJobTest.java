/*
 * Covers the first and later app starts. On a first start the splash shows the privacy notice. Its
 * two links open a CommonActivity with a PrivacyFragment and WebView, accepting stores
 * PRIVACY_AGREEN_KEY as "1" and opens login, and refusing takes two taps and stores nothing. With
 * the key set, the start goes to login or to the main screen depending on whether a user is
 * stored.
 */
package com.an.youzhu;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.an.youzhu.activity.LoginActivity;
import com.an.youzhu.activity.SplashActivity;
import com.an.youzhu.base.activity.CommonActivity;
import com.an.youzhu.fragment.PrivacyFragment;
import com.an.youzhu.utils.PrefUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartJobTest extends AppTestBase {

    /** The notice over the splash, its two links, then 同意 stores the agreement and opens login. */
    @Test
    public void firstStartShowsNoticeWhoseLinksOpenPagesAndAgreeingOpensLogin() {
        // Nothing agreed is stored at this point, so the start lands on the splash with the
        // notice.
        Activity splash = startApp();
        assertTrue(splash instanceof SplashActivity);
        assertEquals(1, withText(splash.getWindow().getDecorView(), "用户协议和隐私政策").size());
        assertPrivacyPage(splash, R.id.tv_privacy_s, "https://test.example/autumn/user/view/userPrivacy");
        assertPrivacyPage(splash, R.id.tv_user_s, "https://test.example/autumn/user/view/userAgreement");
        click(splash.findViewById(R.id.tv_yes));
        // Agreement is stored as "1", which the later-start test sets by hand to skip the notice.
        assertEquals("1", PrefUtils.getString(splash, "PRIVACY_AGREEN_KEY", ""));
        assertTrue(splash.isFinishing());
        assertTrue(follow() instanceof LoginActivity);
    }

    /**
     * Taps one link and checks the opened page's title, the fragment's url argument and the URL
     * that the WebView last loaded. The splash must still be open afterwards, so both links can be
     * tried before agreeing.
     */
    private static void assertPrivacyPage(Activity splash, int link, String url) {
        click(splash.findViewById(link));
        Activity page = follow();
        assertTrue(page instanceof CommonActivity);
        assertEquals("隐私政策", ((TextView) page.findViewById(R.id.center_title)).getText().toString());
        PrivacyFragment fragment = (PrivacyFragment) ((CommonActivity) page).getSupportFragmentManager()
                .findFragmentById(R.id.contentContainer);
        assertEquals(url, fragment.getArguments().getString("url"));
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        assertFalse(splash.isFinishing());
    }

    /** Refusing takes two taps: the first explains and relabels the button 退出, the second closes, storing nothing. */
    @Test
    public void refusingTwiceCloses() {
        Activity splash = startApp();
        TextView no = splash.findViewById(R.id.tv_no);
        click(no);
        // The first refusal replaces the notice text with notice_not_agree.
        assertEquals(splash.getString(R.string.notice_not_agree), ((TextView) splash.findViewById(R.id.tv_info)).getText().toString());
        assertEquals("退出", no.getText().toString());
        assertFalse(splash.isFinishing());
        click(no);
        assertTrue(splash.isFinishing());
        // No activity is started on closing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("", PrefUtils.getString(splash, "PRIVACY_AGREEN_KEY", ""));
    }

    /** Later starts skip the notice: login without a stored user, the main screen with one. */
    @Test
    public void laterStartsGoToLoginOrToMainScreenByStoredUser() throws Exception {
        // Setting the key makes later starts skip the notice.
        PrefUtils.putString(RuntimeEnvironment.getApplication(), "PRIVACY_AGREEN_KEY", "1");
        assertTrue(startApp() instanceof LoginActivity);
        // Storing a logged-in user turns the next start into the main screen.
        loggedInUser();
        Activity main = startApp();
        assertTrue(main instanceof MainActivity);
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_add).getVisibility());
    }
}
