/*
 * Exercises the publish page opened by the main screen's add button: filling every field, adding
 * pictures from the album and the camera, and the page's checks and limits. openPublish must run
 * first in each test. It resets static state, logs in, grants camera and storage permissions,
 * waits for channels to be cached, builds CommonActivity from the started intent, and waits for
 * the hot labels. The helpers share page, publish and user. pics and lay give views a fixed
 * 1080-wide layout so that their RecyclerView children exist to click.
 */
package com.an.youzhu;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.an.youzhu.base.activity.CommonActivity;
import com.an.youzhu.constant.Config;
import com.an.youzhu.utils.PrefUtils;
import com.an.youzhu.widget.StatusView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import static com.an.youzhu.ChatJobTest.as;
import static com.an.youzhu.ChatJobTest.find;
import static com.an.youzhu.ChatJobTest.png;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publishing from the main screen's add button, and the rules its page rests on. */
public class PublishJobTest extends AppTestBase {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Kept so tests can pause and resume the page or rebuild it from its intent.
     */
    private ActivityController<CommonActivity> page;
    private Activity publish;
    private JSONObject user;

    private void openPublish() throws Exception {
        // Both are kept in statics from the first test, whose folders are gone: the photo folder and FileProvider's roots.
        Config.MyAvatarDir = com.an.youzhu.utils.BitmapUtil.getPrivateFilePath(RuntimeEnvironment.getApplication(), "BFAvatar" + File.separator);
        // Reflection reaches FileProvider's private static sCache map; clearing it drops the roots
        // cached for the earlier application.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        user = loggedInUser();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity main = startApp();
        // Holds off the add button until the "menu" preference has content.
        waitUntil("channels cached", () -> !PrefUtils.getString(main, "menu", "").isEmpty());
        click(main.findViewById(R.id.iv_add));
        // Robolectric only records started activities, so the publish page is built by hand from
        // the recorded intent.
        page = Robolectric.buildActivity(CommonActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        publish = page.get();
        StatusView status = find(publish.getWindow().getDecorView(), StatusView.class, v -> true);
        // CONTENT_STATE marks the hot labels as loaded; hotLabelsRefusedWithoutMessageShowError
        // waits on the same view for ERROR_STATE instead.
        waitUntil("hot labels", () -> status.getCurrentState() == StatusView.CONTENT_STATE);
    }

    private View v(int id) {
        return publish.findViewById(id);
    }

    /**
     * Taps publish and returns the newest toast, which is the tip of the first unmet check.
     */
    private String tipOnPublish() {
        click(v(R.id.tv_publish));
        return lastToast();
    }

    /**
     * Lays out the latest popup at screen size first, so its lists have bound children to click.
     */
    private static View popup() {
        return lay(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
    }

    private static View lay(View content) {
        // Both measure and layout are needed: without layout, the popup's lists have no children
        // for getChildAt to return.
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 1080, 1920);
        return content;
    }

    private void chooseFromDialog(String item) {
        Dialog chooser = ShadowDialog.getLatestDialog();
        click(withText(chooser.getWindow().getDecorView(), item).get(0));
    }

    /**
     * Clicks the last tile, which is the add tile while a slot is free, chooses the album, checks
     * the pick intent, and returns a fresh PNG.
     */
    private void pickFromAlbum() throws Exception {
        click(tile(pics().getChildCount() - 1));
        chooseFromDialog("相册");
        Intent pick = shadowOf(publish).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Each album picture's side is 8 + its slot, so the stored order can be told apart.
        File png = tmp.newFile("p" + System.nanoTime() + ".png");
        // With only the add tile present, getChildCount is 1, so the first album picture is 9
        // pixels wide. The nanoTime file name keeps repeated picks from clashing in
        // TemporaryFolder, whose newFile refuses an existing name.
        int side = 8 + pics().getChildCount();
        ImageIO.write(new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB), "png", png);
        shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        idle();
    }

    private RecyclerView pics() {
        RecyclerView rv = (RecyclerView) v(R.id.rv_pic);
        // AT_MOST 4000 lets the grid take its natural height, so every tile is laid out and
        // counted.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv;
    }

    private View tile(int i) {
        return pics().getChildAt(i).findViewById(R.id.iv_pic);
    }

    /**
     * A tile whose delete icon is not visible is treated as the add tile.
     */
    private boolean isAddTile(int i) {
        return pics().getChildAt(i).findViewById(R.id.iv_del).getVisibility() != View.VISIBLE;
    }

