/*
 * Checks the main screen's bottom tabs and its add button. assertTab clicks a tab and uses shown,
 * the first visible fragment, to check the page class and whether the toolbar appears with a
 * title. The add button is tested twice. For a logged-in user it opens publishing only when the
 * channel list is cached under the menu preference. For a guest who entered from login it shows a
 * confirm dialog that restarts the app at the splash screen.
 */
package com.an.youzhu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.an.youzhu.activity.LoginActivity;
import com.an.youzhu.activity.SplashActivity;
import com.an.youzhu.base.activity.CommonActivity;
import com.an.youzhu.fragment.HomeFragment;
import com.an.youzhu.fragment.MessageFragment;
import com.an.youzhu.fragment.MineFragment;
import com.an.youzhu.fragment.PublishFragment;
import com.an.youzhu.fragment.SpreadListFragment;
import com.an.youzhu.utils.PrefUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainJobTest extends AppTestBase {

    private static Fragment shown(Activity main) {
        // Returns the first visible fragment in the support fragment manager, or null when none is
        // visible.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    private static void assertTab(Activity main, int tab, Class<?> page, String title) {
        click(main.findViewById(tab));
        assertTrue(page.isInstance(shown(main)));
        // A null title means the page hides the toolbar; otherwise the toolbar must be visible and
        // show that title.
        assertEquals(title == null ? View.GONE : View.VISIBLE, main.findViewById(R.id.toolbar).getVisibility());
        if (title != null) {
            assertEquals(title, ((TextView) main.findViewById(R.id.center_title)).getText().toString());
        }
    }

    /** The four tabs switch pages and toolbar titles; a user's add button opens publishing once channels are cached. */
    @Test
    public void tabsSwitchPagesAndAddOpensPublishForUser() throws Exception {
        loggedInUser();
        Activity main = startApp();
        assertTrue(main instanceof MainActivity);
        assertTrue(shown(main) instanceof HomeFragment);
        assertTab(main, R.id.tab_youzhu, SpreadListFragment.class, "收藏");
        // The favourites tab reuses SpreadListFragment with querytype sc.
        assertEquals("sc", shown(main).getArguments().getString("querytype"));
        assertTab(main, R.id.tab_message, MessageFragment.class, "消息");
        assertTab(main, R.id.tab_mine, MineFragment.class, null);
        assertTab(main, R.id.tab_home, HomeFragment.class, null);
        // Waits for the app to cache channels under menu, blanks the cache to show that add does
        // nothing without it, then restores it.
        waitUntil("channels cached", () -> !PrefUtils.getString(main, "menu", "").isEmpty());
        String menu = PrefUtils.getString(main, "menu", "");
        PrefUtils.putString(main, "menu", "");
        click(main.findViewById(R.id.iv_add));
        // No activity was started while the cache was empty.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        PrefUtils.putString(main, "menu", menu);
        click(main.findViewById(R.id.iv_add));
        Activity publish = follow();
        assertTrue(publish instanceof CommonActivity);
        assertEquals("发布", ((TextView) publish.findViewById(R.id.center_title)).getText().toString());
        assertTrue(shown(publish) instanceof PublishFragment);
    }

    /** A guest's add button asks to log in; confirming restarts the app at the splash. */
    @Test
    public void guestAddAsksToLogInAndConfirmRestartsAtSplash() {
        PrefUtils.putString(RuntimeEnvironment.getApplication(), "PRIVACY_AGREEN_KEY", "1");
        Activity login = startApp();
        assertTrue(login instanceof LoginActivity);
        // Guest entry needs the agreement toggle clicked first.
        login.findViewById(R.id.tb_agree).performClick();
        click(login.findViewById(R.id.tv_yk));
        Activity main = follow();
        click(main.findViewById(R.id.iv_add));
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        assertEquals(1, withText(root, "登录吗?").size());
        click(withText(root, "确定").get(0));
        // Confirming launches the splash with exactly NEW_TASK and CLEAR_TASK, so the old task is
        // cleared.
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
    }
}
