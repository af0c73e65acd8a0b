/*
 * End-to-end chat test. A seller releases a listing through direct backend calls, and the seller
 * and a buyer exchange twelve messages on it. The app, started as the buyer because loggedInUser
 * stores the last user it creates, must page, send, poll and preview these messages. listing, as
 * and send talk to the backend as another client would, while find, texts and messagesTab read the
 * app's view tree.
 */
package com.an.youzhu;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.an.youzhu.adapter.MessageAdapter;
import com.an.youzhu.bean.Chat;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chat and picture preview, reached from the app's start through the messages tab. */
public class ChatJobTest extends AppTestBase {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Releases a listing as the given user and returns its id. */
    static String listing(JSONObject user, String title) throws Exception {
        JSONObject body = as(user);
        body.put("title", title);
        body.put("content", title + "，九成新");
        body.put("categoryId", "1");
        body.put("address", "北京市");
        body.put("imgUrls", new JSONArray().fluentAdd(server.baseUrl() + "files/seed-cover.png"));
        // The release answer is ignored. The id is found afterwards by matching the title among up
        // to 100 of the user's records, and the first match wins if titles repeat.
        call("spread/release", body);
        body = as(user);
        body.put("spreadUserId", user.getString("userId"));
        body.put("size", 100);
        for (Object o : call("spread/record/user/list", body).getJSONObject("content").getJSONArray("list")) {
            if (title.equals(((JSONObject) o).getString("title"))) {
                return ((JSONObject) o).getString("id");
            }
        }
        throw new AssertionError("listing not released: " + title);
    }

    static JSONObject as(JSONObject user) {
        JSONObject body = new JSONObject();
        body.put("userId", user.getString("userId"));
        body.put("token", user.getString("token"));
        return body;
    }

    /**
     * Here key is spreadId for the first message on a listing and messageId for later messages in
     * the conversation that first message started; each send must return code 1.
     */
    static void send(JSONObject user, String key, String id, String text) throws Exception {
        JSONObject body = as(user);
        body.put(key, id);
        body.put("messageMsg", text);
        assertEquals(1, call("spread/message/send", body).getIntValue("code"));
    }

    static <T extends View> T find(View root, Class<T> type, Predicate<T> test) {
        // isShown skips views inside hidden parents. The search checks a parent before its
        // children and returns the first depth-first match, or null.
        if (type.isInstance(root) && root.isShown() && test.test(type.cast(root))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static File png(TemporaryFolder tmp, String name) throws Exception {
        File png = tmp.newFile(name);
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        return png;
    }

    static List<String> texts(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Chat c = (Chat) list.getAdapter().getItem(i);
            // A row is compared by its link when the link is non-empty, and otherwise by its
            // message, so picture and text rows fit in one list of strings.
            out.add(c.getMessageLink() == null || c.getMessageLink().isEmpty() ? c.getMessageMsg() : c.getMessageLink());
        }
        return out;
    }

    /** Starts the app as the stored user and opens the messages tab. */
    static ListView messagesTab(Activity[] main) {
        main[0] = startApp();
        ((BottomNavigationView) main[0].findViewById(R.id.bottomBar)).setSelectedItemId(R.id.tab_message);
        idle();
        ListView[] rows = new ListView[1];
        // Waits for a list whose first item is a MessageBean, so that no other visible list on the
        // main screen is taken for the conversations.
        waitUntil("conversations", () -> (rows[0] = find(main[0].getWindow().getDecorView(), ListView.class,
                l -> l.getAdapter() != null && l.getAdapter().getCount() > 0 && l.getAdapter().getItem(0) instanceof com.an.youzhu.bean.MessageBean)) != null);
        return rows[0];
    }

    @Test
    public void chatPagesSendsPollsAndPreviews() throws Exception {
        JSONObject seller = loggedInUser();
        String spreadId = listing(seller, "旧自行车");
        JSONObject buyer = loggedInUser();
        send(buyer, "spreadId", spreadId, "m1");
        JSONObject ask = as(buyer);
        ask.put("spreadId", spreadId);
        String messageId = call("spread/message/context", ask).getJSONObject("content").getString("messageId");
        // Messages m2 to m12 alternate between senders, with even numbers from the seller, which
        // puts twelve messages in the conversation together with m1.
        for (int i = 2; i <= 12; i++) {
            send(i % 2 == 0 ? seller : buyer, "messageId", messageId, "m" + i);
        }
        ListView rows = messagesTab(new Activity[1]);
        click(rows.getAdapter().getView(0, null, rows).findViewById(R.id.ll_message));
        Activity chat = follow();
        View root = chat.getWindow().getDecorView();
        // Only the newest ten, m3 to m12, load first; the two older messages arrive only on
        // refresh.
        waitUntil("latest page", () -> find(root, ListView.class, l -> l.getCount() == 10) != null);
        ListView list = find(root, ListView.class, l -> true);
        assertEquals("m3", texts(list).get(0));
        assertEquals("m12", texts(list).get(9));

        find(root, SmartRefreshLayout.class, v -> true).autoRefresh();
        // The refresh prepends the remaining two messages, so m1 moves to the front and the count
        // becomes 12.
        waitUntil("older page prepended", () -> list.getAdapter().getCount() == 12);
        assertEquals("m1", texts(list).get(0));

        EditText input = chat.findViewById(R.id.et_comment);
        type(input, "你好");
        chat.findViewById(R.id.tv_send).performClick();
        // The sent text is checked right after the click, with no wait, so the chat must add it to
        // the list before the backend answers.
        assertEquals("你好", texts(list).get(12));
        waitUntil("input cleared after send", () -> input.getText().length() == 0);

        send(seller, "messageId", messageId, "在的");
        // After the reply appears, six more seconds of polling must leave the count at 14. That is
        // the 12 loaded messages plus 你好 and 在的, with neither added twice by a later poll.
        waitUntil("reply polled after a local echo", () -> texts(list).contains("在的"));
        long until = System.currentTimeMillis() + 6000;
        waitUntil("another poll", () -> System.currentTimeMillis() > until);
        assertEquals(14, list.getAdapter().getCount());

        File png = png(tmp, "pick.png");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(chat.findViewById(R.id.iv_add));
        click(chat.findViewById(R.id.iv_album));
        // The album button must start a pick intent for a result. Answering it with a file URI
        // drives the upload path without a gallery app.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        waitUntil("picture uploaded and sent", () -> texts(list).get(list.getAdapter().getCount() - 1).startsWith(server.baseUrl()));
        String link = texts(list).get(list.getAdapter().getCount() - 1);
        ask = as(buyer);
        ask.put("messageId", messageId);
        JSONArray sent = call("spread/message/context", ask).getJSONObject("content").getJSONArray("list");
        assertEquals(link, sent.getJSONObject(sent.size() - 1).getString("messageLink"));
        // Counting back from the picture, 你好 must be two places before it, with the seller's 在的 in
        // between.
        assertEquals("你好", sent.getJSONObject(sent.size() - 3).getString("messageMsg"));

        click(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.iv_message));
        Activity preview = follow();
        View progress = preview.findViewById(R.id.progress);
        // The preview must hide its progress view once loading ends, and the photo view must then
        // be shown.
        waitUntil("preview loaded", () -> progress.getVisibility() == View.GONE);
        assertTrue(preview.findViewById(R.id.photoview).isShown());
    }
}
