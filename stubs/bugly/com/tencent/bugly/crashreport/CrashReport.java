// Stand-in for Bugly's CrashReport: instead of uploading crashes, it keeps the app id and logs each
// uncaught exception on the device log before handing it to the previous handler.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    private static String appId;

    public static synchronized void initCrashReport(Context context, String appId, boolean debug) {
        boolean installed = CrashReport.appId != null;
        CrashReport.appId = appId;
        if (debug) Log.d("CrashReport", "crash logging on for app " + appId);
        if (installed) return;
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            Log.e("CrashReport", "app " + CrashReport.appId + ": uncaught exception in thread " + thread.getName(), error);
            if (previous != null) previous.uncaughtException(thread, error);
        });
    }
}
