/*
 * Resolves a device identifier into the static adInfo as a side effect of construction: the secure
 * Android id, else a random UUID kept in private preferences.
 */
package payn.adid;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Device info used in place of the advertising id when there is none: the Android id, else an
 * id made once and kept in the app's preferences.
 */
public final class PermissionHelper {
    public static PermissionHelper instance;
    /**
     * Holds the last id the constructor resolved; it stays empty until a PermissionHelper is
     * created.
     */
    public static String adInfo = "";

    public PermissionHelper(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            SharedPreferences sp = context.getSharedPreferences("paynicorn_lite_device", Context.MODE_PRIVATE);
            id = sp.getString("device_id", "");
            // A stored UUID is reused, so later constructions give the same value for as long as
            // the preference file lasts.
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString();
                sp.edit().putString("device_id", id).apply();
            }
        }
        adInfo = id;
    }
}
