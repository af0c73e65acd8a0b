/*
 * Reads and writes strings and booleans in one private SharedPreferences file; each call looks the
 * file up again through the Context.
 */
package com.an.youzhu.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Strings and flags kept in the app's one preferences file.
 */
public class PrefUtils {

    private static SharedPreferences prefs(Context context) {
        // Every method uses the same file, "youzhu", in private mode.
        return context.getSharedPreferences("youzhu", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public static void putString(Context context, String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so a following
        // getString already sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
