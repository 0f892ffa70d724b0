/*
 * Holds the permission request codes and asks for permissions for the QR code page: storage alone,
 * or camera together with storage. photoUri and fileProviderSuffix are kept here for the page to
 * use when it builds or reads a photo file.
 */
package com.transsion.pay.paysdk.account.viewmodel;

import android.Manifest;
import android.app.Activity;
import android.net.Uri;

import com.transsion.pay.paysdk.account.base.BaseViewModel;
import com.transsion.pay.paysdk.manager.utils.AppPermissionUtil;

public class MyQRCodeViewModel extends BaseViewModel {
    /**
     * The request codes 300 and 302 differ, so the permission results can be told apart.
     */
    public int storageRequestCode = 300;
    public int cameraRequestCode = 302;

    public String fileProviderSuffix = ".camera.fileprovider";
    public Uri photoUri;


    /**
     * 申请存储空间权限
     */
    public final void requestStoragePermissions(Activity context, AppPermissionUtil.OnPermissionListener permissionListener) {
        AppPermissionUtil.requestPermissions(context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionListener);
    }

    /**
     * 申请拍照权限
     */
    public final void requestCameraPermissions(Activity context, AppPermissionUtil.OnPermissionListener permissionListener) {
        // The camera request also asks for both storage permissions in the same call.
        AppPermissionUtil.requestPermissions(context, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionListener);
    }
}
