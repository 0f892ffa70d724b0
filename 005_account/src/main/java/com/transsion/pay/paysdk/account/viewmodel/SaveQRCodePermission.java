/*
 * Saves the given QR code bitmap once storage permission is granted. A PhotoSaver and a time-based
 * name go to an ImageSaveTask on the shared thread pool, whose listener shows a success toast and
 * does not use the saved path. On denial it either shows a toast or asks again through the model
 * with this same listener.
 */
package com.transsion.pay.paysdk.account.viewmodel;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.transsion.pay.paysdk.account.R;
import com.transsion.pay.paysdk.account.utils.ImageSaveTask;
import com.transsion.pay.paysdk.account.utils.PhotoSaver;
import com.transsion.pay.paysdk.account.utils.ToastUtil;
import com.transsion.pay.paysdk.manager.GlobalCache;
import com.transsion.pay.paysdk.manager.utils.AppPermissionUtil;

public class SaveQRCodePermission implements AppPermissionUtil.OnPermissionListener {
    public final MyQRCodeViewModel model;
    public final Activity activity;
    public final Bitmap bitmap;

    public SaveQRCodePermission(MyQRCodeViewModel model, Activity activity, Bitmap bitmap) {
        this.model = model;
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void onPermissionGranted() {
        PhotoSaver photoSaver = new PhotoSaver(activity);
        // The name is the epoch milliseconds as text, so names grow over time and two saves in the
        // same millisecond would share one name.
        String name = System.currentTimeMillis() + "";

        PhotoSaver.OnImageSavedListener onImageSavedListener = new PhotoSaver.OnImageSavedListener() {
            @Override
            public void onImageSaved(String path) {
                ToastUtil.showSuccessToast(GlobalCache.getInstance().mContext, activity.getString(R.string.save_success));
            }
        };

        // THREAD_POOL_EXECUTOR runs this save in parallel with other AsyncTasks instead of queuing
        // it on the default serial executor.
        new ImageSaveTask(photoSaver, bitmap, name, onImageSavedListener)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onPermissionDenied(boolean neverPermissionShow) {
        // A toast appears when asking again is blocked; otherwise the request repeats with this
        // listener.
        if (neverPermissionShow) {
            ToastUtil.showToast(GlobalCache.getInstance().mContext, activity.getString(R.string.read_write_permission));
        } else {
            model.requestStoragePermissions(activity, this);
        }
    }
}
