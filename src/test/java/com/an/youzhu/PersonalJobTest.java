/*
 * Checks personal-data edits on screen and on the server. The avatar goes through an album pick
 * whose result is fed back by hand, and the nickname through a popup editor. Afterwards a fresh
 * mine tab must show the same name and a loaded picture, showing that both were kept locally as
 * well as sent.
 */
package com.an.youzhu;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Personal data, avatar from the album and nickname from the popup. */
public class PersonalJobTest extends MinePagesBase {

    /**
     * Holds the PNG returned as the album result; JUnit deletes the folder after the test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    // Album picture uploaded, sent by changeIcon and shown; nickname sent by changeNickname; both kept for mine.
    @Test
    public void avatarAndNicknameAreSentShownAndKept() throws Exception {
        JSONObject user = loggedInUser();
        // Grants the storage permissions before the avatar row is tapped, so the tap can lead to
        // the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(startAtMine().findViewById(R.id.ll_grzl));
        Activity personal = follow();

        click(personal.findViewById(R.id.ll_tx));
        // The pick must be an ACTION_PICK on external images before any result is handed back to
        // the page.
        ShadowActivity.IntentForResult pick = shadowOf(personal).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        File png = temp.newFile("face.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // Writes a real 40 by 40 PNG so the picked file decodes as a picture.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(personal).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        waitUntil("the new avatar shown", () -> loadedPicture(personal.findViewById(R.id.person_img)));
        // The icon kept by the app must equal the server's userIcon, linking the upload to
        // changeIcon.
        String icon = BFClassApp.getUserIcon();
        assertEquals(icon, call("spread/user/info", as(user)).getJSONObject("content").getString("userIcon"));

        click(personal.findViewById(R.id.ll_nc));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The padded input tests trimming: "  新名字 " must become "新名字" both on screen and on the
        // server.
        type(popup.getContentView().findViewById(R.id.et), "  新名字 ");
        click(popup.getContentView().findViewById(R.id.tv_finish));
        assertEquals("新名字", ((TextView) personal.findViewById(R.id.tv_name)).getText().toString());
        // The server may catch up after the label changes, so it is polled. Checked exceptions
        // from call are rethrown unchecked because the lambda cannot throw them.
        waitUntil("the nickname sent", () -> {
            try {
                return "新名字".equals(call("spread/user/info", as(user)).getJSONObject("content").getString("nickName"));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });

        // A second startApp builds a new mine tab, which must read the name and avatar from what
        // was kept.
        Activity mine = startAtMine();
        assertEquals("新名字", ((TextView) mine.findViewById(R.id.tv_name)).getText().toString());
        waitUntil("the kept avatar", () -> loadedPicture(mine.findViewById(R.id.person_img)));
        assertEquals(icon, BFClassApp.getUserIcon());
    }
}
