package com.transsion.pay.paysdk.pay.util;

import com.transsion.pay.paysdk.manager.GlobalCache;
import com.transsion.pay.paysdk.manager.utils.PermissionHelper;

/**
 * Both outcomes report the same value: the DeviceIdManager UUID, created and stored if absent,
 * with isGaid false.
 */
class DeviceIdPermissionListener implements PermissionHelper.PermissionListener {
    final DeviceIdAdIdCallback owner;

    DeviceIdPermissionListener(DeviceIdAdIdCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onGranted() {
        DeviceIdManager deviceIdManager = DeviceIdManager.getInstance(GlobalCache.getInstance().context);
        String deviceId = deviceIdManager.getDeviceId().toString();
        owner.callback.onDeviceId(deviceId, false);
    }

    @Override
    public void onDenied() {
        DeviceIdManager deviceIdManager = DeviceIdManager.getInstance(GlobalCache.getInstance().context);
        String deviceId = deviceIdManager.getDeviceId().toString();
        owner.callback.onDeviceId(deviceId, false);
    }
}
