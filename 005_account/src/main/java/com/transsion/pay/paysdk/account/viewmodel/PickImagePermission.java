/*
 * Handles the storage permission outcome for picking an image on the QR code screen. When granted,
 * it opens a content picker for any image type under model.storageRequestCode. When denied, it
 * either shows a toast or asks again through the model.
 */
package com.transsion.pay.paysdk.account.viewmodel;

import android.app.Activity;
import android.content.Intent;

import com.transsion.pay.paysdk.account.R;
import com.transsion.pay.paysdk.account.utils.ToastUtil;
import com.transsion.pay.paysdk.manager.GlobalCache;
import com.transsion.pay.paysdk.manager.utils.AppPermissionUtil;

public class PickImagePermission implements AppPermissionUtil.OnPermissionListener {
    public final MyQRCodeViewModel model;
    public final Activity activity;

    public PickImagePermission(MyQRCodeViewModel model, Activity activity) {
        this.model = model;
        this.activity = activity;
    }

    @Override
    public void onPermissionGranted() {
        //pick image from album.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.setType("image/*");
        // The result arrives in the activity tagged with model.storageRequestCode, separate from
        // the camera's model.cameraRequestCode.
        activity.startActivityForResult(i, model.storageRequestCode);
    }

    @Override
    public void onPermissionDenied(boolean neverPermissionShow) {
        // A toast appears when asking again is blocked; otherwise a fresh request is made with
        // this listener, so each plain denial prompts again.
        if (neverPermissionShow) {
            ToastUtil.showToast(GlobalCache.getInstance().mContext, activity.getString(R.string.read_write_permission));
        } else {
            model.requestStoragePermissions(activity, this);
        }
    }
}
