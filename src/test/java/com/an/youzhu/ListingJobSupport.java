/*
 * Shared helpers for listing tests. Static methods create a user's listings through backend calls
 * and give them known orders by issue time, price and view count. Other helpers read what the app
 * shows by binding every adapter position of a page's RecyclerView. A test seeds data with release
 * or threeSorted, opens a list with tab, and compares only its own titles through mine, so other
 * listings in the list do not matter; offline takes listings down by id. The only field is the
 * permission array; all other state lives in the backend and the Robolectric application.
 */
package com.an.youzhu;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewGroup;
import androidx.viewpager.widget.ViewPager;
import org.robolectric.RuntimeEnvironment;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.alibaba.fastjson.JSONObject;
import java.util.*;

/** Listings set up through the backend; rows read through the app's adapters. */
public abstract class ListingJobSupport extends AppTestBase {

    /**
     * Location permissions that locateAt grants to the Robolectric application before it simulates
     * a fix.
     */
    protected static final String[] GPS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS};

    /**
     * Builds a request from the user's userId and token plus alternating key/value arguments. Keys
     * must be Strings and kv must have even length, or the cast or kv[i + 1] throws. Example:
     * body(u, "page", 1) gives {userId, token, page: 1}. A later duplicate key overwrites the
     * earlier one.
     */
    protected static JSONObject body(JSONObject user, Object... kv) {
        JSONObject b = new JSONObject();
        b.put("userId", user.getString("userId"));
        b.put("token", user.getString("token"));
        for (int i = 0; i < kv.length; i += 2) {
            b.put((String) kv[i], kv[i + 1]);
        }
        return b;
    }

    protected static String release(JSONObject user, String title, String categoryId, String price, long issueTime,
                                    String contact, String... labels) throws Exception {
        // An issueTime of 0 is sent as an empty string, and any other value as its decimal text.
        // Every listing gets the same address and two banner images from the test server.
        JSONObject r = call("spread/release", body(user, "title", title, "content", "内容" + title, "categoryId",
                categoryId, "nowPrice", price, "issueTime", issueTime == 0 ? "" : String.valueOf(issueTime),
                "contact", contact, "address", "北京市朝阳区", "labels", Arrays.asList(labels),
                "imgUrls", Arrays.asList(server.baseUrl() + "files/seed-banner-1.png", server.baseUrl() + "files/seed-banner-2.png")));
        assertOk(r);
        // The new id is read back by searching for the title and taking the first hit, so the
        // title must be unique for this to pick the listing just released.
        JSONObject found = call("spread/search", body(user, "keyword", title, "page", 1, "size", 10));
        return found.getJSONObject("content").getJSONArray("list").getJSONObject(0).getString("id");
    }

    /** Three listings 甲乙丙+t in the given channels: newest 丙乙甲, price 乙丙甲, views 乙甲丙. */
    protected static List<String> threeSorted(JSONObject user, String t, String... c) throws Exception {
        // Issue times future, future + 1 and future + 2 make 丙 newest and 甲 oldest. Prices -10,
        // -30 and -20 sort ascending as 乙丙甲.
        long future = 4102444800L;
        List<String> ids = Arrays.asList(release(user, "甲" + t, c[0], "-10", future, ""),
                release(user, "乙" + t, c[1], "-30", future + 1, ""), release(user, "丙" + t, c[2], "-20", future + 2, ""));
        // Each block of six views records 乙 for i % 6 in 0..2, 甲 for 3..4 and 丙 for 5. Over 120
        // views that gives 乙 60, 甲 40 and 丙 20, hence the views order 乙甲丙.
        for (int i = 0; i < 120; i++) {
            JSONObject view = new JSONObject();
            view.put("spreadId", ids.get(i % 6 < 3 ? 1 : i % 6 < 5 ? 0 : 2));
            // View records are sent without userId or token.
            call("spread/record/detail", view);
        }
        return ids;
    }

    protected static void offline(JSONObject user, List<String> ids) throws Exception {
        for (String id : ids) {
            call("spread/offline", body(user, "spreadId", id));
        }
    }

    /**
     * Appends the suffix to every name, e.g. in("x", "甲", "乙") gives [甲x, 乙x]. With the same t,
     * this matches the titles threeSorted creates.
     */
    protected static List<String> in(String t, String... names) {
        return Arrays.stream(names).map(n -> n + t).collect(java.util.stream.Collectors.toList());
    }

    protected static void locateAt(double lat, double lon) {
        Application app = RuntimeEnvironment.getApplication();
        // Grants the GPS permissions, then pushes a GPS-provider fix at the given coordinates into
        // the shadow LocationManager.
        shadowOf(app).grantPermissions(GPS);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** Taps tab i, checks its title and the first titles of the list it shows; returns that list. */
    protected static View tab(View root, int tabsId, int pagerId, int i, String name, List<String> first) {
        ViewGroup tabs = root.findViewById(tabsId);
        ViewPager pager = root.findViewById(pagerId);
        assertEquals(name, ((TextView) tabs.getChildAt(i)).getText().toString());
        click(tabs.getChildAt(i));
        // Asks the pager adapter for page i's fragment; its view is the list checked below.
        View list = ((Fragment) pager.getAdapter().instantiateItem(pager, i)).getView();
        // Waits until every expected title is present, then checks their order; mine ignores any
        // other listings in the list.
        waitUntil("tab " + name, () -> mine(list, first).size() == first.size());
        assertEquals(first, mine(list, first));
        return list;
    }

    protected static List<String> mine(View list, List<String> titles) {
        // Keeps the list's own order but only the titles named in titles. Example: shown [X, 乙t,
        // 丙t] with titles [丙t, 乙t] gives [乙t, 丙t]. Duplicates in the list stay.
        return titles(list).stream().filter(titles::contains).collect(java.util.stream.Collectors.toList());
    }

    protected static void assertOk(JSONObject r) {
        // The backend reports success as code 1; on failure the whole response becomes the
        // assertion message.
        assertEquals(r.toJSONString(), 1, r.getIntValue("code"));
    }

    protected static String token() {
        // Base-36 text of System.nanoTime, e.g. 36 gives "10", so successive calls give different
        // suffixes.
        return Long.toString(System.nanoTime(), 36);
    }

    /**
     * The unchecked cast returns whatever type F the caller expects, so a wrong type fails at the
     * caller's assignment. Returns null if no fragment sits in contentContainer.
     */
    @SuppressWarnings("unchecked")
    protected static <F extends Fragment> F page(Activity activity) {
        return (F) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.contentContainer);
    }

    protected static View view(Activity activity) {
        return ((Fragment) page(activity)).getView();
    }

    /**
     * Creates and binds a fresh holder for every adapter position instead of reading the
     * RecyclerView's children. Rows not laid out on screen are therefore included, but the
     * returned views are separate copies, not the ones on screen.
     */
    @SuppressWarnings("unchecked")
    protected static List<View> rows(View root) {
        RecyclerView rv = root.findViewById(R.id.recyclerView);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = rv.getAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }

    protected static List<String> titles(View root) {
        // Title text of each row, in adapter order.
        return rows(root).stream().map(row -> text(row, R.id.tv_title)).collect(java.util.stream.Collectors.toList());
    }

    protected static String text(View root, int id) {
        // Throws if id is not found or is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
