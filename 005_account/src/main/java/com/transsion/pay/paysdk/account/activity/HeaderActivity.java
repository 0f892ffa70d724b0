/*
 * Shows the stored avatar and lets the user replace it from the album or the camera. Each button
 * asks the view model for permission and passes a PickImagePermission or CaptureImagePermission
 * object that holds both the view model and this screen. The picked or captured image comes back
 * through onActivityResult. The view model's request codes tell the two sources apart, and the
 * camera case reads the view model's photoUri. uploadAvatar then copies the image to the cache,
 * compresses it with PhotoSaver and posts it with UploadAvatarCallback. The view model is the
 * state shared by this screen, the permission objects and the upload callback.
 */
package com.transsion.pay.paysdk.account.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.transsion.pay.paysdk.account.R;
import com.transsion.pay.paysdk.account.base.BaseVMActivity;
import com.transsion.pay.paysdk.account.base.BaseViewModel;
import com.transsion.pay.paysdk.account.bean.LoginRsp;
import com.transsion.pay.paysdk.account.utils.PhotoSaver;
import com.transsion.pay.paysdk.account.viewmodel.CaptureImagePermission;
import com.transsion.pay.paysdk.account.viewmodel.MyQRCodeViewModel;
import com.transsion.pay.paysdk.account.viewmodel.PickImagePermission;
import com.transsion.pay.paysdk.account.viewmodel.UploadAvatarCallback;
import com.transsion.pay.paysdk.manager.ApiConsts;
import com.transsion.pay.paysdk.manager.net.okhttp.NetClient;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.utils.CommonUtils;
import com.transsion.pay.paysdk.manager.utils.SPUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Profile photo screen. Shows the stored avatar; a new one comes from the album or the camera,
 * is compressed, uploaded (UploadAvatarCallback), then saved to the profile (UpdateInfoCallback,
 * which returns RESULT_OK and closes this screen).
 */
public class HeaderActivity extends BaseVMActivity implements View.OnClickListener {
    /**
     * Set in createViewModel. onClick, onActivityResult and uploadAvatar all read it, so they
     * depend on createViewModel having run first.
     */
    public MyQRCodeViewModel viewModel;
    public ImageView headView;
    public TextView albumView;
    public TextView cameraView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_header;
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.paynicorn_pay_head_portrait);
    }

    @Override
    public BaseViewModel createViewModel() {
        viewModel = new MyQRCodeViewModel();
        return viewModel;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        headView = findViewById(R.id.iv_head_pic);
        albumView = findViewById(R.id.tv_album);
        cameraView = findViewById(R.id.tv_camera);
        albumView.setOnClickListener(this);
        cameraView.setOnClickListener(this);
    }

    @Override
    public void initView() {
        // The account is read back from the JSON cached under "sp_account_info". Without a cached
        // account, or with an empty headPicture, the image view keeps the layout's default image.
        LoginRsp loginRsp = PayUtil.fromJson(SPUtils.getParam(this, "sp_account_info", ""), LoginRsp.class);
        if (loginRsp != null && loginRsp.accountInfo != null && !TextUtils.isEmpty(loginRsp.accountInfo.headPicture)) {
            // headView must already be set by initData, or this call has no view to load into.
            CommonUtils.loadImage(headView, loginRsp.accountInfo.headPicture);
        }
    }

    @Override
    public void onClick(View v) {
        // Quick repeated taps are dropped, so one tap cannot start two permission flows.
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        if (v.getId() == R.id.tv_album) {
            viewModel.requestStoragePermissions(this, new PickImagePermission(viewModel, this));
        } else if (v.getId() == R.id.tv_camera) {
            viewModel.requestCameraPermissions(this, new CaptureImagePermission(viewModel, this));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or camera returns something other than RESULT_OK, and nothing is
        // uploaded.
        if (resultCode != RESULT_OK) {
            return;
        }
        // The album hands back the picked image's URI; the camera wrote to the view model's URI.
        Uri imageUri = null;
        // Some pickers can return RESULT_OK with no Intent, so data is checked for null. A null
        // data leaves imageUri null and skips the upload.
        if (requestCode == viewModel.storageRequestCode && data != null) {
            imageUri = data.getData();
        } else if (requestCode == viewModel.cameraRequestCode) {
            // The camera result carries no URI of its own; the image is wherever the view model
            // asked the camera to write it.
            imageUri = viewModel.photoUri;
        }
        // An unrecognised request code also leaves imageUri null, so only the two known sources
        // ever upload.
        if (imageUri != null) {
            uploadAvatar(imageUri);
        }
    }

    /**
     * Copies the image to a private file (PhotoSaver reads a path), compresses it and uploads it.
     */
    public final void uploadAvatar(Uri imageUri) {
        try {
            // The current time in the name gives each copy its own file, so one upload never
            // overwrites another.
            File source = new File(getCacheDir(), "avatar_" + System.currentTimeMillis());
            InputStream in = getContentResolver().openInputStream(imageUri);
            OutputStream out = new FileOutputStream(source);
            byte[] buffer = new byte[8192];
            int count;
            // read returns -1 at the end of the stream, so the loop stops there. It also stops on
            // a zero-length read.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            in.close();
            out.close();
            // The uncompressed copy is only an intermediate. It is deleted right after
            // compression, whether or not compression produced a file.
            File avatar = PhotoSaver.compressImage(source.getPath());
            source.delete();
            // With a null result from compression, no dialog is shown and no request is sent.
            if (avatar != null) {
                // The waiting dialog opens before the request. UploadAvatarCallback receives the
                // same view model and is the code left to close it.
                viewModel.showWaitingDialog(this);
                NetClient.filePostRequest(ApiConsts.URL_UPLOAD_FILE, avatar, new UploadAvatarCallback(viewModel, this));
            }
        } catch (Exception e) {
            // A failure to open, copy or compress the image is only logged. The user sees no
            // message and nothing is uploaded.
            e.printStackTrace();
        }
    }

    /**
     * Both overrides are left empty. Loading here is shown only through the view model's waiting
     * dialog.
     */
    @Override
    public void setLoading(boolean isLoading) {

    }

    @Override
    public void setDialogVisible(boolean isVisible) {

    }
}
