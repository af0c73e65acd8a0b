/*
 * Runs a chat screen for one spread and message thread on top of BaseListFragment paging, with
 * ChatAdapter over mDataList. History pages come from Api.context through requestData and are
 * inserted at the top of the list. Each page also records the server's thisTime on both request
 * objects. A Timer asks ChatPresenter for the unread count every five seconds. A positive count
 * makes SpreadDetailPresenter fetch with msgRegister, and unreadwxySuccess appends only entries
 * whose ids are not already listed. Text is sent right away as a local echo plus sendMessage. An
 * image goes through the permission check, the album picker and PublishPresenter.upload, and
 * publish then sends the first returned URL as a message link.
 */
package com.an.youzhu.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.an.youzhu.BFClassApp;
import com.an.youzhu.R;
import com.an.youzhu.adapter.ChatAdapter;
import com.an.youzhu.api.Api;
import com.an.youzhu.base.bean.OperateResult;
import com.an.youzhu.base.fragment.BaseListFragment;
import com.an.youzhu.bean.Chat;
import com.an.youzhu.bean.Pics;
import com.an.youzhu.bean.Register;
import com.an.youzhu.bean.WxyBean;
import com.an.youzhu.constant.Config;
import com.an.youzhu.presenter.ChatPresenter;
import com.an.youzhu.presenter.PublishPresenter;
import com.an.youzhu.presenter.SpreadDetailPresenter;
import com.an.youzhu.retrofit.retrofit.CLServiceFactory;
import com.an.youzhu.utils.BitmapUtil;
import com.an.youzhu.utils.PrefUtils;
import com.an.youzhu.utils.ToastUtils;
import com.an.youzhu.view.ChatView;
import com.an.youzhu.view.PublishView;
import com.an.youzhu.view.SpreadDetailView;
import com.an.youzhu.widget.ConfirmDialog;

