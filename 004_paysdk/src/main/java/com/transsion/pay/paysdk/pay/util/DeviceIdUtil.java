/*
 * Resolves a device ID. A saved UUID is returned at once with the flag true; otherwise the
 * advertising ID lookup starts, and DeviceIdAdIdCallback falls back to a generated UUID.
 */
package com.transsion.pay.paysdk.pay.util;

import android.content.Context;

import com.transsion.pay.paysdk.manager.GlobalCache;

import java.util.UUID;

public class DeviceIdUtil {
    /**
     * get deviceId
     */
    public static void obtainDeviceId(Context context, final DeviceIdCallback callback) {
        UUID savedId = DeviceIdManager.loadDeviceId(context);
        if (savedId != null) {
            callback.onDeviceId(savedId.toString(), true);
            return;
        }
        AdvertisingIdHelper.fetchAdvertisingId(GlobalCache.getInstance().mContext, new DeviceIdAdIdCallback(callback,context));

    }


}
