/*
 * Covers the feedback, about, web and privacy-setting pages reached from the mine tab.
 * openFromMine clicks a row on an activity that is already shown and follows what it starts, so
 * one main activity can open several pages in turn. loaded reads, through Robolectric's shadow,
 * the URL the page's WebView was last asked to load. Toast checks go through tap, which resets
 * earlier toasts first.
 */
package com.an.youzhu;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.an.youzhu.utils.PrefUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 19 (feedback), 20 (about), 21 (web pages and the privacy page) and 22 (privacy settings). */
public class PagesJobTest extends MinePagesBase {

    /**
     * Each row's web page URL is this prefix plus a page name such as userPrivacy or
     * userSafeCenter.
     */
    private static final String WEB = "https://test.app.example/autumn/user/view/";

    private static Activity openFromMine(Activity main, int row) {
        click(main.findViewById(row));
        return follow();
    }

    private static String loaded(Activity page) {
        return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    // Empty or blank description refused; a filled one is sent, thanked and the page closes.
    @Test
    public void feedbackChecksSendsThanksAndCloses() throws Exception {
        loggedInUser();
        Activity feedback = openFromMine(startAtMine(), R.id.ll_wtfk);
        // tap falls back to the toast text when no page starts, so the refusal shows up as this
        // tip.
        assertEquals("请填写描述", tap(feedback, R.id.tv_publish));
        EditText detail = feedback.findViewById(R.id.et_detail);
        type(detail, "  ");
        assertEquals("请填写描述", tap(feedback, R.id.tv_publish));
        // A blank description must leave the page open; only the filled one may finish it.
        assertFalse(feedback.isFinishing());
        type(detail, "地图页打不开");
        click(feedback.findViewById(R.id.tv_publish));
        waitUntil("the page closed", feedback::isFinishing);
        assertEquals("反馈成功", lastToast());
    }

    // Version 1.0.2, privacy and agreement rows.
    @Test
    public void aboutShowsVersionAndOpensPrivacyAndAgreement() throws Exception {
        loggedInUser();
        Activity about = openFromMine(startAtMine(), R.id.ll_gywm);
        assertEquals("版本号: 1.0.2", ((TextView) about.findViewById(R.id.tv_title)).getText().toString());
        // tap reports the page plus its bundle's type. The privacy row opens WebFragment with type
        // "1", while the agreement row's WebFragment carries no bundle at all.
        assertEquals("WebFragment:1", tap(about, R.id.ll_yszc));
        assertEquals("WebFragment", tap(about, R.id.ll_yhxy));
    }

    // Each web page loads its URL by type; the splash's privacy page loads the URL it is given.
    @Test
    public void webPagesLoadTheirUrls() throws Exception {
        Activity splash = startApp();
        click(withText(splash.getWindow().getDecorView(), "《隐私政策》").get(0));
        Activity privacy = follow();
        // Checked before any login; the splash link loads its own fixed URL rather than one built
        // from WEB.
        assertEquals("https://test.example/autumn/user/view/userPrivacy", loaded(privacy));

        loggedInUser();
        Activity main = startAtMine();
        assertEquals(WEB + "userPrivacy", loaded(openFromMine(main, R.id.ll_yszc)));
        assertEquals(WEB + "userAgreement", loaded(openFromMine(main, R.id.ll_yhxy)));
        // This row is clicked on the page that ll_zhaq opens, not on the main activity.
        Activity safe = openFromMine(main, R.id.ll_zhaq);
        assertEquals(WEB + "userSafeCenter", loaded(openFromMine(safe, R.id.ll_aqzx)));
    }

    // The switch starts from the stored value and stores each change.
    @Test
    public void privacySwitchIsKept() throws Exception {
        loggedInUser();
        Activity main = startAtMine();
        // Each openFromMine call builds a fresh page, so isChecked after reopening reflects the
        // stored value, not the old toggle.
        ToggleButton toggle = openFromMine(main, R.id.ll_yssz).findViewById(R.id.iv_switch);
        assertFalse(toggle.isChecked());
        toggle.performClick();
        // The "DXTS" preference holds "1" when the switch is on and "0" when it is off.
        assertEquals("1", PrefUtils.getString(RuntimeEnvironment.getApplication(), "DXTS", ""));
        toggle = openFromMine(main, R.id.ll_yssz).findViewById(R.id.iv_switch);
        assertTrue(toggle.isChecked());
        toggle.performClick();
        assertEquals("0", PrefUtils.getString(RuntimeEnvironment.getApplication(), "DXTS", ""));
        assertFalse(openFromMine(main, R.id.ll_yssz).<ToggleButton>findViewById(R.id.iv_switch).isChecked());
    }
}
