/*
 * Answers connectivity questions and stores web-view cookies. Each method guards or catches its
 * own failures, so a caller gets false, -1 or a log line instead of an exception.
 */
package com.transsion.pay.paysdk.manager.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.CookieManager;

import com.transsion.pay.paysdk.manager.pay.PayUtil;

public class NetworkUtils {

    /**
     * A null context gives false without calling PayUtil.
     */
    public static boolean isNetConnected(Context context) {
        return context != null && PayUtil.isNetworkConnected(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return isNetConnected(context);
    }

    /**
     * The active network's type (ConnectivityManager.TYPE_*), or -1 without one.
     */
    public static int getNetworkState(Context context) {
        // Any failure is caught and reported as -1, the same as having no connected network; a
        // null context fails here too.
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // A network that is active but not yet connected also gives -1.
            return info != null && info.isConnected() ? info.getType() : -1;
        } catch (Throwable t) {
            return -1;
        }
    }

    /**
     * Sets a cookie ("name=value") for the host, for the pages the web views load.
     */
    public static void syncCookie(Context context, String host, String cookie) {
        // Failures are only logged, never passed to the caller.
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie(host, cookie);
            cookieManager.flush();
        } catch (Throwable t) {
            PaySDKLogUtil.logE("a", "syncCookie:" + t.getMessage());
        }
    }
}
