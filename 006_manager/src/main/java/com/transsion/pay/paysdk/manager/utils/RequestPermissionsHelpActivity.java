/*
 * Runs one permission request for a listener. start keeps the listener in a static field and
 * launches this page, which either asks the system for the permissions or opens the app's details
 * settings. answer then hands the outcome to the listener and finishes the page. On the settings
 * path the page relies on its pause/resume pair: onPause records that it left for settings, and
 * the next onResume checks the permissions again. answer clears the static listener before calling
 * it, so one start gets at most one answer.
 */
package com.transsion.pay.paysdk.manager.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

/**
 * A see-through page that asks for permissions (or, with goSetting, sends the user to the app's
 * system settings) and answers the listener once.
 */
public class RequestPermissionsHelpActivity extends Activity {

    public static final int REQUEST_CODE = 1001;

    /** A listener can't travel in an Intent; there is one request at a time. */
    public static AppPermissionUtil.OnPermissionListener sListener;

    public String[] permissions;
    public boolean goSetting;
    /**
     * Set only on the settings path; onPause copies it into leftForSetting.
     */
    public boolean settingOpened;
    /**
     * Still false during the onResume that follows onCreate, so the page doesn't answer before the
     * settings screen has covered it; it turns true only once the page has paused.
     */
    public boolean leftForSetting;

    public static void start(Context context, String[] permissions, AppPermissionUtil.OnPermissionListener listener, boolean goSetting) {
        sListener = listener;
        Intent intent = new Intent(context, RequestPermissionsHelpActivity.class);
        intent.putExtra("permissions", permissions);
        intent.putExtra("goSetting", goSetting);
        // The context may be the application's.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissions = getIntent().getStringArrayExtra("permissions");
        goSetting = getIntent().getBooleanExtra("goSetting", false);
        if (permissions == null || permissions.length == 0) {
            // Nothing to ask for counts as granted.
            answer(true, false);
        } else if (goSetting) {
            settingOpened = true;
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", getPackageName(), null));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            requestPermissions(permissions, REQUEST_CODE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        leftForSetting = settingOpened;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from the system settings: check what the user turned on there.
        if (leftForSetting) {
            // A denial here is reported with stopAsking true, since the user just left the
            // settings without granting everything.
            answer(allGranted(), true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, as from a cancelled request, counts as denied with stopAsking false.
        // For example, with two permissions, one granted and one denied with "don't ask again",
        // granted is false and stopAsking is true.
        boolean granted = grantResults.length > 0;
        boolean stopAsking = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                // Denied with "don't ask again": only the settings can grant it now.
                stopAsking |= !shouldShowRequestPermissionRationale(permissions[i]);
            }
        }
        answer(granted, stopAsking);
    }

    public boolean allGranted() {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void answer(boolean granted, boolean stopAsking) {
        AppPermissionUtil.OnPermissionListener listener = sListener;
        sListener = null;
        // The page finishes even when no listener is left to answer, for example on a second
        // answer after the first cleared sListener.
        finish();
        if (listener == null) {
            return;
        }
        if (granted) {
            listener.onPermissionGranted();
        } else {
            listener.onPermissionDenied(stopAsking);
        }
    }
}
