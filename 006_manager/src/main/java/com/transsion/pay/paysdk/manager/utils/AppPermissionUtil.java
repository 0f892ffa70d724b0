/*
 * Requests runtime permissions and reports the outcome through a listener. On API level 22 and
 * below, or when every permission is already granted, the listener is called at once on the
 * calling thread. Otherwise only the ungranted permissions are handed to
 * RequestPermissionsHelpActivity, which takes over the callback.
 */
package com.transsion.pay.paysdk.manager.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行代码实现 Android 6.0 动态权限管理
 */
public class AppPermissionUtil {

    /**
     * 请求权限
     *
     * @param permissions 需要的权限
     * @param listener    回调
     */
    public static void requestPermissions(Context context, String[] permissions, OnPermissionListener listener) {
        // Both arguments are checked up front because the listener is used on every path below.
        if (context == null || listener == null) {
            throw new NullPointerException("context参数为空，或者listener参数为空");
        }
        //系统版本低于等于5.1
        if (Build.VERSION.SDK_INT <= 22) {
            listener.onPermissionGranted();
            return;
        }
        //收集尚未授予的权限
        List<String> request = new ArrayList<>();
        // Only missing permissions are passed on; a null array throws here.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                request.add(permission);
            }
        }
        if (request.isEmpty()) {
            listener.onPermissionGranted();
        } else {
            RequestPermissionsHelpActivity.start(context, request.toArray(new String[request.size()]), listener, false);
        }
    }

    public interface OnPermissionListener {
        void onPermissionGranted();

        /**
         * 权限拒绝
         *
         * @param isStopRequestAndGoSetting true:选中不在提示，去系统设置手动开启
         */
        void onPermissionDenied(boolean isStopRequestAndGoSetting);
    }

    /**
     * Launches the same helper with the last flag true instead of false, passing all given
     * permissions without filtering them.
     */
    public static void skipSysSet(Activity context, String[] permissions, OnPermissionListener listener) {
        RequestPermissionsHelpActivity.start(context, permissions, listener, true);
    }


}
