/*
 * Tests the home screen, starting the app as a logged-in user against either the shared backend or
 * a fakeServer whose answers each test scripts. homeStatus finds the StatusView that sits over the
 * home content. homeLoaded waits until that view reaches its content state and then returns the
 * page view. Clean-up for the seeded listings and each fake server runs in finally, so it still
 * happens when an assertion fails.
 */
package com.an.youzhu;

import android.app.*;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.*;
import android.view.*;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.alibaba.fastjson.JSONObject;
import com.an.youzhu.activity.SearchActivity;
import com.an.youzhu.base.bean.PageInfo;
import com.an.youzhu.fragment.*;
import com.an.youzhu.utils.PrefUtils;
import com.an.youzhu.widget.StatusView;
import com.sun.net.httpserver.HttpServer;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.*;

public class HomeJobTest extends ListingJobSupport {

    static View homeLoaded(Activity main) {
        StatusView status = homeStatus(page(main));
        waitUntil("home page", () -> status.getCurrentState() == StatusView.CONTENT_STATE);
        return view(main);
    }

    // Banners, channel grid, sorted bottom tabs, channel cache, search entry and map button.
    @Test
    public void homeJob() throws Exception {
        JSONObject user = loggedInUser();
        String t = token();
        List<String> ids = threeSorted(user, t, "1", "2", "1");
        try {
            Activity main = startApp();
            View root = homeLoaded(main);
            ViewPager banner = (ViewPager) ((ViewGroup) root.findViewById(R.id.banner)).getChildAt(0);
            // Three seconds of looper time must move the banner to another page, so its timer has
            // to fire within that span.
            int shown = banner.getCurrentItem();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertNotEquals(shown, banner.getCurrentItem());
            assertTrue(PrefUtils.getString(main, "menu", "").contains("爱心公益"));

            // Each bottom tab must list the same three seeded listings in its own order, so a
            // wrong sort shows up as a different sequence.
            tab(root, R.id.tab_layout, R.id.viewpager, 0, "最新", in(t, "丙", "乙", "甲"));
            tab(root, R.id.tab_layout, R.id.viewpager, 1, "价格", in(t, "乙", "丙", "甲"));
            tab(root, R.id.tab_layout, R.id.viewpager, 2, "热门", in(t, "乙", "甲", "丙"));

            RecyclerView grid = root.findViewById(R.id.rv_menu);
            assertEquals(8, grid.getAdapter().getItemCount());
            RecyclerView.ViewHolder first = grid.getAdapter().createViewHolder(grid, 0);
            grid.getAdapter().bindViewHolder(first, 0);
            click(first.itemView);
            Activity channel = follow();
            assertEquals("二手闲置", text(channel.getWindow().getDecorView(), R.id.center_title));
            View list = view(channel);
            // The channel opened from the first grid cell must list only 丙 and 甲 of the three
            // seeded listings, and every row must carry that channel's name.
            waitUntil("channel list", () -> mine(list, in(t, "丙", "乙", "甲")).size() == 2);
            assertEquals(in(t, "丙", "甲"), mine(list, in(t, "丙", "乙", "甲")));
            for (View row : rows(list)) {
                assertEquals("二手闲置", text(row, R.id.tv_type));
            }

            click(root.findViewById(R.id.ll_search));
            assertEquals(SearchActivity.class.getName(), next().getComponent().getClassName());
            click(root.findViewById(R.id.iv_left_btn));
            // Without the location permission, the map button shows a toast and starts nothing.
            // With the permission granted, the same tap opens MapSearchFragment.
            assertEquals("请授权定位权限并开启定位", lastToast());
            assertEquals(null, next());
            shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(GPS);
            click(root.findViewById(R.id.iv_left_btn));
            assertEquals(MapSearchFragment.class, ((PageInfo) next().getSerializableExtra("PAGE_ARG")).getClazz());
        } finally {
            offline(user, ids);
        }
    }

    // A failed home answer shows the error view; retry against a working backend shows the page.
    @Test
    public void homeErrorThenRetry() throws Exception {
        loggedInUser();
        HttpServer failing = fakeServer(path -> "{\"code\":0,\"msg\":\"系统繁忙\"}");
        try {
            StatusView status = homeStatus(page(startApp()));
            waitUntil("error view", () -> status.getCurrentState() == StatusView.ERROR_STATE);
            assertEquals("系统繁忙", lastToast());
            // The base URL property points back at the shared backend before the retry tap, so the
            // retry is answered there and the failure view can give way to content.
            System.setProperty("youzhu.baseUrl", server.baseUrl());
            click(withText(status, "加载失败，点击重试").get(0));
            waitUntil("page after retry", () -> status.getCurrentState() == StatusView.CONTENT_STATE);
        } finally {
            failing.stop(0);
        }
    }

    // A page without bottom tabs still shows, and a failed channel list keeps the page shown.
    @Test
    public void pageWithoutTabsAndFailedChannelList() throws Exception {
        loggedInUser();
        // The latch holds every answer except the page until the content state is reached. The
        // failing channel list therefore arrives after the page is shown, and the page must stay
        // in its content state.
        CountDownLatch pageShown = new CountDownLatch(1);
        HttpServer partial = fakeServer(path -> {
            // The page answer has empty banner and menu lists and no other content, which is the
            // page shape this test needs.
            if (path.endsWith("spread/page")) return "{\"code\":1,\"content\":{\"banner\":[],\"menu\":[]}}";
            try {
                pageShown.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            return "{\"code\":0,\"msg\":\"系统繁忙\"}";
        });
        try {
            StatusView status = homeStatus(page(startApp()));
            waitUntil("page shown", () -> status.getCurrentState() == StatusView.CONTENT_STATE);
            pageShown.countDown();
            waitUntil("channel list answered", () -> "系统繁忙".equals(lastToast()));
            assertEquals(StatusView.CONTENT_STATE, status.getCurrentState());
        } finally {
            partial.stop(0);
        }
    }

    // The permission is asked once; with it granted, the fix's address is shown and stored.
    @Test
    public void locationAskedOnceThenShownAndStored() throws Exception {
        loggedInUser();
        Activity main = startApp();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertFalse(withText(dialog, "请求获取您的位置信息，给您推荐附近的信息，是否授权?").isEmpty());
        click(withText(dialog, "确定").get(0));
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // All three requested permissions are denied. The next start must show no new dialog,
        // which proves the request is made only once.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();
        int dialogs = ShadowDialog.getShownDialogs().size();
        startApp();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        // With the device placed at these coordinates, both the home city field and the stored
        // address must hold the address for that place, and the latitude is stored as text.
        locateAt(39.9146, 116.4108);
        View root = homeLoaded(startApp());
        String address = "北京市东城区王府井大街255号王府井百货大楼";
        waitUntil("city field", () -> address.equals(text(root, R.id.tv_city)));
        assertEquals(address, PrefUtils.getString(main, "address", ""));
        assertEquals("39.9146", PrefUtils.getString(main, "latitude", ""));
    }

    static StatusView homeStatus(HomeFragment home) {
        // The StatusView is taken as the last child of the viewpager's grandparent, so the layout
        // must keep it as the last sibling there.
        ViewGroup frame = (ViewGroup) home.getView().findViewById(R.id.viewpager).getParent().getParent();
        return (StatusView) frame.getChildAt(frame.getChildCount() - 1);
    }

    private static Intent next() {
        // Each call removes one started intent from the queue, and it returns null when no further
        // activity was started.
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
