/*
 * A singleton that shows messages through CustomToast. init must be called before getInstance,
 * which otherwise returns null.
 */
package com.an.youzhu.utils;

import android.content.Context;

import com.an.youzhu.widget.CustomToast;

/**
 * Shows short messages through the app's CustomToast.
 */
public class ToastUtils {

    private static ToastUtils instance;
    private final Context context;

    private ToastUtils(Context context) {
        // Keeps the application context, so the long-lived singleton does not hold an Activity.
        this.context = context.getApplicationContext();
    }

    public static void init(Context context) {
        // Each call replaces the previous instance.
        instance = new ToastUtils(context);
    }

    public static ToastUtils getInstance() {
        return instance;
    }

    public void showBottomTip(String msg) {
        // A new CustomToast is made for every message.
        CustomToast toast = new CustomToast(context);
        toast.setMessage(msg);
        toast.show();
    }

    /**
     * Resolves a string resource and shows it the same way as a text message.
     */
    public void showBottomTip(int stringRes) {
        showBottomTip(context.getString(stringRes));
    }

    public void showFail(String msg) {
        showBottomTip(msg);
    }

    public void showNetFail() {
        showBottomTip("网络连接失败，请检查网络");
    }
}
