/*
 * Sends info, debug and error messages to the Android log under one fixed tag, but only while the
 * static isLogOpen switch, false by default, has been turned on.
 */
package com.transsion.pay.paysdk.manager.utils;

import android.util.Log;

public class PaySDKLogUtil {
    public static boolean isLogOpen = false;

    public static void logI(String tag, String content) {
        if (isLogOpen) {
            Log.i("TranssionPay", content);
        }
    }

    public static void logD(String tag, String content) {
        if (isLogOpen) {
            Log.d("TranssionPay", content);
        }
    }

    public static void logE(String tag, String content) {
        if (isLogOpen) {
            Log.e("TranssionPay", content);
        }
    }
}
