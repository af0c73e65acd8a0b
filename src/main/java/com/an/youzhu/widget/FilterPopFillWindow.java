/*
 * Full-screen, focusable popup with a title, a tip and a single text field. The finish button
 * closes it only when the field is non-empty and, if maxLength is positive, no longer than that.
 * Otherwise it shows a bottom toast and stays open. Every close path goes through dismiss, which
 * hands the trimmed text to the FinishListener and hides the keyboard. Cancel clears the field
 * first, so the listener then receives an empty string.
 */
package com.an.youzhu.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.an.youzhu.R;
import com.an.youzhu.listener.FilterCloseListener;
import com.an.youzhu.utils.ToastUtils;

public class FilterPopFillWindow extends PopupWindow implements View.OnClickListener, FilterCloseListener {

    private Context context;
    private View mMenuView;
    private TextView tv_title;
    private TextView tv_finish;
    private TextView tv_cancel;
    private TextView tv_tip;
    private EditText et;
    StatusView status_view;
    private FinishListener finishListener;
    private int maxLength;

    /**
     * Zero or a negative value turns the length check off; length is counted in chars before
     * trimming.
     */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public void setTitle(String title, String tip) {
        tv_title.setText(title);
        tv_tip.setText(tip);
    }

    //实现onClick方法
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                et.setText("");
                dismiss();
                break;
            case R.id.tv_finish:
                // Whitespace-only text passes this check, yet the listener later gets it trimmed,
                // so "  " arrives as an empty string.
                if (TextUtils.isEmpty(et.getText().toString())) {
                    ToastUtils.getInstance().showBottomTip("请填写内容");
                    return;
                }
                // With maxLength 10, an 11-char entry keeps the popup open and shows the limit.
                if (maxLength > 0 && et.getText().toString().length() > maxLength) {
                    ToastUtils.getInstance().showBottomTip("内容不超过" + maxLength);
                    return;
                }
                dismiss();
                break;
            default:
                dismiss();
                break;
        }
    }

    @Override
    public void close() {
        dismiss();
    }

    public FilterPopFillWindow(final Context context) {
        super(context);

        this.context=context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popup_fill_filter, null);
        status_view = mMenuView.findViewById(R.id.status_view);
        tv_finish = mMenuView.findViewById(R.id.tv_finish);
        tv_cancel = mMenuView.findViewById(R.id.tv_cancel);
        tv_finish.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_title = mMenuView.findViewById(R.id.tv_title);
        tv_tip = mMenuView.findViewById(R.id.tv_tip);
        et = mMenuView.findViewById(R.id.et);
        et.setText("");

        //设置弹出窗体的View
        this.setContentView(mMenuView);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体可获取焦点
        this.setFocusable(true);
        //设置弹出窗体动画效果
        this.setAnimationStyle(R.style.analyse_more_anim_style);
        //实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0x00000000);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
    }

    @Override
    public void dismiss() {
        // The listener runs before the window closes and on every dismissal, cancel included, so
        // it has to accept an empty string.
        if (finishListener != null) {
            finishListener.onFinish(et.getText().toString().trim());
        }
        hideInput();
        super.dismiss();
    }

    /**
     * Receives the trimmed field text each time the popup is dismissed.
     */
    public interface FinishListener {
        void onFinish(String result);
    }

    private  void hideInput() {
        // Called before super.dismiss, while et still belongs to a shown window, so its token is
        // used to hide the keyboard.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }
}
