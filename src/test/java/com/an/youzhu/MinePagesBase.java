package com.an.youzhu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.an.youzhu.base.bean.PageInfo;
import com.an.youzhu.constant.Config;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** Helpers shared by the mine-area job tests (mine, settings, account, personal data, pages, widgets). */
public abstract class MinePagesBase extends AppTestBase {

    /** Starts the app (a stored user when one is given) and shows the mine tab. */
    static Activity startAtMine() {
        Activity main = startApp();
        tab(main, R.id.tab_mine);
        return main;
    }

    static void tab(Activity main, int id) {
        ((BottomNavigationView) main.findViewById(R.id.bottomBar)).setSelectedItemId(id);
        idle();
    }

    /** Taps the view and tells what followed: "Page", "Page:arg", "Activity" or "toast text"; consumes it. */
    static String tap(Activity activity, int id) {
        ShadowToast.reset();
        click(activity.findViewById(id));
        String page = opened();
        return page != null ? page : lastToast();
    }

    /** The activity or page last started, as "Page" or "Page:type" (or querytype, url); consumed; null when none. */
    static String opened() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        if (intent.getSerializableExtra(Config.PAGE_ARG) == null) {
            return intent.getComponent().getClassName().replaceAll(".*\\.", "");
        }
        String page = ((PageInfo) intent.getSerializableExtra(Config.PAGE_ARG)).getClazz().getSimpleName();
        Bundle args = intent.getBundleExtra(Config.BUNDLE_ARG);
        return args == null ? page : page + ":" + args.getString("type", args.getString("querytype", args.getString("url")));
    }

    /** As follow(), but hands back the controller so a test can pause and resume the page. */
    static ActivityController<? extends Activity> followController() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }

    static Fragment page(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.contentContainer);
    }

    /** True once the image view shows a picture other than its layout's default. */
    static boolean loadedPicture(ImageView view) {
        Drawable d = view.getDrawable();
        return d != null && shadowOf(d).getCreatedFromResId() == -1;
    }

    static JSONObject as(JSONObject user, Object... pairs) {
        JSONObject body = new JSONObject();
        body.put("userId", user.getString("userId"));
        body.put("token", user.getString("token"));
        for (int i = 0; i < pairs.length; i += 2) {
            body.put((String) pairs[i], pairs[i + 1]);
        }
        return body;
    }
}
