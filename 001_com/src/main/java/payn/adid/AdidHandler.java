/*
 * Delivers an ID string to the ResultCallback. A non-empty advertising ID goes straight through,
 * while a null or empty one falls back to the string form of PermissionHelper.adInfo. On API 22
 * and lower the fallback runs at once; on newer releases PermissionActivity is started with the
 * storage and phone-state permissions, and the fallback runs from its granted callback.
 */
package payn.adid;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import payn.callback.ResultCallback;
import payn.permission.PermissionActivity;
import payn.permission.PermissionCallback;

public final class AdidHandler implements AdvertisingIdClient.AdvertisingCallback {

    public final ResultCallback listener;
    public final Context context;

    public AdidHandler(ResultCallback listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    public void handleAdId(String adid) {
        if (!TextUtils.isEmpty(adid)) {
            listener.onResult(adid);
        } else {
            // 获取不到 Adid 时使用手机信息
            final String[] permissionList = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE
            };
            PermissionCallback callback = new PermissionCallback() {
                @Override
                public void onPermissionsGranted() {
                    Context app = context.getApplicationContext();
                    // PermissionHelper.instance is created lazily with the application context
                    // before adInfo is read.
                    if (PermissionHelper.instance == null) {
                        PermissionHelper.instance = new PermissionHelper(app);
                    }
                    String phoneInfo = PermissionHelper.adInfo.toString();
                    listener.onResult(phoneInfo);
                }
            };
            // 判空
            if (context == null) {
                throw new NullPointerException("context参数为空，或者listener参数为空");
            }
            // From API 23 these permissions are granted at runtime, so only older releases skip
            // the prompt.
            if (Build.VERSION.SDK_INT <= 22) {
                callback.onPermissionsGranted();
            } else {
                PermissionActivity.start(context, permissionList, callback);
            }
        }
    }

}
