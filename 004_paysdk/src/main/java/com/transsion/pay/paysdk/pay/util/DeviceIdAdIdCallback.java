/*
 * Continues the device ID lookup after the advertising ID fetch. A non-empty ID goes straight to
 * the DeviceIdCallback with the flag true. A null or empty one requests READ_PHONE_STATE, and
 * DeviceIdPermissionListener then reports the locally generated ID.
 */
package com.transsion.pay.paysdk.pay.util;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import com.transsion.pay.paysdk.manager.utils.AppPermissionUtil;
import com.transsion.pay.paysdk.pay.config.SdkConfig;

final class DeviceIdAdIdCallback implements AdvertisingIdHelper.AdIdCallback {
    final DeviceIdCallback callback;
    final Context context;

    DeviceIdAdIdCallback(DeviceIdCallback callback,Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onResult(String adId) {
        if (!TextUtils.isEmpty(adId)) {
            callback.onDeviceId(adId, true);
        } else {
            String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE};
            SdkConfig.enabled = false;
            AppPermissionUtil.requestPermissions(context, permissions, new DeviceIdPermissionListener(this));
        }
    }
}
