/*
 * Builds a Toast around an inflated custom layout that holds a text view and an image view. The
 * constructor inflates the layout, finds both views, then sets centred gravity with space_0
 * offsets, a short duration and the layout as the toast's view. Callers then set the message and
 * image and call show.
 */
package com.an.youzhu.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.an.youzhu.R;

public class CustomToast {
    private Toast toast;
    private Context mContext;
    private TextView mTxtMsg;
    private ImageView im_toast_img;
    private View mToastView;

    /**
     * 创建CustomToast对象
     * 初始化自定义布局
     * 初始化布局参数设置
     *
     * @param context 上下文
     */
    public CustomToast(Context context) {
        mContext = context;
        // Inflated with no parent, so the layout's root params are not resolved against any
        // container.
        mToastView = LayoutInflater.from(mContext).inflate(R.layout.customtoast, null);
        mTxtMsg = mToastView.findViewById(R.id.tv_toast);
        im_toast_img = mToastView.findViewById(R.id.iv_toast);

        toast = new Toast(mContext);
        // Runs only after toast is created, because initToast sets gravity, duration and view on
        // it.
        initToast();
    }

    private void initToast() {
        setTopGravity();
        toast.setDuration(Toast.LENGTH_SHORT);//显示时长
        toast.setView(mToastView);//展示视图
    }


    public void setTopGravity() {//居中显示
        int xOffset = (int) mContext.getResources().getDimension(R.dimen.space_0);
        int yOffset = (int) mContext.getResources().getDimension(R.dimen.space_0);
        // OR-ing CENTER with itself is still CENTER, so the toast sits mid-screen, shifted by the
        // two offsets.
        toast.setGravity(Gravity.CENTER|Gravity.CENTER, xOffset, yOffset);
    }

    /**
     * Applies exactly the same centred gravity and offsets as setTopGravity.
     */
    public void setBottomGravity() {//居中显示
        int xOffset = (int) mContext.getResources().getDimension(R.dimen.space_0);
        int yOffset = (int) mContext.getResources().getDimension(R.dimen.space_0);
        toast.setGravity(Gravity.CENTER|Gravity.CENTER, xOffset, yOffset);
    }


    public void setMessage(CharSequence msg) {
        mTxtMsg.setText(msg);
    }

    /**
     * Takes a string resource id, which TextView.setText(int) resolves.
     */
    public void setMessage(int msgtxt) {
        mTxtMsg.setText(msgtxt);
    }


    public void setToastImg(int imgResId) {
        // Set as the background, so the image is stretched to the ImageView's bounds.
        im_toast_img.setBackgroundResource(imgResId);
    }

    public void show() {
        if (toast != null) {
            toast.show();
        }
    }
}
