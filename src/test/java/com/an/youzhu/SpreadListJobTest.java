/*
 * Runs the keyword listing page, the collection and history tabs, and the sorted tab pages against
 * the backend. The first test seeds 12 listings and checks paging, refreshing and row taps, then
 * reads the collection and history lists. The second test checks the empty view, the error view
 * and retry, label slots and phone masking. The third opens two tabbed pages and checks each tab's
 * order and channel. Titles carry a per-run token, so each keyword matches only this run's
 * listings.
 */
package com.an.youzhu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import com.alibaba.fastjson.JSONObject;
import com.an.youzhu.base.bean.PageInfo;
import com.an.youzhu.fragment.*;
import com.an.youzhu.utils.JumpPage;
import com.an.youzhu.widget.StatusView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import java.util.*;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.*;

public class SpreadListJobTest extends ListingJobSupport {

    // Keyword pages of 10, load-more, no more, refresh restarts; collections and history tabs; row opens detail.
    @Test
    public void listingListsJob() throws Exception {
        JSONObject user = loggedInUser();
        String t = token();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            // The twelve titles are 列0 to 列11 with prices 0 to 11. Newest comes first, so page 1
            // runs from 列11 down to 列2 and page 2 holds 列1 and 列0.
            ids.add(release(user, "列" + i + t, "4", String.valueOf(i), 0, ""));
        }
        // Items 3 and then 5 are collected. The collections tab below expects 列5 before 列3, the
        // latest first.
        for (int i : new int[]{3, 5}) {
            call("spread/collection", body(user, "spreadId", ids.get(i), "isCollection", "1"));
        }
        // Items 7 and then 2 are viewed, and history expects 列2 before 列7.
        for (int i : new int[]{7, 2}) {
            call("spread/record/detail", body(user, "spreadId", ids.get(i)));
        }
        Activity main = startApp();
        View list = open(main, t);
        waitUntil("first page", () -> titles(list).size() == 10);
        assertEquals("列11" + t, titles(list).get(0));
        SmartRefreshLayout refresh = list.findViewById(R.id.smartRefreshLayout);
        // autoLoadMore returns true when it starts loading, bringing the list from 10 to 12 rows.
        assertTrue(refresh.autoLoadMore());
        waitUntil("second page", () -> titles(list).size() == 12);
        assertEquals("列0" + t, titles(list).get(11));
        // A page of 2 rows is shorter than 10, so no more data is marked and a further load is not
        // started.
        assertFalse("no more after a short page", refresh.autoLoadMore());
        assertTrue(refresh.autoRefresh());
        // A refresh starts again from page 1, so the list drops back to 10 rows.
        waitUntil("refreshed", () -> titles(list).size() == 10);
        assertEquals("列11" + t, titles(list).get(0));

