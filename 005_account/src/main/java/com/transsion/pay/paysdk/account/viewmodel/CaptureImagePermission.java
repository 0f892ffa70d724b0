/*
 * Handles the camera permission outcome for the QR code screen. When permission is granted, it
 * creates a temporary image file in the app's external pictures folder and stores that file's URI
 * in the shared MyQRCodeViewModel.photoUri. It then launches the camera with that URI as output
 * under model.cameraRequestCode, so result handling can read the capture from model.photoUri. When
 * permission is denied, it either shows a permission toast or asks again through the model,
 * passing itself as the listener.
 */
package com.transsion.pay.paysdk.account.viewmodel;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.transsion.pay.paysdk.account.R;
import com.transsion.pay.paysdk.account.utils.ToastUtil;
import com.transsion.pay.paysdk.manager.GlobalCache;
import com.transsion.pay.paysdk.manager.utils.AppPermissionUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CaptureImagePermission implements AppPermissionUtil.OnPermissionListener {
    public final MyQRCodeViewModel model;
    public final Activity activity;

    public CaptureImagePermission(MyQRCodeViewModel model, Activity activity) {
        this.model = model;
        this.activity = activity;
    }

    @Override
    public void onPermissionGranted() {
        // The capture intent is launched only if resolveActivity finds an app to handle it;
        // otherwise a grant has no visible effect.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            // Create a temp file in the app's pictures folder
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            // createTempFile puts random characters between this prefix and the suffix, so names
            // look like JPEG_yyyyMMdd_HHmmss_<random>.png and do not collide within one second.
            String imageFileName = "JPEG_" + timeStamp + "_";
            File storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            File photoFile = null;
            try {
                // On IOException the trace is printed and photoFile stays null, which skips the
                // camera launch below.
                photoFile = File.createTempFile(imageFileName, ".png", storageDir);
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (photoFile != null) {
                // Continue only if the File was successfully created
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    model.photoUri = FileProvider.getUriForFile(activity,
                            activity.getPackageName() + model.fileProviderSuffix,
                            photoFile);
                } else {
                    model.photoUri = Uri.fromFile(photoFile);
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, model.photoUri);
                activity.startActivityForResult(intent, model.cameraRequestCode);
            }
        }
    }

    @Override
    public void onPermissionDenied(boolean neverPermissionShow) {
        // True means the user chose not to be asked again, so only a toast appears; otherwise the
        // request repeats with this same listener, so each plain denial prompts again.
        if (neverPermissionShow) {
            ToastUtil.showToast(GlobalCache.getInstance().mContext, activity.getString(R.string.read_write_permission));
        } else {
            model.requestCameraPermissions(activity, this);
        }
    }
}
