/*
 * Drives the mine tab's listing and comment rows against the backend. Each test seeds data through
 * call, opens a row's page with mineRow, acts through the UI, waits for the list to change and
 * then checks the server's record. status reads a listing's state back from the owner's list, and
 * answer taps a row button and confirms the dialog it raises.
 */
package com.an.youzhu;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.an.youzhu.bean.Comment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static com.an.youzhu.ChatJobTest.as;
import static com.an.youzhu.ChatJobTest.find;
import static com.an.youzhu.ChatJobTest.listing;
import static org.junit.Assert.assertEquals;

/** Jobs 14 (my listings: shelf state, on/off shelf, delete) and 15 (comments page), opened from the mine tab. */
public class MyListingsJobTest extends AppTestBase {

    /**
     * The idle() after switching tabs lets the mine page settle before its row is looked up and
     * clicked.
     */
    private static Activity mineRow(int row) throws Exception {
        Activity main = startApp();
        ((BottomNavigationView) main.findViewById(R.id.bottomBar)).setSelectedItemId(R.id.tab_mine);
        idle();
        click(main.findViewById(row));
        return follow();
    }

    /**
     * Filters the list by spreadUserId set to the user's own id and returns the matching
     * issueStatus. An id absent from the list returns "deleted", and that is how the delete step
     * is confirmed.
     */
    private static String status(JSONObject user, String spreadId) throws Exception {
        JSONObject body = as(user);
        body.put("spreadUserId", user.getString("userId"));
        for (Object o : call("spread/record/user/list", body).getJSONObject("content").getJSONArray("list")) {
            if (spreadId.equals(((JSONObject) o).getString("id"))) {
                return ((JSONObject) o).getString("issueStatus");
            }
        }
        return "deleted";
    }

    /**
     * Acts on the first row only. Requiring the prompt text exactly once ties the dialog to this
     * action before its 确定 button is pressed.
     */
    private static void answer(String asked, int button, RecyclerView list) {
        click(list.getChildAt(0).findViewById(button));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(1, withText(dialog.getWindow().getDecorView(), asked).size());
        click(withText(dialog.getWindow().getDecorView(), "确定").get(0));
    }

    @Test
    public void myListingsShelveUnshelveAndDelete() throws Exception {
        JSONObject user = loggedInUser();
        String id = listing(user, "旧沙发");
        Activity page = mineRow(R.id.ll_wdfb);
        waitUntil("my listing shown", () -> find(page.getWindow().getDecorView(), RecyclerView.class, v -> v.getChildCount() == 1) != null);
        RecyclerView list = find(page.getWindow().getDecorView(), RecyclerView.class, v -> true);
        View sj = list.getChildAt(0).findViewById(R.id.tv_sj);
        assertEquals("已上架", ((TextView) sj).getText().toString());

        answer("确认下架吗?", R.id.iv_sj, list);
        waitUntil("off shelf", () -> withText(list, "已下架").size() == 1);
        // The server reports "2" after the listing goes off the shelf and "1" after it goes back
        // on.
        assertEquals("2", status(user, id));
        answer("确认上架吗?", R.id.iv_sj, list);
        waitUntil("on shelf", () -> withText(list, "已上架").size() == 1);
        assertEquals("1", status(user, id));
        answer("确认删除吗?", R.id.iv_sc, list);
        waitUntil("deleted", () -> list.getAdapter().getItemCount() == 0);
        assertEquals("deleted", status(user, id));
    }

    @Test
    public void commentsPagePagesCommentsOnMyListings() throws Exception {
        JSONObject visitor = loggedInUser();
        JSONObject user = loggedInUser();
        String id = listing(user, "旧冰箱");
        // Twelve comments force a second page: the first load must stop at ten, and load-more
        // brings the other two.
        for (int i = 1; i <= 12; i++) {
            JSONObject body = as(visitor);
            body.put("spreadId", id);
            body.put("comment", "留言" + i);
            call("spread/comment", body);
        }
        Activity page = mineRow(R.id.ll_plly);
        waitUntil("first page", () -> find(page.getWindow().getDecorView(), ListView.class, v -> v.getCount() == 10) != null);
        ListView list = find(page.getWindow().getDecorView(), ListView.class, v -> true);
        // Newest first: the last comment posted is item 0, and the first one posted ends up at
        // index 11.
        assertEquals("留言12", ((Comment) list.getAdapter().getItem(0)).getComment());
        find(page.getWindow().getDecorView(), SmartRefreshLayout.class, v -> true).autoLoadMore();
        waitUntil("second page", () -> list.getAdapter().getCount() == 12);
        assertEquals("留言1", ((Comment) list.getAdapter().getItem(11)).getComment());
        // "留言12" appearing once shows that load-more appended the rest rather than repeating the
        // first page.
        assertEquals(1, withText(list, "留言12").size());
    }
}
