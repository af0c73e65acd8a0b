/*
 * Exercises the map picker opened from home, which writes the chosen place into preferences.
 * mapJob simulates a fix, then in turn taps the map, picks a searched place, backs out, and opens
 * the page directly with flag 1; pickAndConfirm holds the search-and-pick steps that two of these
 * share. Without the flag, confirm stores address, latitude and longitude. With flag 1 it stores
 * spreadAddress and spreadlatitude and leaves address alone. Every check reads the application's
 * preferences, so values from one step carry into the next.
 */
package com.an.youzhu;

import android.app.*;
import android.location.*;
import android.os.Bundle;
import android.view.View;
import android.widget.*;
import com.an.youzhu.base.bean.PageInfo;
import com.an.youzhu.fragment.MapSearchFragment;
import com.an.youzhu.utils.*;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import static org.junit.Assert.*;

public class MapJobTest extends ListingJobSupport {

    /**
     * Expected address text for the tapped point and for the search result picked by
     * pickAndConfirm.
     */
    private static final String WANGFUJING = "北京市东城区王府井大街255号王府井百货大楼";
    private static final String ZGC = "中关村广场购物中心";

    // Own position, tap + confirm stores the tapped point, typing -> places, pick + confirm stores; back stores nothing; flag "1".
    @Test
    public void mapJob() throws Exception {
        loggedInUser();
        Application app = RuntimeEnvironment.getApplication();
        // The simulated fix the map starts at; tapping the map reports this point's address and
        // coordinates.
        locateAt(39.9146, 116.4108);
        Activity main = startApp();
        View home = HomeJobTest.homeLoaded(main);
        click(home.findViewById(R.id.iv_left_btn));
        Activity map = follow();
        View root = view(map);
        EditText edit = root.findViewById(R.id.base_search_edit);
        root.findViewById(R.id.mapview).performClick();
        waitUntil("tapped address", () -> WANGFUJING.equals(edit.getText().toString()));
        // Confirm closes the picker and stores the shown address, with the coordinates as text.
        click(root.findViewById(R.id.btn_search));
        assertTrue(map.isFinishing());
        assertEquals(WANGFUJING, PrefUtils.getString(app, "address", ""));
        assertEquals("39.9146", PrefUtils.getString(app, "latitude", ""));
        assertEquals("116.4108", PrefUtils.getString(app, "longitude", ""));

        click(home.findViewById(R.id.iv_left_btn));
        pickAndConfirm(view(follow()));
        assertEquals(ZGC, PrefUtils.getString(app, "address", ""));
        assertEquals("39.983924", PrefUtils.getString(app, "latitude", ""));
        assertEquals("116.316489", PrefUtils.getString(app, "longitude", ""));

        click(home.findViewById(R.id.iv_left_btn));
        Activity again = follow();
        View root2 = view(again);
        // Typing and then pressing back closes the page without storing anything, so address still
        // holds the last confirmed place.
        type(root2.findViewById(R.id.base_search_edit), "天安门");
        click(root2.findViewById(R.id.search_back));
        assertTrue(again.isFinishing());
        assertEquals(ZGC, PrefUtils.getString(app, "address", ""));

        Bundle b = new Bundle();
        b.putString("flag", "1");
        // A marker value that shows the flag-1 flow leaves address untouched.
        PrefUtils.putString(app, "address", "原地址");
        JumpPage.jump(main, new PageInfo("地图", MapSearchFragment.class), b);
        pickAndConfirm(view(follow()));
        assertEquals(ZGC, PrefUtils.getString(app, "spreadAddress", ""));
        assertEquals("39.983924", PrefUtils.getString(app, "spreadlatitude", ""));
        assertEquals("原地址", PrefUtils.getString(app, "address", ""));
    }

    // With no fix, the map stays where it starts, and a tap + confirm stores that point.
    @Test
    public void tapWithoutFixStoresTheShownPoint() throws Exception {
        loggedInUser();
        Activity main = startApp();
        // The location client is static; one made for this app instance has no fix to report.
        BFClassApp.initMapSDK();
        Bundle b = new Bundle();
        b.putString("flag", "1");
        JumpPage.jump(main, new PageInfo("地图", MapSearchFragment.class), b);
        View root = view(follow());
        // Idles so the work queued by opening the page runs before the tap.
        idle();
        EditText edit = root.findViewById(R.id.base_search_edit);
        root.findViewById(R.id.mapview).performClick();
        waitUntil("tapped address", () -> edit.getText().length() > 0);
        click(root.findViewById(R.id.btn_search));
        // With no fix to move the map, the stored latitude is that of the point the map starts on.
        assertEquals("39.908692", PrefUtils.getString(main, "spreadlatitude", ""));
    }

    /**
     * Types 中关村, waits for results, clicks the row whose info_text equals ZGC, checks that it
     * filled the search box, and confirms. The loop ends only on a match, so ZGC must be among the
     * results.
     */
    private static void pickAndConfirm(View root) {
        type(root.findViewById(R.id.base_search_edit), "中关村");
        ListView list = root.findViewById(R.id.listview);
        waitUntil("places", () -> list.getAdapter().getCount() > 0);
        for (int i = 0; ; i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (ZGC.equals(text(row, R.id.info_text))) {
                click(row.findViewById(R.id.ll_hot));
                break;
            }
        }
        assertEquals(ZGC, text(root, R.id.base_search_edit));
        click(root.findViewById(R.id.btn_search));
    }
}
