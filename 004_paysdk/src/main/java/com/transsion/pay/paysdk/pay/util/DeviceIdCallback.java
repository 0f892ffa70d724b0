/*
 * Receives the resolved device ID and a flag set by whichever path produced it.
 */
package com.transsion.pay.paysdk.pay.util;

public interface DeviceIdCallback {
    void onDeviceId(String id, boolean isGaid);
}
