/*
 * Runs one listing's detail page end to end against the backend. It seeds a listing and one
 * comment as a seller, then logs in a buyer and finds the listing through home search. It checks
 * the header fields, then posts a comment and toggles collection, confirming the collection
 * through the backend. It checks that 我想要 and 投诉 open the chat and feedback pages, then reopens
 * the page as a guest. Each check after a network call polls with waitUntil, because results
 * arrive asynchronously.
 */
package com.an.youzhu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.*;
import android.widget.*;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import com.alibaba.fastjson.JSONObject;
import com.an.youzhu.base.bean.PageInfo;
import com.an.youzhu.fragment.*;
import com.an.youzhu.utils.JumpPage;
import org.junit.Test;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.*;

public class SpreadDetailJobTest extends ListingJobSupport {

    // Pictures, fields, labels, comments and count; comment, collect/uncollect, 我想要, 投诉; guest has no footer.
    @Test
    public void detailJob() throws Exception {
        JSONObject seller = loggedInUser();
        String t = token();
        // The price "99" comes back as "￥99" in the header, and the phone and the two labels are
        // checked there as well.
        String id = release(seller, "详" + t, "2", "99", 0, "13812345678", "全新", "急售");
        // Seeding one comment before the buyer logs in gives the header count "全部留言(1)" on first
        // load.
        assertOk(call("spread/comment", body(seller, "spreadId", id, "comment", "还在吗")));
        JSONObject buyer = loggedInUser();
        View home = HomeJobTest.homeLoaded(startApp());
        click(home.findViewById(R.id.ll_search));
        Activity search = follow();
        ((EditText) search.findViewById(R.id.base_search_edit)).setText(t);
        click(search.findViewById(R.id.btn_search));
        View list = view(follow());
        waitUntil("result", () -> titles(list).size() == 1);
        click(rows(list).get(0).findViewById(R.id.ll_container));
        Activity detail = follow();
        View root = view(detail);
        ListView comments = root.findViewById(R.id.listview);
        // Position 0 is the list header. For header positions a ListView's wrapped adapter hands
        // back the attached header view itself, so polling its texts sees later updates; comments
        // start at position 1.
        View header = comments.getAdapter().getView(0, null, comments);
        waitUntil("detail", () -> "全部留言(1)".equals(text(header, R.id.tv_message)));
        // The banner's first child is its ViewPager, and two or more pages means several pictures
        // were loaded.
        ViewPager pics = (ViewPager) ((ViewGroup) header.findViewById(R.id.banner)).getChildAt(0);
        assertTrue(pics.getAdapter().getCount() >= 2);
        assertEquals("详" + t, text(header, R.id.tv_title));
        assertEquals("￥99", text(header, R.id.tv_price));
        assertEquals("13812345678", text(header, R.id.tv_tel));
        assertEquals("全新", text(header, R.id.tv_label1));
        assertEquals("急售", text(header, R.id.tv_label2));
        // Only two labels were given, so the third slot stays hidden.
        assertEquals(View.GONE, header.findViewById(R.id.tv_label3).getVisibility());
        // Position 1 is the first comment row.
        assertEquals("还在吗", comment(comments, 1));

        // tv_pl opens the comment input that et_comment and tv_send belong to.
        click(root.findViewById(R.id.tv_pl));
        ((EditText) root.findViewById(R.id.et_comment)).setText("便宜点吗");
        click(root.findViewById(R.id.tv_send));
        waitUntil("comment count", () -> "全部留言(2)".equals(text(header, R.id.tv_message)));
        // The new comment takes position 1, ahead of the seeded one, so the list shows the newest
        // comment first.
        assertEquals("便宜点吗", comment(comments, 1));

        View collect = root.findViewById(R.id.tv_sc), uncollect = root.findViewById(R.id.tv_sc_s);
        assertEquals(View.VISIBLE, collect.getVisibility());
        click(collect);
        // Collect and uncollect are two views whose visibilities swap, and never a single toggled
        // view.
        waitUntil("collected", () -> uncollect.getVisibility() == View.VISIBLE && collect.getVisibility() == View.GONE);
        // This reads the first entry of page 1, with a page size of 10, from the buyer's
        // collections on the server.
        assertEquals(id, call("spread/record/collection/list", body(buyer, "page", 1, "size", 10))
                .getJSONObject("content").getJSONArray("list").getJSONObject(0).getString("id"));
        click(uncollect);
        waitUntil("uncollected", () -> collect.getVisibility() == View.VISIBLE && uncollect.getVisibility() == View.GONE);

        click(root.findViewById(R.id.tv_wxy));
        // The chat page starts asynchronously. The test peeks first without consuming, then takes
        // the intent with getNextStartedActivity.
        waitUntil("chat opened", () -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent chat = shadowOf(detail).getNextStartedActivity();
        PageInfo chatPage = (PageInfo) chat.getSerializableExtra("PAGE_ARG");
        assertEquals(ChatFragment.class, chatPage.getClazz());
        assertEquals("详" + t, chatPage.getTitle());
        assertEquals(id, chat.getBundleExtra("BUNDLE_ARG").getString("spreadId"));
        // The complaint button starts its page at once, so no wait is needed before reading the
        // intent.
        click(root.findViewById(R.id.tv_ts));
        assertEquals(FeedbackFragment.class, ((PageInfo) shadowOf(detail).getNextStartedActivity().getSerializableExtra("PAGE_ARG")).getClazz());

        // Clearing the stored user makes the reopened detail a guest view.
        BFClassApp.resetUser();
        Bundle b = new Bundle();
        b.putString("spreadId", id);
        JumpPage.jump(detail, new PageInfo("详情", SpreadDetailFragment.class), b);
        View guest = view(follow());
        assertEquals(View.GONE, guest.findViewById(R.id.stickeyFooterLayout).getVisibility());
    }

    /**
     * Builds the row at the given adapter position with no recycled view and returns its
     * tv_content text.
     */
    private static String comment(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        return text(adapter.getView(position, null, list), R.id.tv_content);
    }
}
