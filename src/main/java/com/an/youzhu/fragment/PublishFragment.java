/*
 * Builds a listing from user input and publishes it in two server steps: a title, details,
 * pictures, a channel and labels, an address, contact details and a price. init prepares a
 * Register request that already holds the login user id, token and mode "0", plus a picture list
 * whose only entry is an add placeholder. Tapping the placeholder opens a camera or album chooser,
 * each path going through permission prompts, and onActivityResult inserts the chosen picture
 * ahead of the placeholder. requestData fetches hot labels, and renderContainer builds the channel
 * and label popups from them; their callbacks copy the choices into the views. post validates and
 * fills register, then asks the presenter to upload the images. The presenter calls publish with
 * the server image URLs, which sends register, and release then closes the activity.
 */
package com.an.youzhu.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.an.youzhu.BFClassApp;
import com.an.youzhu.R;
import com.an.youzhu.adapter.PicAdapter;
import com.an.youzhu.api.Api;
import com.an.youzhu.base.bean.OperateResult;
import com.an.youzhu.base.bean.PageInfo;
import com.an.youzhu.base.fragment.BaseDetailFragment;
import com.an.youzhu.bean.Label;
import com.an.youzhu.bean.LabelList;
import com.an.youzhu.bean.PicBean;
import com.an.youzhu.bean.Pics;
import com.an.youzhu.bean.Register;
import com.an.youzhu.constant.Config;
import com.an.youzhu.listener.PicClickListener;
import com.an.youzhu.presenter.PublishPresenter;
import com.an.youzhu.retrofit.retrofit.CLServiceFactory;
import com.an.youzhu.utils.BitmapUtil;
import com.an.youzhu.utils.JumpPage;
import com.an.youzhu.utils.PrefUtils;
import com.an.youzhu.utils.StringUtils;
import com.an.youzhu.utils.ToastUtils;
import com.an.youzhu.utils.ViewUtils;
import com.an.youzhu.view.PublishView;
import com.an.youzhu.widget.ConfirmDialog;
import com.an.youzhu.widget.FilterPopFillWindow;
import com.an.youzhu.widget.FilterPopWindow;
import com.an.youzhu.widget.superdialog.SuperDialog;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Implementing the listener and view interfaces makes the fragment itself the target for picture
 * taps, clicks, popup callbacks and presenter results. The LabelList type argument is what links
 * requestData to renderContainer.
 */
public class PublishFragment extends BaseDetailFragment<LabelList> implements PicClickListener, View.OnClickListener, FilterPopWindow.FinishListener, PublishView, FilterPopWindow.AddListener, FilterPopFillWindow.FinishListener {

    private EditText et_title;
    private EditText et_detail;
    private RecyclerView rv_pic;
    private EditText et_lxfs;
    private EditText et_jg;
    private PicAdapter adapter;
    //网格样式的布局管理器
    private GridLayoutManager gridLayoutManager;
    /**
     * Backing list of the adapter. New pictures are inserted at size() - 1, so the placeholder
     * added in init stays in the last slot.
     */
    private List<PicBean> picBeans;
    /**
     * Chooser built in initWidget from the upload_img items and shown by onPicClick.
     */
    private ConfirmDialog superDialog;
    private String[] uploadImgItems;
    /**
     * Name of the latest camera file, set in gotoCamera. It is kept in a field because
     * onActivityResult needs it in a later callback to rebuild the photo path.
     */
    private String photoSaveName;
    private LinearLayout ll_fbpd;
    private LinearLayout ll_wddz;
    private LinearLayout ll_xxbq;
    private LinearLayout ll_label;
    private TextView tv_fbpd;
    private TextView tv_label1;
    private TextView tv_label2;
    private TextView tv_label3;
    private TextView tv_label4;
    private TextView tv_free;
    private TextView tv_my;
    private TextView tv_wddz;
    private TextView tv_publish;
    private ToggleButton tb_price;
    private ToggleButton tb_free;
    private ToggleButton tb_my;
    private ToggleButton tb_switch;
    private PublishPresenter publishPresenter;
    private FilterPopWindow filterPopWindow;
    private FilterPopFillWindow fillWindow;
    /**
     * Single request object for the whole page: identity is set in init, the form fields in post
     * and the image URLs in publish, and the same object is then sent by doPublish.
     */
    private Register register;
    /**
     * Local picture paths gathered from picBeans on each post attempt and handed to createParam.
     */
    private List<String> storagePicUrls;
    /**
     * Names of the chosen preset and custom labels, rebuilt on each post.
     */
    private List<String> labels;

