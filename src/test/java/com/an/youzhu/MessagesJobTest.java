/*
 * Tests the messages tab end to end, and its badge rule on its own. The first test uses backend
 * calls and helpers from ChatJobTest to seed a listing plus two messages from buyer to seller, a
 * text then a picture. It then checks the conversation row, opens the chat from it, and deletes it
 * with a simulated long press. The second test binds MessageAdapter directly with counts 0, 1, 99
 * and 100 to check when the badge hides and what it says.
 */
package com.an.youzhu;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.an.youzhu.adapter.MessageAdapter;
import com.an.youzhu.bean.Chat;
import com.an.youzhu.bean.MessageBean;
import com.an.youzhu.bean.Msg;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.an.youzhu.ChatJobTest.as;
import static com.an.youzhu.ChatJobTest.listing;
import static com.an.youzhu.ChatJobTest.messagesTab;
import static com.an.youzhu.ChatJobTest.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The messages tab lists conversations, opens the chat and deletes on a long press. */
public class MessagesJobTest extends AppTestBase {

    @Test
    public void tabListsOpensAndDeletesConversations() throws Exception {
        JSONObject buyer = loggedInUser();
        JSONObject seller = loggedInUser();
        String spreadId = listing(seller, "旧台灯");
        // Two messages from the buyer, the later one a picture, so the row previews [图片] and
        // counts 2.
        send(buyer, "spreadId", spreadId, "台灯还在吗");
        JSONObject pic = as(buyer);
        pic.put("spreadId", spreadId);
        pic.put("messageLink", server.baseUrl() + "files/seed-1.png");
        call("spread/message/send", pic);

        // main is a one-element array handed to messagesTab; it is not read again here.
        Activity[] main = new Activity[1];
        ListView rows = messagesTab(main);
        assertEquals(1, rows.getAdapter().getCount());
        View row = rows.getChildAt(0);
        assertEquals(buyer.getString("nickName"), ((TextView) row.findViewById(R.id.tv_username)).getText().toString());
        assertEquals("[图片]", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        // The time must be a four-digit year, month, day, hours and minutes in the form yyyy-MM-dd
        // HH:mm.
        assertTrue(((TextView) row.findViewById(R.id.tv_time)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertEquals("2", ((TextView) row.findViewById(R.id.tv_msg_count)).getText().toString());
        waitUntil("cover loaded", () -> ((ImageView) row.findViewById(R.id.iv_cover)).getDrawable() != null);

        click(row.findViewById(R.id.ll_message));
        Activity chat = follow();
        // Waits until some ListView in the chat shows both messages; the first must be the text
        // one.
        waitUntil("chat opened", () -> ChatJobTest.find(chat.getWindow().getDecorView(), ListView.class, l -> l.getCount() == 2) != null);
        ListView list = ChatJobTest.find(chat.getWindow().getDecorView(), ListView.class, l -> true);
        assertEquals("台灯还在吗", ((Chat) list.getAdapter().getItem(0)).getMessageMsg());

        View item = row.findViewById(R.id.ll_message);
        // A long press is a DOWN event, then idling for the long-press timeout plus 200 ms, then
        // an UP event at the same point.
        long down = SystemClock.uptimeMillis();
        item.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        item.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
        // The long press must only bring up the delete dialog, not open a chat.
        assertNull("a long press opens no chat", follow());
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(1, withText(ask.getWindow().getDecorView(), "确认删除吗?").size());
        click(withText(ask.getWindow().getDecorView(), "确定").get(0));
        waitUntil("conversation gone", () -> rows.getAdapter().getCount() == 0);
        // The deletion reaches the backend: the seller's conversation list comes back empty.
        assertEquals(0, call("spread/message/list", as(seller)).getJSONObject("content").getJSONArray("list").size());
    }

    @Test
    public void badgeHiddenAtZeroCountedTo99ThenDots() {
        // A plain activity serves only as the adapter's context.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<MessageBean> beans = new ArrayList<>();
        for (int count : new int[]{0, 1, 99, 100}) {
            MessageBean bean = new MessageBean();
            bean.setCount(count);
            // Each bean gets an empty Msg as its last message so its row can bind.
            bean.setLastMessage(new Msg());
            beans.add(bean);
        }
        MessageAdapter adapter = new MessageAdapter(activity, R.layout.message_item, beans);
        // Expected badge per count: hidden at 0, the number itself up to 99, and ... from 100.
        String[] shown = {null, "1", "99", "..."};
        for (int i = 0; i < shown.length; i++) {
            TextView badge = adapter.getView(i, null, null).findViewById(R.id.tv_msg_count);
            assertEquals(shown[i] == null ? View.GONE : View.VISIBLE, badge.getVisibility());
            if (shown[i] != null) {
                assertEquals(shown[i], badge.getText().toString());
            }
        }
    }
}