    /**
     * Chooses the first place found for the search and confirms it. The pause and resume then let
     * the publish page take up the address, just as checksRunInScreenOrderWithTheirTips does after
     * writing spreadAddress directly.
     */
    private void setAddress() {
        click(v(R.id.ll_wddz));
        Activity map = follow();
        type(map.findViewById(R.id.base_search_edit), "天安门");
        android.widget.ListView results = map.findViewById(R.id.listview);
        waitUntil("places found", () -> results.getAdapter() != null && results.getAdapter().getCount() > 0);
        click(results.getAdapter().getView(0, null, results).findViewById(R.id.ll_hot));
        click(map.findViewById(R.id.btn_search));
        assertTrue(map.isFinishing());
        page.pause().resume();
        idle();
    }

    @Test
    public void publishUploadsReleasesAndShowsInLists() throws Exception {
        openPublish();
        type((EditText) v(R.id.et_title), "九成新书桌");
        type((EditText) v(R.id.et_detail), "实木书桌，自提");
        setAddress();
        click(v(R.id.ll_fbpd));
        click(withText(popup(), "宠物").get(0));
        assertEquals("宠物", ((TextView) v(R.id.tv_fbpd)).getText().toString());
        click(v(R.id.ll_xxbq));
        View labels = popup();
        RecyclerView grid = labels.findViewById(R.id.rv_label);
        // The label's text is read after the tap and later compared with tv_label1, so the first
        // pick must fill the first label slot.
        click(grid.getChildAt(0));
        String firstLabel = ((TextView) grid.getChildAt(0)).getText().toString();
        click(labels.findViewById(R.id.tv_finish));
        assertEquals(firstLabel, ((TextView) v(R.id.tv_label1)).getText().toString());
        type((EditText) v(R.id.et_lxfs), "13900000000");
        click(v(R.id.tb_price));
        type((EditText) v(R.id.et_jg), "120");
        pickFromAlbum();
        // Tile 1 is the add tile after one album pick. The camera result is written to the file
        // named by EXTRA_OUTPUT inside MyAvatarDir, and only then is RESULT_OK sent with no data.
        click(tile(1));
        chooseFromDialog("相机");
        Intent camera = shadowOf(publish).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(png(tmp, "camera.png").toPath(), new File(Config.MyAvatarDir, out.getLastPathSegment()).toPath());
        shadowOf(publish).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
        pickFromAlbum();
        // Three pictures plus the add tile make four children.
        assertEquals(4, pics().getChildCount());

        click(v(R.id.tv_publish));
        waitUntil("released and closed", publish::isFinishing);
        JSONObject mine = as(user);
        mine.put("spreadUserId", user.getString("userId"));
        // Takes the first item of the owner's list to be the listing just published.
        JSONObject spread = call("spread/record/user/list", mine).getJSONObject("content").getJSONArray("list").getJSONObject(0);
        assertEquals("九成新书桌", spread.getString("title"));
        assertEquals("宠物", spread.getString("categoryName"));
        assertEquals("120", spread.getString("nowPrice"));
        assertEquals(firstLabel, spread.getJSONArray("labelList").getJSONObject(0).getString("name"));
        assertEquals("天安门广场", spread.getString("address"));
        JSONObject detail = as(user);
        detail.put("spreadId", spread.getString("id"));
        JSONArray stored = call("spread/record/detail", detail).getJSONObject("content").getJSONArray("pics");
        int[] sides = new int[stored.size()];
        for (int i = 0; i < sides.length; i++) {
            sides[i] = ImageIO.read(new URL(stored.getString(i))).getWidth();
        }
        // Widths 9 and 11 are the two album picks, taken when the tile counts were 1 and 3. The
        // middle width is that of the camera picture.
        assertArrayEquals("pictures keep the order picked", new int[]{9, 8, 11}, sides);
        assertTrue(spread.getString("cover").startsWith(server.baseUrl() + "files/u"));
        JSONObject newest = new JSONObject();
        newest.put("sort", "1");
        // Sorting the public list with "1" must put this listing first.
        assertEquals(spread.getString("id"), call("spread/record/list", newest).getJSONObject("content").getJSONArray("list").getJSONObject(0).getString("id"));
    }

