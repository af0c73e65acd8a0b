/*
 * Lets the user change their avatar and nickname on a profile screen. Tapping the avatar row
 * checks storage permission, opens the gallery, resolves the picked image to a file path and
 * uploads it through PublishPresenter. The presenter answers through the PublishView callbacks:
 * publish stores the returned URL and asks for an icon change, and release then shows the new
 * image. Tapping the nickname row opens FilterPopFillWindow, whose onFinish callback updates the
 * label and sends the new name. One Register object holds the user id and token and carries every
 * change.
 */
package com.an.youzhu.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.an.youzhu.BFClassApp;
import com.an.youzhu.R;
import com.an.youzhu.base.fragment.BaseFragment;
import com.an.youzhu.bean.Pics;
import com.an.youzhu.bean.Register;
import com.an.youzhu.constant.Config;
import com.an.youzhu.presenter.PublishPresenter;
import com.an.youzhu.utils.BitmapUtil;
import com.an.youzhu.utils.PrefUtils;
import com.an.youzhu.utils.ToastUtils;
import com.an.youzhu.utils.ViewUtils;
import com.an.youzhu.view.PublishView;
import com.an.youzhu.widget.ConfirmDialog;
import com.an.youzhu.widget.FilterPopFillWindow;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PersonalFragment extends BaseFragment implements View.OnClickListener,PublishView, FilterPopFillWindow.FinishListener {

    /**
     * Request code for the storage permission request only; the gallery result comes back under
     * Config.PHOTOZOOM instead.
     */
    private static final int FLAG_CHOOSE_IMG = 1;
    /**
     * Preference key that stores "1" after the user refuses the permission and "0" after they
     * grant it.
     */
    private static final String PERMISSON_STORAGE_FLAG = "PERMISSON_STORAGE_FLAG";

    private TextView tv_name;
    private FrameLayout ll_tx;
    private FrameLayout ll_nc;
    private FilterPopFillWindow fillWindow;
    private CircleImageView person_img;
    private String userIcon;
    private PublishPresenter presenter;
    private String userId;
    private String token;
    /**
     * Shared by the icon and nickname requests, so each request also carries whatever the other
     * last set.
     */
    private Register register;
    /**
     * Reused for each upload and cleared first, so it never holds more than the latest pick.
     */
    private List<String> storagePicUrls;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        userId = BFClassApp.getLoginUserId();
        token = BFClassApp.getToken();
        // Built once with the id and token read at creation, so a later login change is not seen
        // by this fragment.
        register = new Register();
        register.setUserId(userId);
        register.setToken(token);
        storagePicUrls = new ArrayList<>();
        presenter = new PublishPresenter(this);
        fillWindow = new FilterPopFillWindow(mActivity);
        fillWindow.setFinishListener(this);
    }


    @Override
    protected void initWidget(View root) {
        super.initWidget(root);

        tv_name = $(R.id.tv_name);
        ll_tx = $(R.id.ll_tx);
        ll_nc = $(R.id.ll_nc);
        person_img = $(R.id.person_img);
        ll_tx.setOnClickListener(this);
        ll_nc.setOnClickListener(this);
        userIcon = BFClassApp.getUserIcon();
        tv_name.setText(BFClassApp.getNickName());
        // With no stored icon URL the view keeps the image from its layout.
        if (!TextUtils.isEmpty(userIcon))
        Glide.with(mActivity).load(userIcon).into(person_img);
    }


    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_personal;
    }

    public void showFilterMenu() {
        // A rapid second tap is ignored so the popup is not shown twice.
        if (ViewUtils.isFastDoubleClick()) {
            return;
        }
        if (fillWindow != null) {
            fillWindow.setTitle("输入昵称", "");
            fillWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_tx:
                checkStorageAfterCamera(mActivity, FLAG_CHOOSE_IMG);
                break;
            case R.id.ll_nc:
                showFilterMenu();
                break;
        }
    }
    /**
     * 封装请求体
     */
    private Map<String, RequestBody> createParam(List<String> storagePicUrl) {
        // Each non-empty path is read as a bitmap, saved again to storage, and sent as a PNG part.
        Map<String, RequestBody> fileMap = new HashMap<>();
        for (int i = 0; i < storagePicUrl.size(); i++) {
            String storagePic = storagePicUrl.get(i);
            if (!TextUtils.isEmpty(storagePic)) {
                Bitmap bitmap = BitmapUtil.getImage(storagePic);
                String picPath = BitmapUtil.saveBitmapToSDCard(bitmap);
                RequestBody image = RequestBody.create(MediaType.parse("image/png"), new File(picPath));
                // The index comes from the whole list, so skipped empty entries leave gaps: for
                // the list "", "a" the only key is files"; filename="1.png. The index also keeps
                // keys distinct.
                fileMap.put("files\"; filename=\"" + i + ".png", image);
            }
        }
        return fileMap;
    }
    /**
     * 检查存储权限
     */
    private void checkStorageAfterCamera(final Activity mActivity, final int permissionCameraStorage) {
        // Both read and write must be granted; if either is missing, the request path below is
        // taken.
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            switch (permissionCameraStorage) {
                case FLAG_CHOOSE_IMG:
                    gotoAlbum();
                    break;
            }
        } else {
            // A stored "1" means an earlier request was refused, so only a tip is shown and the
            // system is not asked again.
            String permissionStorageFlag = PrefUtils.getString(mActivity, PERMISSON_STORAGE_FLAG, "0");//是否拒绝过权限
            if ("1".equals(permissionStorageFlag)) {
                ToastUtils.getInstance().showBottomTip("未授权存储权限，不能进行操作");
            } else {
                ConfirmDialog dialog = new ConfirmDialog((FragmentActivity) mActivity, "请求访问您的相册权限用于设置头像图片，是否授权?") {
                    @Override
                    protected void onPositiveClick() {
                        // Reuses the caller's code, so onRequestPermissionsResult sees
                        // FLAG_CHOOSE_IMG and opens the gallery on success.
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE},permissionCameraStorage);
                    }
                };
                dialog.show();
            }
        }
    }
    /**
     * 打开相册
     */
    private void gotoAlbum() {
        Intent intent = new Intent();
        // From KitKat on, ACTION_PICK is used; older releases use ACTION_GET_CONTENT. Both are
        // aimed at the external images store.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.setAction(Intent.ACTION_PICK);
        } else {
            intent.setAction(Intent.ACTION_GET_CONTENT);
        }
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // PHOTOZOOM is the album result handled in onActivityResult. It is kept apart from
        // FLAG_CHOOSE_IMG (1), which is used only for the permission request.
        startActivityForResult(intent, Config.PHOTOZOOM);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick comes back with a code other than RESULT_OK and is dropped without a
        // message.
        if (resultCode != Activity.RESULT_OK) {//如果返回码不可用则不处理
            return;
        }
        switch (requestCode) {
            case Config.PHOTOZOOM://相册成功并获得图片
                if (data == null) {
                    return;
                }
                Uri uri_photo = data.getData();
                String imagePath = null;

                String[] proj = {MediaStore.Images.Media.DATA};
                // Asks the content resolver for the file path column of the picked URI; the first
                // row gives the path.
                Cursor cursor = getActivity().managedQuery(uri_photo, proj, null, null, null);
                if (cursor != null) {
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    imagePath = cursor.getString(column_index);
                } else {
                    // When no cursor is returned, the URI's own path is used, but only if it ends
                    // in .jpg, .jpeg or .png; otherwise imagePath stays null and the failure tip
                    // is shown.
                    if (uri_photo != null) {
                        String path = uri_photo.getPath();
                        if (path != null && (path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".png"))) {
                            imagePath = path;
                        }
                    }
                }
                if (!TextUtils.isEmpty(imagePath)) {
                    // Replaces any earlier pick so that exactly one image is uploaded.
                    storagePicUrls.clear();
                    storagePicUrls.add(imagePath);
                    if (presenter != null) {
                        presenter.upload(createParam(storagePicUrls));
                    }
                } else {
                    ToastUtils.getInstance().showBottomTip("获取图片信息失败");
                }
                break;

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case FLAG_CHOOSE_IMG:
                // Only the first result is checked, which is the read permission in the order
                // requested.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Granting resets the flag, so a later refusal can still show the rationale
                    // dialog once more.
                    PrefUtils.putString(mActivity, PERMISSON_STORAGE_FLAG, "0");//改变存储的状态
                    //从相册选择头像
                    gotoAlbum();
                } else {
                    PrefUtils.putString(mActivity, PERMISSON_STORAGE_FLAG, "1");//不让后续弹框
                    ToastUtils.getInstance().showBottomTip("未授权存储权限，不能进行操作");
                }
                break;
        }
    }

    @Override
    public void publish(Pics pics) {
        // Only the first returned URL becomes the icon; an empty or null list leaves the icon and
        // stored preference unchanged.
        if (pics.getImgUrls()!=null&&pics.getImgUrls().size()>0){
            register.setUserIcon(pics.getImgUrls().get(0));
            PrefUtils.putString(mActivity,"userIcon",register.getUserIcon());
            if (presenter!=null){
                presenter.changeIcon(register);
            }
        }
    }

    @Override
    public void release() {
        // register only gets an icon in publish, so before any upload this callback leaves the
        // image as it is.
        if (!TextUtils.isEmpty(register.getUserIcon())){
            Glide.with(mActivity).load(register.getUserIcon()).into(person_img);
        }
    }

    @Override
    public void onFinish(String data) {
        // An empty entry is ignored, leaving the label and server name unchanged.
        if (!TextUtils.isEmpty(data)){
            tv_name.setText(data);
            register.setNickName(data);
            if (presenter!=null){
                // The stored nickname is written only when a presenter exists, together with the
                // request, though the label above has already changed.
                PrefUtils.putString(mActivity,"nickName",data);
                presenter.changeNickname(register);
            }
        }

    }
}