        click(rows(list).get(0).findViewById(R.id.ll_container));
        // The detail page's intent is read from the application, without starting it.
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SpreadDetailFragment.class, ((PageInfo) detail.getSerializableExtra("PAGE_ARG")).getClazz());
        assertEquals(ids.get(11), detail.getBundleExtra("BUNDLE_ARG").getString("spreadId"));

        ((BottomNavigationView) main.findViewById(R.id.bottomBar)).setSelectedItemId(R.id.tab_youzhu);
        // Idling lets the tab's fragment switch and its request run before the view is read.
        idle();
        View collections = view(main);
        waitUntil("collections", () -> titles(collections).size() == 2);
        assertEquals(in(t, "列5", "列3"), titles(collections));
        ((BottomNavigationView) main.findViewById(R.id.bottomBar)).setSelectedItemId(R.id.tab_mine);
        idle();
        // ll_llls on the mine tab opens the browsing history list.
        click(view(main).findViewById(R.id.ll_llls));
        View history = view(follow());
        waitUntil("history", () -> titles(history).size() == 2);
        assertEquals(in(t, "列2", "列7"), titles(history));
    }

    // Rules: empty first page, error view and retry, label slots (4 at most) and the masked phone.
    @Test
    public void emptyErrorLabelsAndPhone() throws Exception {
        JSONObject user = loggedInUser();
        String t = token();
        // The three listings are a, with a mobile number and two labels; b, with a landline and
        // five labels; and c, with no phone and no labels.
        release(user, "标" + t + "a", "5", "1", 0, "13812345678", "全新", "急售");
        release(user, "标" + t + "b", "5", "2", 0, "010-88886666", "全新", "急售", "包邮", "自提", "个人");
        release(user, "标" + t + "c", "5", "3", 0, "");
        Activity main = startApp();
        // The 无此 prefix makes the keyword match nothing, so the first page is empty.
        View empty = open(main, "无此" + t);
        StatusView status = empty.findViewById(R.id.status_view);
        waitUntil("empty view", () -> status.getCurrentState() == StatusView.EMPTY_STATE);

        // Port 1 on the loopback address has no listener, so the request fails and the error view
        // shows. The URL is restored before the retry tap so that the retry reaches the server.
        System.setProperty("youzhu.baseUrl", "http://127.0.0.1:1/autumn/");
        View list = open(main, "标" + t);
        StatusView listStatus = list.findViewById(R.id.status_view);
        waitUntil("error view", () -> listStatus.getCurrentState() == StatusView.ERROR_STATE);
        System.setProperty("youzhu.baseUrl", server.baseUrl());
        click(withText(listStatus, "加载失败，点击重试").get(0));
        waitUntil("rows after retry", () -> titles(list).size() == 3);

        List<View> rows = rows(list);
        // Rows come newest first, so the order is c, b, a.
        View c = rows.get(0), b = rows.get(1), a = rows.get(2);
        assertEquals(View.GONE, c.findViewById(R.id.ll_label).getVisibility());
        assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE), slots(a));
        // b has five labels but there are only four slots. Slot 4 shows the fourth label, 自提, and
        // 个人 is not shown.
        assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE), slots(b));
        assertEquals("自提", text(b, R.id.tv_label4));
        // An 11-digit mobile number shows with its middle four digits masked, while the landline
        // number is shown whole.
        assertEquals("138****5678", text(a, R.id.tv_tel));
        assertEquals("010-88886666", text(b, R.id.tv_tel));
    }

    /**
     * Opens the keyword list as its own page, titled with the keyword, and returns the started
     * activity's view.
     */
    private static View open(Activity main, String keyword) {
        Bundle b = new Bundle();
        b.putString("keyword", keyword);
        JumpPage.jump(main, new PageInfo(keyword, SpreadListFragment.class), b);
        return view(follow());
    }

    /**
     * Collects the visibilities of the four label slots, in slot order.
     */
    private static List<Integer> slots(View row) {
        List<Integer> v = new ArrayList<>();
        for (int id : new int[]{R.id.tv_label1, R.id.tv_label2, R.id.tv_label3, R.id.tv_label4}) {
            v.add(row.findViewById(id).getVisibility());
        }
        return v;
    }
    // LoveHeartFragment (channel 8) and SearchFragment open through JumpPage with tabs 热门/价格/最新 = sorts 3/2/1.
    @Test
    public void sortedTabPages() throws Exception {
        JSONObject user = loggedInUser();
        String t = token();
        List<String> ids = threeSorted(user, t, "8", "8", "8");
        // The finally block takes the three listings offline even when an assertion fails.
        try {
            Activity main = startApp();
            JumpPage.jump(main, new PageInfo("爱心公益", LoveHeartFragment.class), new Bundle());
            checkTabs(follow(), t, "爱心公益");
            // The search page opens with no bundle.
            JumpPage.jump(main, new PageInfo("搜索", SearchFragment.class));
            checkTabs(follow(), t, null);
        } finally {
            offline(user, ids);
        }
    }

    /**
     * Checks the three tabs for their names and title orders: 热门 gives 乙, 甲, 丙; 价格 gives 乙, 丙, 甲;
     * and 最新 gives 丙, 乙, 甲. With channel null the per-row tv_type check is skipped; otherwise each
     * row must show that channel.
     */
    private static void checkTabs(Activity activity, String t, String channel) {
        View root = view(activity);
        List<View> lists = Arrays.asList(tab(root, R.id.easy_tab_layout, R.id.clviewpager, 0, "热门", in(t, "乙", "甲", "丙")),
                tab(root, R.id.easy_tab_layout, R.id.clviewpager, 1, "价格", in(t, "乙", "丙", "甲")),
                tab(root, R.id.easy_tab_layout, R.id.clviewpager, 2, "最新", in(t, "丙", "乙", "甲")));
        for (View list : channel == null ? new ArrayList<View>() : lists) {
            for (View row : rows(list)) {
                assertEquals(channel, text(row, R.id.tv_type));
            }
        }
    }
}
