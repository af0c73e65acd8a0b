/*
 * Static view helpers: create a BaseFragment by reflection, reject a second click within 500 ms,
 * and convert dp to pixels.
 */
package com.an.youzhu.utils;

import android.content.Context;
import android.os.SystemClock;

import com.an.youzhu.base.fragment.BaseFragment;

/**
 * View helpers: fragment creation by class, double-click guard and dp conversion.
 */
public class ViewUtils {

    private static long lastClickTime;

    public static BaseFragment createFragment(Class<?> clazz) {
        try {
            // The class needs a public no-argument constructor and must be a BaseFragment. Any
            // failure, the cast included, is rethrown as IllegalArgumentException.
            return (BaseFragment) clazz.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot create fragment " + clazz, e);
        }
    }

    public static boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        // A rejected click does not move lastClickTime. Clicks at 0, 400 and 600 ms give false,
        // true and false, because 600 − 0 ≥ 500.
        if (now - lastClickTime < 500) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel. For example, 10 dp at density 2.75 gives 27.5 +
        // 0.5, so 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
