/*
 * Stand-in for the toast helper of the transsion core library, which no registry here serves:
 * only the member this project calls. It shows a real Toast in the running app.
 */
package com.transsion.core.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.transsion.core.deviceinfo.DeviceInfo;

public class ToastUtil {

    public static void showToast(final int resId) {
        final Context context = DeviceInfo.application();
        if (context == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
