/*
 * Runs search from the home screen: a listing whose title holds a fresh token must be found by
 * that token, and the search history is checked across reopenings and the clear button. open
 * clicks the home search bar and builds SearchActivity from the started intent. search types a
 * keyword and presses the button, and history renders each adapter row to read its text. The
 * listing is taken offline in finally.
 */
package com.an.youzhu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.*;
import androidx.fragment.app.Fragment;
import com.alibaba.fastjson.JSONObject;
import com.an.youzhu.activity.SearchActivity;
import org.junit.Test;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import java.util.*;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.*;

public class SearchJobTest extends ListingJobSupport {

    // Keyword -> titled result list; history newest first, no duplicates, kept on reopening, 清空; blank ignored.
    @Test
    public void searchJob() throws Exception {
        JSONObject user = loggedInUser();
        String t = token();
        // Putting the fresh token in the title keeps the results from matching other data.
        String id = release(user, "搜" + t, "3", "5", 0, "");
        try {
            View home = HomeJobTest.homeLoaded(startApp());
            ActivityController<SearchActivity> search = open(home);
            Activity page = search.get();
            // The surrounding spaces test trimming: the result page's title must be the bare
            // token.
            search(page, "  " + t + " ");
            Activity result = follow();
            assertEquals(t, text(result.getWindow().getDecorView(), R.id.center_title));
            View list = view(result);
            waitUntil("results", () -> titles(list).size() == 1);
            assertEquals(Collections.singletonList("搜" + t), titles(list));
            search(page, "k2" + t);
            follow();
            search(page, t);
            follow();
            // A blank keyword starts no activity.
            search(page, "   ");
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            // Three searches leave two entries: the repeated t is not added again and keeps its
            // place behind "k2" + t.
            assertEquals(Arrays.asList("k2" + t, t), history(page));
            // Destroying the page before reopening shows the history is read back from storage.
            search.pause().stop().destroy();

            search = open(home);
            assertEquals(Arrays.asList("k2" + t, t), history(search.get()));
            click(search.get().findViewById(R.id.btn_clear));
            assertEquals(Collections.emptyList(), history(search.get()));
            search.pause().stop().destroy();
            // A third page shows that clearing also emptied the stored history.
            assertEquals(Collections.emptyList(), history(open(home).get()));
        } finally {
            offline(user, Collections.singletonList(id));
        }
    }

    /**
     * Robolectric only records the started intent, so SearchActivity is built from it and idled.
     */
    private static ActivityController<SearchActivity> open(View home) {
        click(home.findViewById(R.id.ll_search));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<SearchActivity> c = Robolectric.buildActivity(SearchActivity.class, intent).setup();
        idle();
        return c;
    }

    private static void search(Activity page, String keyword) {
        type((EditText) page.findViewById(R.id.base_search_edit), keyword);
        click(page.findViewById(R.id.btn_search));
    }

    private static List<String> history(Activity page) {
        ListView list = page.findViewById(R.id.search_list);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with a null convertView inflates every row, so entries beyond the visible
            // area are read too.
            items.add(text(list.getAdapter().getView(i, null, list), R.id.info_text));
        }
        return items;
    }
}
