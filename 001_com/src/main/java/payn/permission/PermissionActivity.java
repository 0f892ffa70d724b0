/*
 * Runtime permission flow. start checks every permission and calls back at once when all are held;
 * otherwise it stores the callback in a static field and launches this activity, which requests
 * the permissions and hands the callback back when the answer arrives.
 */
package payn.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Asks the user for permissions on a screen of its own and calls back once they are answered.
 * When every permission is already granted no screen is shown.
 */
public class PermissionActivity extends Activity {
    public static PermissionCallback callback;

    public static void start(Context context, String[] permissions, PermissionCallback permissionCallback) {
        boolean granted = true;
        for (String permission : permissions) {
            // Using &= keeps the loop going over every permission; a single one not granted leaves
            // granted false.
            granted &= context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            permissionCallback.onPermissionsGranted();
            return;
        }
        // The field is static, so it keeps only the latest pending callback; a second start before
        // the answer replaces the first.
        callback = permissionCallback;
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra("permissions", permissions);
        // Needed because context may be an application or service context rather than an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity skips a second request, so a rotation does not stack another
        // prompt.
        if (savedInstanceState == null) {
            requestPermissions(getIntent().getStringArrayExtra("permissions"), 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        finish();
        // The callback is read and cleared before it is called, so a callback that calls start
        // again gets a fresh slot that this code does not then wipe.
        PermissionCallback permissionCallback = callback;
        callback = null;
        if (permissionCallback != null) {
            permissionCallback.onPermissionsGranted();
        }
    }
}
