/*
 * Tests the mine tab and the settings page through helpers from MinePagesBase. The strings
 * compared with tap's result name what a click led to: a page name, a page name with an argument
 * after a colon, a toast, or an activity name. The logged-in test checks the user's info, changes
 * data on the backend, and shows the tab again to see it refresh, then walks every row. The
 * settings test repeats the rows both pages share, and the guest test checks that account rows
 * answer 请先登录 on both pages. sharedRowsOpenTheirPagesAndLogOut ends with 退出 and checks that the
 * stored user id and token are empty.
 */
package com.an.youzhu;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.an.youzhu.utils.PrefUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 13 (mine) and 16 (settings), and the login checks on their rows. */
public class MineJobTest extends MinePagesBase {

    // Backend name, 会员名, counts and stored avatar; refetched when the tab shows again; rows; cache; 退出.
    @Test
    public void mineShowsTheUserRefreshesOpensRowsAndLogsOut() throws Exception {
        JSONObject user = loggedInUser();
        // The avatar URL is stored before start, so the tab has it to show.
        PrefUtils.putString(RuntimeEnvironment.getApplication(), "userIcon", server.baseUrl() + "files/seed-banner-1.png");
        Activity main = startAtMine();
        TextView account = main.findViewById(R.id.tv_acount);
        TextView sc = main.findViewById(R.id.tv_sc);
        TextView llls = main.findViewById(R.id.tv_llls);
        // Waits for the backend's user info: the account line reads 会员名： plus the user id, and
        // favourites start at 0.
        waitUntil("the user's info", () -> ("会员名：" + user.getString("userId")).contentEquals(account.getText()));
        TextView name = main.findViewById(R.id.tv_name);
        assertEquals(user.getString("nickName"), name.getText().toString());
        assertEquals("0", sc.getText().toString());
        waitUntil("the stored avatar", () -> loadedPicture(main.findViewById(R.id.person_img)));

        // Changes made on the backend behind the app's back: one listing, one view, one favourite
        // and a new nickname.
        call("spread/release", as(user, "title", "旧书", "content", "九成新", "categoryId", "1"));
        String spread = call("spread/record/user/list", as(user, "page", 1, "size", 10))
                .getJSONObject("content").getJSONArray("list").getJSONObject(0).getString("id");
        call("spread/record/detail", as(user, "spreadId", spread));
        call("spread/collection", as(user, "spreadId", spread, "isCollection", "1"));
        call("user/changeNickName", as(user, "nickName", "新昵称"));
        // Leaving mine and returning makes it fetch again, so both counts reach 1 and the new name
        // shows.
        tab(main, R.id.tab_home);
        tab(main, R.id.tab_mine);
        waitUntil("the counts again", () -> "1".contentEquals(sc.getText()) && "1".contentEquals(llls.getText()));
        assertEquals("新昵称", name.getText().toString());

        // Clears earlier started activities so leftovers are not counted toward the taps below.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        assertEquals("SpreadListFragment:llls", tap(main, R.id.ll_llls));
        assertEquals("SpreadListFragment:sc", tap(main, R.id.ll_sc));
        assertEquals("LeaveMessageFragment", tap(main, R.id.ll_plly));
        assertEquals("SpreadUserListFragment", tap(main, R.id.ll_wdfb));
        assertEquals("SettingFragment", tap(main, R.id.ll_sz));
        sharedRowsOpenTheirPagesAndLogOut(main);
    }

    // The settings page opened from mine; its rows, cache notice and 退出.
    @Test
    public void settingsRowsOpenTheirPagesAndLogOut() throws Exception {
        loggedInUser();
        Activity main = startAtMine();
        click(main.findViewById(R.id.ll_sz));
        Activity settings = follow();
        assertEquals("SettingFragment", page(settings).getClass().getSimpleName());
        sharedRowsOpenTheirPagesAndLogOut(settings);
    }

    // Guest (entered from login): 请登录 restarts; rows needing an account answer 请先登录 on mine and settings.
    @Test
    public void guestRowsAskToLogIn() {
        PrefUtils.putString(RuntimeEnvironment.getApplication(), "PRIVACY_AGREEN_KEY", "1");
        Activity login = startApp();
        ((CompoundButton) login.findViewById(R.id.tb_agree)).setChecked(true);
        // Enters as a guest after the toggle has been set directly rather than clicked.
        click(login.findViewById(R.id.tv_yk));
        Activity main = follow();
        tab(main, R.id.tab_mine);
        TextView name = main.findViewById(R.id.tv_name);
        assertEquals("请登录", name.getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.exit_btn).getVisibility());
        // For a guest, each of these rows answers 请先登录 instead of opening a page.
        for (int row : new int[]{R.id.ll_llls, R.id.ll_wdfb, R.id.ll_zhaq, R.id.ll_grzl, R.id.ll_wtfk}) {
            assertEquals("请先登录", tap(main, row));
        }
        // About and the name row still work for guests; tapping the name restarts the app at the
        // splash.
        assertEquals("AboutFragment", tap(main, R.id.ll_gywm));
        assertEquals("SplashActivity", tap(main, R.id.tv_name));

        click(main.findViewById(R.id.ll_sz));
        Activity settings = follow();
        assertEquals(View.GONE, settings.findViewById(R.id.exit_btn).getVisibility());
        for (int row : new int[]{R.id.ll_zhaq, R.id.ll_grzl, R.id.ll_wtfk}) {
            assertEquals("请先登录", tap(settings, row));
        }
        assertEquals("DxtsFragment", tap(settings, R.id.ll_yssz));
        assertNull(opened());
    }

    /** The rows that mine and settings both have, ending with 退出, which clears the stored user. */
    private static void sharedRowsOpenTheirPagesAndLogOut(Activity host) {
        assertEquals("SafeFragment", tap(host, R.id.ll_zhaq));
        assertEquals("PersonalFragment", tap(host, R.id.ll_grzl));
        assertEquals("AboutFragment", tap(host, R.id.ll_gywm));
        // Both privacy and agreement open WebFragment; only the privacy row carries argument 1.
        assertEquals("WebFragment:1", tap(host, R.id.ll_yszc));
        assertEquals("WebFragment", tap(host, R.id.ll_yhxy));
        assertEquals("DxtsFragment", tap(host, R.id.ll_yssz));
        assertEquals("FeedbackFragment", tap(host, R.id.ll_wtfk));
        // Cache clearing stays on the page and only shows a toast.
        assertEquals("缓存清理成功", tap(host, R.id.ll_hcql));
        // 退出 restarts the app at the splash, after which the stored user id and token must be
        // empty.
        assertEquals("SplashActivity", tap(host, R.id.exit_btn));
        assertEquals("", BFClassApp.getLoginUserId());
        assertEquals("", BFClassApp.getToken());
    }
}
