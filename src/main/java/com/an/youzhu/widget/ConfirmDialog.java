/*
 * Wraps a SuperDialog.Builder that the constructor configures once, either as a message prompt
 * with cancel and OK buttons or as an item list; show builds it. Subclasses supply
 * onPositiveClick, which the OK button calls, while the cancel button has no listener. The
 * setTipId overloads turn either a string resource id or plain text into the message.
 */
package com.an.youzhu.widget;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.an.youzhu.widget.superdialog.SuperDialog;

public abstract class ConfirmDialog {

    private SuperDialog.Builder sd;
    private FragmentActivity mContext;

    /**
     * 设置确定按钮触发功能
     */
    protected abstract void onPositiveClick();

    /**
     * Resolves the id through mContext, so the constructor must assign mContext before calling
     * this overload.
     */
    protected String setTipId(int res) {
        return mContext.getResources().getString(res);
    }

    protected String setTipId(String res) {
        return res;
    }

    public ConfirmDialog(FragmentActivity mContext, int res) {
        // Assigned before the builder chain because setMessage resolves its text through setTipId,
        // which reads mContext.
        this.mContext = mContext;
        sd = new SuperDialog.Builder(mContext)
                .setMessage(setTipId(res), 0, 45)
                .setNegativeButton("取消", 0, 45, 130, null)
                .setPositiveButton("确定", 0, 45, 130, new SuperDialog.OnClickPositiveListener() {
                    @Override
                    public void onClick(View v) {
                        onPositiveClick();
                    }
                });

    }

    public ConfirmDialog(FragmentActivity mContext, String res) {
        this.mContext = mContext;
        sd = new SuperDialog.Builder(mContext)
                .setMessage(setTipId(res), 0, 45)
                .setNegativeButton("取消", 0, 45, 130, null)
                .setPositiveButton("确定", 0, 45, 130, new SuperDialog.OnClickPositiveListener() {
                    @Override
                    public void onClick(View v) {
                        onPositiveClick();
                    }
                });

    }

    /**
     * List form: no message and no buttons are set, so onPositiveClick is never reached through
     * this constructor.
     */
    public ConfirmDialog(FragmentActivity mContext, String[] items, SuperDialog.OnItemClickListener itemClickListener) {
        this.mContext = mContext;
        sd = new SuperDialog.Builder(mContext)
                .setItems(items, itemClickListener);
    }

    /**
     * 展示弹窗
     */
    public void show() {
        if (sd != null) {
            sd.build();
        }
    }
}
