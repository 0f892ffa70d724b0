/*
 * Produces one UUID per installation and persists it in a private preferences file, keeping it in
 * a static field shared by every caller. The constructor runs once through getInstance and either
 * reuses the stored value or derives a new one and commits it. loadDeviceId only reads the stored
 * value, so it returns null while nothing has been saved. getDeviceId returns whatever the static
 * field holds.
 */
package com.transsion.pay.paysdk.pay.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceIdManager {
    private static UUID deviceId;

    private static DeviceIdManager instance;

    /**
     * Creates the instance on the first call. Only that first call's context is used.
     */
    public static DeviceIdManager getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceIdManager(context);
        }
        return instance;
    }

    /**
     * Double-checked on the class lock, so concurrent first constructions derive and store the ID
     * only once.
     */
    private DeviceIdManager(Context context) {
        if (deviceId == null) {
            synchronized (DeviceIdManager.class) {
                if (deviceId == null) {
                    SharedPreferences prefs = context.getSharedPreferences("tobindevice_id.xml", Context.MODE_PRIVATE);
                    String id = prefs.getString("device_id", null);
    
                    if (!TextUtils.isEmpty(id)) {
                        deviceId = UUID.fromString(id);
                    } else {
                        final String androidId = Settings.Secure.getString(
                                context.getContentResolver(),
                                Settings.Secure.ANDROID_ID
                        );
    
                        // Both values are empty strings, so the combined-hash branch is skipped
                        // and the else branch picks the ID.
                        final String tmDevice, tmSerial;
                        tmDevice = "";
                        tmSerial = "";
    
                        if (!TextUtils.isEmpty(tmDevice) && !TextUtils.isEmpty(tmSerial)) {
                            long tmDevHash = tmDevice.hashCode();
                            long tmSerHash = tmSerial.hashCode();
                            long tmMsb = tmDevHash << 32;
                            long tmLsb = tmSerHash & 0xffffffff;
                            deviceId = new UUID(androidId.hashCode(), tmMsb | tmLsb);
                        } else {
                            // A non-empty ANDROID_ID other than the excluded value, on API level O
                            // or lower, gives a name-based UUID, so the same ANDROID_ID always
                            // maps to the same UUID. Otherwise a random UUID is used.
                            if (!TextUtils.isEmpty(androidId) && !"9774d56d682e549c".equals(androidId) && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
                                deviceId = UUID.nameUUIDFromBytes(androidId.getBytes());
                            } else {
                                deviceId = UUID.randomUUID();
                            }
                        }
                        // commit writes synchronously, so the ID is stored before the constructor
                        // returns.
                        prefs.edit().putString("device_id", deviceId.toString()).commit();
                    }
                }
            }
        }
    }

    /**
     * Never generates an ID. Before the first save it returns null, which DeviceIdUtil uses to
     * start the advertising ID path.
     */
    public static UUID loadDeviceId(Context context) {
        if (deviceId != null) {
            return deviceId;
        } else {
            SharedPreferences prefs = context.getSharedPreferences("tobindevice_id.xml", Context.MODE_PRIVATE);
            final String id = prefs.getString("device_id", null);

            if (!TextUtils.isEmpty(id)) {
                deviceId = UUID.fromString(id);
            }
            return deviceId;
        }
    }

    public UUID getDeviceId() {
        return deviceId;
    }
}
