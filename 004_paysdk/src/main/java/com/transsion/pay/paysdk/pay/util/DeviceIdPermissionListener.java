/*
 * Finishes the fallback path after the READ_PHONE_STATE request. Granted or denied, it builds or
 * reuses the DeviceIdManager singleton and reports its UUID string to the original callback with
 * the flag false. The permission result therefore does not change which ID is returned.
 */
package com.transsion.pay.paysdk.pay.util;

import com.transsion.pay.paysdk.manager.GlobalCache;
import com.transsion.pay.paysdk.manager.utils.AppPermissionUtil;

class DeviceIdPermissionListener implements AppPermissionUtil.OnPermissionListener {
    final DeviceIdAdIdCallback owner;

    DeviceIdPermissionListener(DeviceIdAdIdCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onPermissionGranted() {
        DeviceIdManager deviceIdManager = DeviceIdManager.getInstance(GlobalCache.getInstance().mContext);
        String deviceId = deviceIdManager.getDeviceId().toString();
        owner.callback.onDeviceId(deviceId, false);
    }

    @Override
    public void onPermissionDenied(boolean isStopRequestAndGoSetting) {
        DeviceIdManager deviceIdManager = DeviceIdManager.getInstance(GlobalCache.getInstance().mContext);
        String deviceId = deviceIdManager.getDeviceId().toString();
        owner.callback.onDeviceId(deviceId, false);
    }
}