    @Override
    protected void init(Bundle bundle) {
        super.init(bundle);
        storagePicUrls = new ArrayList<>();
        labels = new ArrayList<>();
        // Texts for the chooser rows. onItemClick treats row 0 as camera and row 1 as album.
        uploadImgItems = getResources().getStringArray(R.array.upload_img);
        publishPresenter = new PublishPresenter(this);
        register = new Register();
        register.setUserId(BFClassApp.getLoginUserId());
        register.setToken(BFClassApp.getToken());
        register.setMode("0");
        picBeans = new ArrayList<>();
        // Type "0" marks the add button: onPicClick reacts only to that type, while picked
        // pictures are added as type "1".
        picBeans.add(new PicBean("0"));
        adapter = new PicAdapter(mActivity, R.layout.fd_pic_item, picBeans);
        // The adapter reports taps and list size back through this fragment.
        adapter.setListener(this);
    }

    @Override
    protected void initWidget(View parent) {
        super.initWidget(parent);
        et_title = $(R.id.et_title);
        et_detail = $(R.id.et_detail);
        rv_pic = $(R.id.rv_pic);
        et_lxfs = $(R.id.et_lxfs);
        et_jg = $(R.id.et_jg);
        ll_fbpd = $(R.id.ll_fbpd);
        ll_fbpd.setOnClickListener(this);
        ll_wddz = $(R.id.ll_wddz);
        ll_wddz.setOnClickListener(this);
        ll_xxbq = $(R.id.ll_xxbq);
        ll_xxbq.setOnClickListener(this);
        ll_label = $(R.id.ll_label);
        ll_label.setOnClickListener(this);
        tv_fbpd = $(R.id.tv_fbpd);
        tv_label1 = $(R.id.tv_label1);
        tv_label2 = $(R.id.tv_label2);
        tv_label3 = $(R.id.tv_label3);
        tv_label4 = $(R.id.tv_label4);
        tv_free = $(R.id.tv_free);
        tv_my = $(R.id.tv_my);
        tv_wddz = $(R.id.tv_wddz);
        tv_publish = $(R.id.tv_publish);
        tv_publish.setOnClickListener(this);
        tb_price = $(R.id.tb_price);
        tb_price.setOnClickListener(this);
        tb_free = $(R.id.tb_free);
        tb_free.setOnClickListener(this);
        tb_my = $(R.id.tb_my);
        tb_my.setOnClickListener(this);
        tb_switch = $(R.id.iv_switch);

        // Starts with one column for the lone placeholder; dataSizeCallback switches to three
        // columns once pictures exist.
        gridLayoutManager = new GridLayoutManager(mActivity, 1);
        rv_pic.setLayoutManager(gridLayoutManager);
        rv_pic.setAdapter(adapter);
        SuperDialog.OnItemClickListener listener = new SuperDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Position 0 of the chooser is the camera and position 1 is the album.
                // PERMISSION_STORAGE passed below means "open album once storage is granted".
                switch (position) {
                    case 0: {
                        //相机
                        openCamera();
                    }
                    break;
                    case 1: {
                        checkStorageAfterCamera(mActivity, Config.PERMISSION_STORAGE);
                    }
                    break;
                }
            }
        };
        // Only the item clicks act; the positive button of this chooser does nothing.
        superDialog = new ConfirmDialog((FragmentActivity) mActivity, uploadImgItems, listener) {
            @Override
            protected void onPositiveClick() {
            }
        };
    }

    private void openCamera() {
        // Camera not yet granted. A stored flag of "1", written by an earlier denial in
        // onRequestPermissionsResult, stops here with a toast instead of prompting again.
        if (ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if ("1".equals(PrefUtils.getString(mActivity, Config.PERMISSON_CAMERA_FLAG, "0"))) {
                ToastUtils.getInstance().showBottomTip("未授权摄像头权限，不能进行操作");
                return;
            }
            ConfirmDialog confirmDialog = new ConfirmDialog((FragmentActivity) mActivity, "请求访问您的拍照权限用于发布拍照的图片，是否授权?") {
                @Override
                protected void onPositiveClick() {
                    // PERMISSION_CAMERA is handled in onRequestPermissionsResult. There, a grant
                    // goes on to the storage check and then the camera.
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, Config.PERMISSION_CAMERA);
                }
            };
            confirmDialog.show();
        } else {
            // Camera already granted, so storage is checked next with PERMISSION_CAMERA_STORAGE,
            // and gotoCamera runs once both are held.
            checkStorageAfterCamera(mActivity, Config.PERMISSION_CAMERA_STORAGE);
        }
    }

    /**
     * Creates the photo directory before the camera writes into it. The result of mkdirs is not
     * checked.
     */
    private void validDir() {
        File myAvatarDir = new File(Config.MyAvatarDir);
        if (!myAvatarDir.exists()) {
            myAvatarDir.mkdirs();
        }
    }

    private void gotoCamera() {
        validDir();
        // The file is named after the current millisecond time, so a clock of 1234567890123 gives
        // 1234567890123.png.
        photoSaveName = System.currentTimeMillis() + ".png";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File dir = new File(Config.MyAvatarDir);
        File file = new File(dir, photoSaveName);

        // The authority is the package name plus ".fileprovider". It has to match a FileProvider
        // declared for the app, or getUriForFile throws.
        Uri imageUri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", file);
        intent.putExtra("orientation", 0);
        // With EXTRA_OUTPUT the camera writes into this file. The PHOTOTAKE branch therefore
        // rebuilds the path from photoSaveName instead of reading the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // PHOTOTAKE here is the camera result in onActivityResult, and PHOTOZOOM is the album.
        // These are separate from the permission request codes.
        startActivityForResult(intent, Config.PHOTOTAKE);
    }

    @Override
    protected Observable<OperateResult<LabelList>> requestData() {
        // Sends the register prepared in init, which holds only identity and mode at this point.
        return CLServiceFactory.getInstance().createService(Api.class).labelHot(register);
    }

    @Override
    protected void renderContainer(OperateResult<LabelList> result) {
        // Both popups exist only after this succeeds. Until then filterPopWindow and fillWindow
        // are null, which is why the show methods check them.
        filterPopWindow = new FilterPopWindow(mActivity, result.getContent());
        filterPopWindow.setFinishListener(this);
        filterPopWindow.setAddListener(this);

        fillWindow = new FilterPopFillWindow(mActivity);
        fillWindow.setTitle("输入标签", "(不超过4个字)");
        // Custom labels are capped at four characters, matching the hint set just above.
        fillWindow.setMaxLength(4);
        fillWindow.setFinishListener(this);
    }

    public void showFillFilterMenu() {
        // Ignores a second tap that follows too quickly, so the popup is not shown twice.
        if (ViewUtils.isFastDoubleClick()) {
            return;
        }
        if (fillWindow != null) {
            fillWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
        }
    }

    @Override
    protected int setContainerLayoutId() {
        return R.layout.fragment_publish;
    }

    @Override
    public void onPicClick(PicBean bean) {
        // Only the placeholder opens the chooser; taps on added pictures do nothing here.
        if ("0".equals(bean.getType())) {
            if (superDialog != null) {
                superDialog.show();
            }
        }
    }

    @Override
    public void dataSizeCallback(List<PicBean> data) {
        //根据data的长度来决定GridLayoutManager样式
        if (data.size() == 1) {
            //正常样式
            gridLayoutManager.setSpanCount(1);
        } else {
            //网格样式
            gridLayoutManager.setSpanCount(3);
        }
    }

    //检查存储权限后打开相册或相机
    private void checkStorageAfterCamera(Activity activity, int requestCode) {
        // Both read and write storage must be granted. requestCode decides whether the album or
        // the camera follows, and the same code is passed to the permission request so the result
        // handler can continue the same way.
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // A stored "1" from an earlier denial shows a toast and skips the prompt entirely.
            if ("1".equals(PrefUtils.getString(activity, Config.PERMISSON_STORAGE_FLAG, "0"))) {
                ToastUtils.getInstance().showBottomTip("未授权存储权限，不能进行操作");
                return;
            }
            ConfirmDialog confirmDialog = new ConfirmDialog((FragmentActivity) activity, "请求访问您的相册权限用于发布图片，是否授权?") {
                @Override
                protected void onPositiveClick() {
                    requestPermissions(
                            new String[]{
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            }, requestCode
                    );
                }
            };
            confirmDialog.show();
        } else {
            // PERMISSION_STORAGE continues to the album and PERMISSION_CAMERA_STORAGE to the
            // camera. The same codes are reused when storage is requested from the prompt above.
            if (requestCode == Config.PERMISSION_STORAGE) {
                gotoAlbum();
            } else if (requestCode == Config.PERMISSION_CAMERA_STORAGE) {
                gotoCamera();
            }
        }
    }

    private void gotoAlbum() {
        Intent intent = new Intent();

        // KITKAT and later use ACTION_PICK, older versions use ACTION_GET_CONTENT, both limited to
        // external images of any image type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.setAction(Intent.ACTION_PICK);

        } else {

            intent.setAction(Intent.ACTION_GET_CONTENT);

        }

        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

        // The result comes back in onActivityResult under PHOTOZOOM.
        startActivityForResult(intent, Config.PHOTOZOOM);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks add nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        } else {
            String picPath = null;
            switch (requestCode) {
                case Config.PHOTOZOOM:
                    if (data == null) {
                        break;
                    }
                    // The picked content URI is resolved to a file path through the DATA column.
                    // managedQuery ties the cursor to the hosting activity.
                    Uri selectedImage = data.getData();
                    String[] filePathColumns = {MediaStore.Images.Media.DATA};
                    Cursor c = getActivity().managedQuery(selectedImage, filePathColumns, null, null, null);
                    if (c != null) {
                        int columnIndex = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        c.moveToFirst();
                        picPath = c.getString(columnIndex);
                    } else {
                        // Without a cursor, the raw URI path is used only if it ends in .jpg,
                        // .jpeg or .png. Any other path is cleared, so the failure toast appears.
                        if (selectedImage != null) {
                            picPath = selectedImage.getPath();
                            if (picPath != null && (picPath.endsWith(".jpg") || picPath.endsWith(".jpeg") || picPath.endsWith(".png"))) {
                            } else {
                                picPath = null;
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(picPath)) {
                        PicBean picBean = new PicBean("1");
                        picBean.setUrl(picPath);
                        // Inserting at size() - 1 keeps the placeholder last: [placeholder]
                        // becomes [picture, placeholder]. The span count is updated before the
                        // adapter refreshes.
                        picBeans.add(picBeans.size() - 1, picBean);
                        dataSizeCallback(picBeans);
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.getInstance().showBottomTip("获取图片信息失败");
                    }
                    break;
                case Config.PHOTOTAKE:
                    // The path is rebuilt from the directory and the name stored in gotoCamera,
                    // since the camera wrote straight into that file.
                    picPath = Config.MyAvatarDir + File.separator + photoSaveName;
                    if (!TextUtils.isEmpty(picPath)) {
                        PicBean picBean = new PicBean("1");
                        picBean.setUrl(picPath);
                        picBeans.add(picBeans.size() - 1, picBean);
                        dataSizeCallback(picBeans);
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.getInstance().showBottomTip("获取图片信息失败");
                    }
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // On a grant the "declined" flag is cleared. On a denial it is set to "1", which
        // suppresses future prompts from the check methods.
        // Storage asked for the album or for the camera goes on to that page once granted.
        if (requestCode == Config.PERMISSION_STORAGE || requestCode == Config.PERMISSION_CAMERA_STORAGE) {
            // Only the first result is examined, which is READ_EXTERNAL_STORAGE for both storage
            // requests.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                PrefUtils.putString(mActivity, Config.PERMISSON_STORAGE_FLAG, "0");
                // The same code that started the request picks the continuation: album for
                // PERMISSION_STORAGE, camera otherwise.
                if (requestCode == Config.PERMISSION_STORAGE) gotoAlbum(); else gotoCamera();
            } else {
                ToastUtils.getInstance().showBottomTip("未授权存储权限，不能进行操作");
                PrefUtils.putString(mActivity, Config.PERMISSON_STORAGE_FLAG, "1");
            }
        } else if (requestCode == Config.PERMISSION_CAMERA) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Camera granted, so its declined flag is cleared before storage is considered.
                PrefUtils.putString(mActivity, Config.PERMISSON_CAMERA_FLAG, "0");
                if (ContextCompat.checkSelfPermission(mActivity,
                        Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(mActivity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // The camera alone is not enough, because the photo is written to
                    // Config.MyAvatarDir. Storage is requested next with PERMISSION_CAMERA_STORAGE.
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, Config.PERMISSION_CAMERA_STORAGE
                    );
                } else {
                    // Storage is already held, so the camera opens directly.
                    gotoCamera();
                }
            } else {
                ToastUtils.getInstance().showBottomTip("未授权摄像头权限，不能进行操作");
                PrefUtils.putString(mActivity, Config.PERMISSON_CAMERA_FLAG, "1");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the address each time the page returns, so a value stored under spreadAddress
        // while the map page was open shows up. The null check covers a call before the views are
        // bound.
        if (tv_wddz != null) {
            tv_wddz.setText(PrefUtils.getString(mActivity, "spreadAddress", ""));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_fbpd:
            // The channel row and the label row open the same popup. setIslable switches it to
            // label mode only for the label row, and resetToTop scrolls it back to the start.
            case R.id.ll_xxbq:
                if (filterPopWindow != null) {
                    filterPopWindow.setIslable(v.getId() == R.id.ll_xxbq);
                    filterPopWindow.resetToTop();
                }
                showFilterMenu();
                break;
            case R.id.ll_wddz:
                Bundle b = new Bundle();
                // The map page is opened with flag "1".
                b.putString("flag", "1");
                JumpPage.jump(mActivity, new PageInfo("地图", MapSearchFragment.class), b);
                break;
            case R.id.tv_publish:
                // Stops a fast second tap from starting a second upload.
                if (ViewUtils.isFastDoubleClick()) {
                    return;
                }
                post();
                break;
            case R.id.tb_price:
                // Each price toggle clears the other two, so at most one stays checked. All three
                // can end up unchecked, which post treats as price type "0".
                tb_free.setChecked(false);
                tb_my.setChecked(false);
                break;
            case R.id.tb_free:
                tb_price.setChecked(false);
                tb_my.setChecked(false);
                break;
            case R.id.tb_my:
                // This case has no break and falls into default, which only breaks.
                tb_free.setChecked(false);
                tb_price.setChecked(false);
            default:
                break;
        }
    }

    private void post() {
        // Checks run in a fixed order, and post stops at the first missing field with a toast.
        // Emptiness is tested on the raw text but the trimmed text is stored, so input of only
        // spaces passes and is saved as an empty string.
        if (TextUtils.isEmpty(et_title.getText().toString())) {
            ToastUtils.getInstance().showBottomTip("请输入标题");
            return;
        }
        register.setTitle(et_title.getText().toString().trim());
        if (TextUtils.isEmpty(et_detail.getText().toString())) {
            ToastUtils.getInstance().showBottomTip("请输入内容");
            return;
        }
        register.setContent(et_detail.getText().toString().trim());
        if (TextUtils.isEmpty(tv_wddz.getText().toString())) {
            ToastUtils.getInstance().showBottomTip("请输入地址");
            return;
        }
        register.setAddress(tv_wddz.getText().toString().trim());
        // A channel has to be chosen in the filter popup; its id becomes the category id.
        if (filterPopWindow.getFilterResult().getBanner() == null) {
            ToastUtils.getInstance().showBottomTip("请选择频道");
            return;
        }
        register.setCategoryId(filterPopWindow.getFilterResult().getBanner().getId());
        // Labels are sent when at least one preset or custom label is chosen, custom ones after
        // the presets. The list is cleared first, so labels from an earlier attempt are not sent.
        labels.clear();
        for (Label label : filterPopWindow.getFilterResult().getLabelList()) {
            labels.add(label.getName());
        }
        for (Label label : filterPopWindow.getFilterResult().getAddlabelList()) {
            labels.add(label.getName());
        }
        if (!labels.isEmpty()) {
            register.setLabels(labels);
        }
        if (TextUtils.isEmpty(et_lxfs.getText().toString())) {
            ToastUtils.getInstance().showBottomTip("请输入联系方式");
            return;
        }
        register.setContact(et_lxfs.getText().toString().trim());
        // Contact visibility is "2" when the switch is on and "0" when it is off.
        register.setContactShowType(tb_switch.isChecked() ? "2" : "0");
        // The issue time is sent as seconds, converted by StringUtils from the current date.
        register.setIssueTime(String.valueOf(StringUtils.getSecondTimestamp(new Date())));
        // Price type "2" needs a price entered, "1" comes from the tb_my toggle, and "0" covers
        // the free toggle or no toggle at all.
        if (tb_price.isChecked()) {
            register.setPriceType("2");
            if (TextUtils.isEmpty(et_jg.getText().toString())) {
                ToastUtils.getInstance().showBottomTip("请输入价格");
                return;
            }
            register.setNowPrice(et_jg.getText().toString().trim());
        } else if (tb_my.isChecked()) {
            register.setPriceType("1");
        } else {
            register.setPriceType("0");
        }
        if (storagePicUrls != null) {
            storagePicUrls.clear();
        }
        // Entries with an empty URL are skipped, so only pictures that carry a path are uploaded.
        for (PicBean bean : picBeans) {
            if (!TextUtils.isEmpty(bean.getUrl())) {
                storagePicUrls.add(bean.getUrl());
            }
        }
        // A missing presenter is reported with the same missing-picture toast.
        if (storagePicUrls.size() <= 0 || publishPresenter == null) {
            ToastUtils.getInstance().showBottomTip("请上传图片");
            return;
        }

        // Step one of publishing; publish(Pics) carries on once the presenter returns the server
        // URLs.
        publishPresenter.upload(createParam(storagePicUrls));
    }

    /**
     * Each picture is re-encoded through BitmapUtil before upload, and the saved copy's path is
     * what is sent. LinkedHashMap keeps the parts in list order.
     */
    private Map<String, RequestBody> createParam(List<String> imgUrls) {
        Map<String, RequestBody> params = new LinkedHashMap<>();
        for (int i = 0; i < imgUrls.size(); i++) {
            String url = imgUrls.get(i);
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            url = BitmapUtil.saveBitmapToSDCard(BitmapUtil.getImage(url));
            RequestBody photo = RequestBody.create(MediaType.parse("image/png"), new File(url));
            // The index comes from the input list, so a skipped empty entry leaves a gap. For
            // index 2 the key reads files"; filename="2.png, which places a filename after the
            // part name.
            params.put("files" + "\"; filename=\"" + i + ".png", photo);
        }
        return params;
    }

    /**
     * Mirrors the popup result into the form: the channel name, plus up to four preset labels in
     * tv_label1 to tv_label4. With two labels, the first two views are filled and the last two
     * hidden. A null or empty list hides the whole label row. Custom labels are not shown here.
     */
    @Override
    public void onFinish() {
        if (filterPopWindow.getFilterResult().getBanner() != null) {
            tv_fbpd.setText(filterPopWindow.getFilterResult().getBanner().getName());
        }
        if (filterPopWindow.getFilterResult() != null && filterPopWindow.getFilterResult().getLabelList() != null && filterPopWindow.getFilterResult().getLabelList().size() > 0) {
            ll_label.setVisibility(View.VISIBLE);
            if (filterPopWindow.getFilterResult().getLabelList().get(0) != null) {
                tv_label1.setText(filterPopWindow.getFilterResult().getLabelList().get(0).getName());
                tv_label1.setVisibility(View.VISIBLE);
            } else {
                tv_label1.setVisibility(View.GONE);
            }

            if (filterPopWindow.getFilterResult().getLabelList().size() >= 2) {
                if (filterPopWindow.getFilterResult().getLabelList().get(1) != null) {
                    tv_label2.setText(filterPopWindow.getFilterResult().getLabelList().get(1).getName());
                    tv_label2.setVisibility(View.VISIBLE);
                }
            } else {
                tv_label2.setVisibility(View.GONE);
            }
            if (filterPopWindow.getFilterResult().getLabelList().size() >= 3) {
                if (filterPopWindow.getFilterResult().getLabelList().get(2) != null) {
                    tv_label3.setText(filterPopWindow.getFilterResult().getLabelList().get(2).getName());
                    tv_label3.setVisibility(View.VISIBLE);
                }
            } else {
                tv_label3.setVisibility(View.GONE);
            }
            if (filterPopWindow.getFilterResult().getLabelList().size() >= 4) {
                if (filterPopWindow.getFilterResult().getLabelList().get(3) != null) {
                    tv_label4.setText(filterPopWindow.getFilterResult().getLabelList().get(3).getName());
                    tv_label4.setVisibility(View.VISIBLE);
                }
            } else {
                tv_label4.setVisibility(View.GONE);
            }
        } else {
            ll_label.setVisibility(View.GONE);
        }
    }

    public void showFilterMenu() {
        if (ViewUtils.isFastDoubleClick()) {
            return;
        }
        if (filterPopWindow != null) {
            // Shown over the decor view at the origin, covering the page.
            filterPopWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
        }
    }

    @Override
    public void publish(Pics pics) {
        register.setImgUrls(pics.getImgUrls());
        doPublish();
    }

    @Override
    public void release() {
        // The listing is published, so the hosting activity closes.
        mActivity.finish();
    }

    private void doPublish() {
        if (publishPresenter != null) {
            publishPresenter.release(register);
        }
    }

    @Override
    public void add() {
        // The add button in the filter popup opens the custom-label input.
        showFillFilterMenu();
    }

    @Override
    public void onFinish(String content) {
        // Text from the input popup is added to the filter popup as a custom label, and post later
        // reads it back through getAddlabelList.
        if (!TextUtils.isEmpty(content)) {
            filterPopWindow.addLabel(content);
        }
    }

    @Override
    public void onDestroy() {
        //移除当前的sp地址
        BFClassApp.resetAddress();
        super.onDestroy();
    }
}
