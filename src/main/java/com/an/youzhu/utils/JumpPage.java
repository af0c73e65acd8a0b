/*
 * Builds an Intent for CommonActivity that carries the PageInfo and an optional Bundle, then
 * starts it from any Context.
 */
package com.an.youzhu.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.an.youzhu.base.activity.CommonActivity;
import com.an.youzhu.base.bean.PageInfo;
import com.an.youzhu.constant.Config;

/**
 * Opens a page (a fragment described by PageInfo) in CommonActivity.
 */
public class JumpPage {

    public static void jump(Context context, PageInfo pageInfo) {
        jump(context, pageInfo, null);
    }

    public static void jump(Context context, PageInfo pageInfo, Bundle bundle) {
        Intent intent = new Intent(context, CommonActivity.class);
        intent.putExtra(Config.PAGE_ARG, pageInfo);
        // The bundle extra is added only when it is non-null, so the receiver must allow it to be
        // absent.
        if (bundle != null) {
            intent.putExtra(Config.BUNDLE_ARG, bundle);
        }
        // A Context that is not an Activity, such as the application, cannot start an activity
        // without FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
