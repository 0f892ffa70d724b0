/*
 * Snapshots a view for sharing once storage permission is granted. A ViewSnapshotTask runs on the
 * shared AsyncTask thread pool with the view and a PhotoSaver for this activity, and reports to
 * the caller's OnImageSavedListener. On denial it shows a toast when asking again is blocked, or
 * else asks again with this listener.
 */
package com.transsion.pay.paysdk.account.viewmodel;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;

import com.transsion.pay.paysdk.account.R;
import com.transsion.pay.paysdk.account.utils.PhotoSaver;
import com.transsion.pay.paysdk.account.utils.ToastUtil;
import com.transsion.pay.paysdk.account.utils.ViewSnapshotTask;
import com.transsion.pay.paysdk.manager.GlobalCache;
import com.transsion.pay.paysdk.manager.utils.AppPermissionUtil;

public class ShareQRCodePermission implements AppPermissionUtil.OnPermissionListener {
    public final MyQRCodeViewModel model;
    public final Activity activity;
    public final View view;
    public final PhotoSaver.OnImageSavedListener listener;

    public ShareQRCodePermission(MyQRCodeViewModel model, Activity activity, View view, PhotoSaver.OnImageSavedListener listener) {
        this.model = model;
        this.activity = activity;
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void onPermissionGranted() {
        PhotoSaver photoSaver = new PhotoSaver(activity);
        // The parallel pool lets the snapshot run alongside other AsyncTasks instead of waiting in
        // the default serial queue.
        new ViewSnapshotTask(photoSaver, view, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    @Override
    public void onPermissionDenied(boolean neverPermissionShow) {
        if (neverPermissionShow) {
            ToastUtil.showToast(GlobalCache.getInstance().mContext, activity.getString(R.string.read_write_permission));
        } else {
            model.requestStoragePermissions(activity, this);
        }
    }
}