import io.reactivex.Observable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ChatFragment extends BaseListFragment<Chat> implements View.OnClickListener, ChatView, PublishView, SpreadDetailView {
    private ChatAdapter chatAdapter;
    private View footView;
    private ImageView iv_album, iv_add;
    private EditText et_comment;
    private TextView tv_send;
    private LinearLayout ll_container;
    private ChatPresenter presenter;
    private PublishPresenter publishPresenter;
    private SpreadDetailPresenter spreadDetailPresenter;   // 阅读消息
    /**
     * Both objects carry the same user id, token, spread id and message id. register drives
     * history paging and sending; msgRegister stays at page 1 with size 10 and is the one passed
     * to unreadwxy.
     */
    private Register register, msgRegister;
    private String spreadId;
    private String messageId;

    /**
     * 定时
     */
    private Timer timer = null;
    private TimerTask timerTask = null;


    @Override
    protected boolean showContentIfEmptyList() {
        return true;
    }


    @Override
    protected void onSelfRefresh() {
        page.loadPage(false);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        register = new Register();
        msgRegister = new Register();
        register.setUserId(BFClassApp.getLoginUserId());
        msgRegister.setUserId(BFClassApp.getLoginUserId());
        register.setToken(BFClassApp.getToken());
        msgRegister.setToken(BFClassApp.getToken());
        Bundle bundle = getArguments();
        if (bundle != null){
             spreadId = bundle.getString("spreadId");
             messageId = bundle.getString("messageId");

        }
        // These are set even when there are no arguments, in which case both ids are null on both
        // request objects.
        register.setSpreadId(spreadId);
        msgRegister.setSpreadId(spreadId);
        register.setMessageId(messageId);
        msgRegister.setMessageId(messageId);

        msgRegister.setPage(1);
        msgRegister.setSize(10);

        chatAdapter = new ChatAdapter(mActivity, mDataList);
        presenter = new ChatPresenter(this);
        publishPresenter = new PublishPresenter(this);
        spreadDetailPresenter = new SpreadDetailPresenter(this);

    }

    @Override
    protected BaseAdapter getAdapter() {
        return chatAdapter;
    }

    @Override
    protected Observable<OperateResult<Chat>> requestData(int pageIndex, int pageSize) {
        OperateResult<Chat> operateResult = OperateResult.getInstance();
        // Page and size are written into the shared register before each call, so the request
        // carries the page being loaded.
        register.setSize(pageSize);
        register.setPage(pageIndex);
        return CLServiceFactory.getInstance().createService(Api.class).context(register).map(rs -> {

            operateResult.setItems(rs.getContent().getList());
            // A missing thisTime is stored as 0. Both registers get the same value, so a later
            // unread fetch with msgRegister carries the time of the latest page load.
            register.setObtainTime(rs.getContent().getThisTime() !=null?rs.getContent().getThisTime().longValue():0);
            msgRegister.setObtainTime(rs.getContent().getThisTime() !=null?rs.getContent().getThisTime().longValue():0);
            return operateResult;
        });
    }

    @Override
    protected void onNextDataReceived(OperateResult t) {
        // Each page is inserted at index 0, before everything already listed. For example, loading
        // page 2 after page 1 puts page 2's items above page 1's.
        mDataList.addAll(0,t.getItems());
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        disableLoadMore();
        timer = new Timer();
        // TimerTask runs on the Timer's own thread, so it posts to mStatusView to make the
        // presenter call on the UI thread. If the view is gone, that tick does nothing.
        timerTask = new TimerTask(){

            @Override
            public void run() {
                if (mStatusView != null){
                    mStatusView.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("TAG","获取未读消息");
                            if (presenter !=null){
                                // 获取未读消息的条数
                                presenter.messageCount(register);
                            }
                        }
                    });
                }
            }
        };
        // First tick after 1000 ms, then every 5000 ms, until onDestroy cancels the timer; without
        // that cancel, ticks would go on after the fragment is destroyed.
        timer.schedule(timerTask,1000,5000);

    }

    @Override
    protected void initStickeyFooterLayout(LinearLayout stickeyFooterLayout) {
        // The footer is inflated without a parent and added to the sticky footer, so the input row
        // stays outside the scrolling list.
        footView = LayoutInflater.from(mActivity).inflate(R.layout.chat_footer, null, false);
        ll_container = footView.findViewById(R.id.ll_container);
        iv_album = footView.findViewById(R.id.iv_album);
        iv_add = footView.findViewById(R.id.iv_add);
        et_comment = footView.findViewById(R.id.et_comment);
        tv_send = footView.findViewById(R.id.tv_send);
        iv_album.setOnClickListener(this);
        iv_add.setOnClickListener(this);
        tv_send.setOnClickListener(this);
        stickeyFooterLayout.addView(footView);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add:
                hideInput();
                // The keyboard is hidden first, and then the extra panel switches between shown
                // and gone.
                if (ll_container.getVisibility() == View.VISIBLE) {
                    ll_container.setVisibility(View.GONE);
                } else {
                    ll_container.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_album:
                checkStorageAfterCamera(mActivity, Config.PERMISSION_STORAGE);

                break;
            case R.id.tv_send:
                // Empty or whitespace-only input is ignored, so nothing is echoed or sent.
                if (TextUtils.isEmpty(et_comment.getText().toString().trim())) {
                    return;
                }
                // The link is cleared so this request carries only text; publish does the reverse
                // for images.
                register.setMessageLink("");
                register.setMessageMsg(et_comment.getText().toString().trim());
                // The local echo has no server id and is listed before the send result is known;
                // sendSuccess only clears the input.
                addMyChat(et_comment.getText().toString().trim(), true);
                // Jumps to the last row so the just-added echo is in view.
                mListView.setSelection(chatAdapter.getCount() - 1);

                if (presenter != null) {
                    presenter.sendMessage(register);
                }
                break;
        }
    }


    @Override
    public void sendSuccess() {
        // After a send succeeds, the input is emptied, the panel is closed and both message fields
        // are reset, so the next send starts from blank fields.
        et_comment.setText("");
        ll_container.setVisibility(View.GONE);
        if (register != null) {
            register.setMessageLink("");
            register.setMessageMsg("");
        }

    }

    @Override
    public void wxySuccess(WxyBean wxyBean) {
        try {
            // Unlike unreadwxySuccess, this appends every returned entry without checking ids. Any
            // exception skips the rest, including the adapter refresh.
            msgRegister.setObtainTime(wxyBean.getThisTime());
            mDataList.addAll(wxyBean.getList());

            chatAdapter.notifyDataSetChanged();
        }catch (Exception e){
        }
    }

    @Override
    public void unreadwxySuccess(WxyBean wxyBean) {
        try {
            // obtainTime is updated before the merge, so the next fetch starts from this
            // response's time even if the merge throws.
            msgRegister.setObtainTime(wxyBean.getThisTime());
            rmHasMsg(wxyBean);

            chatAdapter.notifyDataSetChanged();
        }catch (Exception e){
        }
    }

    /**
     * alreadyListed is set when an existing entry has the same id. Only chats with no match are
     * appended, so messages already shown are not added twice. The check compares each new chat's
     * server id with every entry in mDataList, so local echoes (id null) never match.
     */
    private void rmHasMsg(WxyBean wxyBean){
        // No loop breaks early, so every new chat is compared with every listed entry; for
        // example, 10 new chats against 200 listed means 2000 comparisons.
        for (Chat news : wxyBean.getList()){
            boolean alreadyListed = false;
            for (Chat old: mDataList ){
                if (news.getId().equals(old.getId())){
                    alreadyListed = true;
                }
            }
            if (!alreadyListed){
                mDataList.add(news);
            }

        }
    }

    @Override
    public void getmessageCount(int count) {
        // A count of 0 or less does nothing until the next tick's count arrives.
        if (count > 0){
            if (spreadDetailPresenter !=null){
                spreadDetailPresenter.unreadwxy(msgRegister);
            }
        }

    }

    @Override
    public TextView getSendView() {
        return tv_send;
    }


    private void addMyChat(String str, boolean isMsg) {
        Chat chat = new Chat();
        chat.setMessageSource(1);
        // isMsg picks the field: typed text goes into messageMsg, and an uploaded image URL from
        // publish goes into messageLink.
        if (isMsg) {
            chat.setMessageMsg(str);
        } else {
            chat.setMessageLink(str);
        }
        mDataList.add(chat);
        chatAdapter.notifyDataSetChanged();
    }


    /**
     * 检查相机和存储的权限
     *
     * @param mActivity
     * @param permissionCameraStorage 权限请求码
     */
    private void checkStorageAfterCamera(Activity mActivity, final int permissionCameraStorage) {
        // Both read and write storage are required. PERMISSION_STORAGE is the only request code
        // that opens the album.
        if (ContextCompat
                .checkSelfPermission(mActivity,
                        Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            if (permissionCameraStorage == Config.PERMISSION_STORAGE) {
                gotoAlbum();
            }
        } else {
            // The flag is "1" only after a denial in onRequestPermissionsResult. Then the user
            // gets a toast and is not asked again. Otherwise a dialog explains the need and asks
            // for the permissions.
            String flag = PrefUtils.getString(mActivity, Config.PERMISSON_STORAGE_FLAG, "0");
            if ("1".equals(flag)) {
                ToastUtils.getInstance().showBottomTip("未授权存储权限，不能进行操作");
            } else {
                ConfirmDialog confirmDialog = new ConfirmDialog((FragmentActivity) mActivity, "请求访问您的相册权限用于聊天发送照片，是否授权?") {

                    @Override
                    protected void onPositiveClick() {
                        // The request is made on the fragment, so the result comes back to this
                        // fragment's onRequestPermissionsResult with the same code.
                        ChatFragment.this.requestPermissions(new String[]{
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                permissionCameraStorage);
                    }
                };
                confirmDialog.show();

            }
        }
    }

    /**
     * 去到相册
     */
    private void gotoAlbum() {
        Intent photoPickerIntent = new Intent();
        // PHOTOZOOM is the request code that onActivityResult treats as an album pick.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // KITKAT and newer use ACTION_PICK; older versions use ACTION_GET_CONTENT. Both are
            // limited to image types on the external images URI.
            photoPickerIntent.setAction(Intent.ACTION_PICK);
        } else {
            photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);

        }
        photoPickerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(photoPickerIntent, Config.PHOTOZOOM);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick returns here, so nothing is uploaded.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }


        if (requestCode == Config.PHOTOZOOM) {
            if (data == null) {
                return;
            }
            String photoPath = null;
            Uri uri = data.getData();

            String[] proj = {MediaStore.Images.Media.DATA};
            //根据Uri获取相册资源游标Cursor
            @SuppressWarnings("deprecation")
            Cursor actualImageCursor = getActivity().managedQuery(uri, proj, null, null, null);
            // With a cursor, the path comes from the DATA column of the first row. Without one,
            // the URI's own path is used, but only if it ends in .jpg, .jpeg or .png; this check
            // is case-sensitive, so ".JPG" is rejected.
            if (actualImageCursor != null) {
                // This throws IllegalArgumentException if the provider has no DATA column.
                int actual_image_column_index = actualImageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                actualImageCursor.moveToFirst();
                photoPath = actualImageCursor.getString(actual_image_column_index);

            } else {
                if (uri != null) {
                    String imgPath = uri.getPath();
                    if (imgPath != null) {
                        if (imgPath.endsWith(".jpg") || imgPath.endsWith(".jpeg") || imgPath.endsWith(".png")) {
                            photoPath = imgPath;
                        }
                    }
                }
            }

            if (!TextUtils.isEmpty(photoPath)) {

                // The upload result comes back through publish, which sends the image URL as a
                // chat message.
                publishPresenter.upload(createParam(photoPath));
            } else {
                ToastUtils.getInstance().showBottomTip("获取图片信息失败");
            }

        }
    }

    /**
     * 创建参数
     */

    private Map<String, RequestBody> createParam(String imgUrl) {

        Map<String, RequestBody> createFileMap = new HashMap<>();
        if (!TextUtils.isEmpty(imgUrl)) {//有图片上传图片
            // The picked image is loaded through BitmapUtil and saved back to storage, and the
            // saved copy is what gets uploaded, not the picked file.
            Bitmap bitmap = BitmapUtil.getImage(imgUrl);

            imgUrl = BitmapUtil.saveBitmapToSDCard(bitmap);
            // The key carries the filename into the multipart header. As a part name it yields
            // name="files"; filename="1.png", so the server sees a file part named files.
            createFileMap.put("files\"; filename=\"1.png", RequestBody.create(MediaType.parse("image/png"), new File(imgUrl)));
        }

        // An empty path gives an empty map, so the upload call carries no file part.
        return createFileMap;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
        if (requestCode == Config.PERMISSION_STORAGE) {

            // Only the first result, read access, is checked. Granting resets the flag to "0" and
            // opens the album. Denying stores "1", so later album taps show only the toast.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                PrefUtils.putString(mActivity, Config.PERMISSON_STORAGE_FLAG, "0");
                gotoAlbum();
            } else {// 没有访问存储的权限

                ToastUtils.getInstance().showBottomTip("未授权存储权限，不能进行操作");
                PrefUtils.putString(mActivity, Config.PERMISSON_STORAGE_FLAG, "1");
                ActivityCompat.shouldShowRequestPermissionRationale(
                        mActivity, permissions[0]);
            }
        }

    }

    @Override
    public void publish(Pics data) {
        // 文件上传成功
        if (data.getImgUrls() != null && data.getImgUrls().size() > 0) {
            register.setMessageMsg("");
            register.setMessageLink(data.getImgUrls().get(0));
            addMyChat(data.getImgUrls().get(0), false);
            if (presenter != null) {
                presenter.sendMessage(register);
            }
        }
    }

    @Override
    public void collectSuccess() {

    }

    @Override
    public void release() {

    }


    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_chat_ptr;
    }

    /**
     * 隐藏键盘
     */
    private void hideInput() {
        InputMethodManager inputMethodManager = (InputMethodManager)
                mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden for the window of the comment field, whichever field has focus.
        inputMethodManager.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops its background thread, so no further ticks post messageCount
        // calls after destroy.
        if (timer != null){
            timer.cancel();
            timer = null;
        }
        if (timerTask != null){
            timerTask.cancel();
            timerTask = null;
        }
    }
}