    // Restored with no page saved, then recreated: the page still asks for storage and then opens the camera.
    @Test
    public void restoredPageAsksForStorageThenOpensCamera() throws Exception {
        openPublish();
        // setup with an empty Bundle runs the restore path with nothing saved; recreate then
        // rebuilds the page once more.
        page = Robolectric.buildActivity(CommonActivity.class, publish.getIntent()).setup(new Bundle());
        page.recreate();
        publish = page.get();
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // With storage denied, choosing the camera raises a prompt whose 确定 leads to a permission
        // request. The grant results {0, 0} are PERMISSION_GRANTED for both permissions, and the
        // replay must end in the capture intent.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(storage);
        click(tile(0));
        chooseFromDialog("相机");
        click(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").get(0));
        ShadowActivity.PermissionsRequest asked = shadowOf(publish).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        publish.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0});
        idle();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(publish).getNextStartedActivityForResult().intent.getAction());
    }

    // A refusal (code -1) of the hot labels without a message shows the error view.
    @Test
    public void hotLabelsRefusedWithoutMessageShowError() throws Exception {
        openPublish();
        // The lambda returns the same body for every path: code -1 and no message. A fresh page
        // built from the same intent then loads its hot labels.
        HttpServer refusing = fakeServer(path -> "{\"code\":-1}");
        try {
            Activity again = Robolectric.buildActivity(CommonActivity.class, publish.getIntent()).setup().get();
            StatusView status = find(again.getWindow().getDecorView(), StatusView.class, v -> true);
            waitUntil("error view", () -> status.getCurrentState() == StatusView.ERROR_STATE);
        } finally {
            // Stopping the server in finally frees its port even when the wait times out.
            refusing.stop(0);
        }
    }

    @Test
    public void checksRunInScreenOrderWithTheirTips() throws Exception {
        openPublish();
        assertEquals("请输入标题", tipOnPublish());
        type((EditText) v(R.id.et_title), "标题");
        assertEquals("请输入内容", tipOnPublish());
        type((EditText) v(R.id.et_detail), "内容");
        assertEquals("请输入地址", tipOnPublish());
        // Writing spreadAddress and then pausing and resuming the page fills the address without
        // going through the map.
        PrefUtils.putString(publish, "spreadAddress", "东城区东长安街");
        page.pause().resume();
        assertEquals("请选择频道", tipOnPublish());
        click(v(R.id.ll_fbpd));
        click(withText(popup(), "车辆").get(0));
        assertEquals("请输入联系方式", tipOnPublish());
        type((EditText) v(R.id.et_lxfs), "13900000000");
        assertEquals("请上传图片", tipOnPublish());
        // Turning tb_price on puts the price check ahead of the picture check. Tapping tb_my turns
        // tb_price off, which brings back the picture tip.
        click(v(R.id.tb_price));
        assertTrue(((ToggleButton) v(R.id.tb_price)).isChecked());
        assertEquals("请输入价格", tipOnPublish());
        click(v(R.id.tb_my));
        assertEquals(false, ((ToggleButton) v(R.id.tb_price)).isChecked());
        assertEquals("请上传图片", tipOnPublish());
    }

    @Test
    public void sixPictureSlotsWithAddTileLastAndRemovable() throws Exception {
        openPublish();
        // A new page has only the add tile, with its tip visible.
        assertEquals(1, pics().getChildCount());
        assertEquals(View.VISIBLE, pics().getChildAt(0).findViewById(R.id.tv_tip).getVisibility());
        for (int i = 1; i <= 5; i++) {
            pickFromAlbum();
            assertEquals(i + 1, pics().getChildCount());
            assertTrue(isAddTile(i));
        }
        // The sixth pick fills the last slot, leaving six tiles and no add tile.
        pickFromAlbum();
        assertEquals(6, pics().getChildCount());
        for (int i = 0; i < 6; i++) {
            assertEquals(false, isAddTile(i));
        }
        // Deleting the third picture still leaves six children, because the add tile returns at
        // index 5 while tile 0's tip stays hidden.
        click(pics().getChildAt(2).findViewById(R.id.iv_del));
        assertEquals(6, pics().getChildCount());
        assertTrue(isAddTile(5));
        assertEquals(View.GONE, pics().getChildAt(0).findViewById(R.id.tv_tip).getVisibility());
    }

    @Test
    public void labelsAtMostFourAndOwnLabelAtMostFourCharacters() throws Exception {
        openPublish();
        click(v(R.id.ll_xxbq));
        View labels = popup();
        RecyclerView grid = labels.findViewById(R.id.rv_label);
        // Five labels are tapped, one more than the limit of four.
        for (int i = 0; i < 5; i++) {
            click(grid.getChildAt(i));
        }
        lay(labels);
        // The popup is laid out again because the taps may have changed its content before 自定义 is
        // looked up.
        click(withText(labels, "自定义").get(0));
        View fill = popup();
        type(fill.findViewById(R.id.et), "手工制作品");
        click(fill.findViewById(R.id.tv_finish));
        // Five characters are refused with this toast; the two-character label that follows is
        // accepted and appears once.
        assertEquals("内容不超过4", lastToast());
        type(fill.findViewById(R.id.et), "手工");
        click(fill.findViewById(R.id.tv_finish));
        lay(labels);
        assertEquals(1, withText(labels, "手工").size());
        click(labels.findViewById(R.id.tv_finish));
        assertEquals(View.VISIBLE, v(R.id.tv_label4).getVisibility());
        // The fifth tapped label must not fill any of the four label slots.
        String fifth = ((TextView) grid.getChildAt(4)).getText().toString();
        for (int id : new int[]{R.id.tv_label1, R.id.tv_label2, R.id.tv_label3, R.id.tv_label4}) {
            assertTrue(!fifth.equals(((TextView) v(id)).getText().toString()));
        }
    }
}
