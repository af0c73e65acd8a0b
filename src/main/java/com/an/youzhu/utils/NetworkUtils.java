/*
 * Static checks for the active network and for a proxy set through JVM system properties.
 */
package com.an.youzhu.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

/**
 * Network state checks.
 */
public class NetworkUtils {

    public static boolean isNetworkConnected(Context context) {
        // A null context, a missing ConnectivityManager or no active network all return false.
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when the system has an HTTP proxy set (host and port).
     */
    public static boolean checkProxy(Context context) {
        // Reads only system properties; the context parameter is not used.
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(port)) {
            return false;
        }
        try {
            // The port must parse as a positive integer. For example, "8888" gives true, while "0"
            // or "abc" gives false.
            return Integer.parseInt(port.trim()) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
