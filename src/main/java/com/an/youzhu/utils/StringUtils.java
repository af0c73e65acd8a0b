/*
 * Static helpers for empty checks, the app version name, phone masking and conversion between Date
 * and second timestamps.
 */
package com.an.youzhu.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * String, version and time helpers.
 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        // Only null and zero length count as empty; a string of spaces does not.
        return s == null || s.length() == 0;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string instead of throwing when the package cannot be found.
            return "";
        }
    }

    /**
     * "13812345678" becomes "138****5678"; anything that is not 11 digits is returned unchanged.
     */
    public static String hidePhoneByRegular(String phone) {
        if (phone == null || !phone.matches("\\d{11}")) {
            return phone;
        }
        return phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }

    public static long getSecondTimestamp(Date date) {
        // Integer division drops the milliseconds. For example, 1500 ms gives 1.
        return date.getTime() / 1000;
    }

    public static String secondtimestampToDateStr(Long seconds) {
        if (seconds == null) {
            return "";
        }
        // The seconds are turned back into milliseconds and formatted in the device's default time
        // zone, for example "2020-01-02 08:30".
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(seconds * 1000));
    }
}
