/*
 * Handles the image-verification reply that BindAccountSmsCodeActivity requests before an SMS code
 * is sent. If a "200" reply holds no origin image, the waiting dialog is dismissed. Otherwise the
 * image x, y and requestId are stored on the activity and the verify-image dialog is shown; its
 * ImgVerifyDialogCallBack sends the SMS code on a match. Other codes dismiss the waiting dialog,
 * and network failures also toast the message.
 */
package com.transsion.pay.paysdk.account.activity;

import android.text.TextUtils;

import com.transsion.pay.paysdk.account.bean.VerifyImgRsp;
import com.transsion.pay.paysdk.account.utils.ToastUtil;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;

import okhttp3.Call;

public class SmsVerifyImgCallBack extends ObjectCallBack<VerifyImgRsp> {
    public final BindAccountSmsCodeActivity activity;

    public SmsVerifyImgCallBack(BindAccountSmsCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, int code, String message) {
        activity.loginViewModel.dismissWaitingDialog();
        ToastUtil.showToast(activity.getApplicationContext(), message);
    }

    @Override
    public void onResponse(Call call, VerifyImgRsp object) {
        VerifyImgRsp rsp = object;
        if (rsp.code.equals(String.valueOf(200))) {
            if (TextUtils.isEmpty(rsp.data.originImage)) {
                // not need to verify
                activity.loginViewModel.dismissWaitingDialog();
            } else {
                activity.imgX = rsp.data.x;
                activity.imgY = rsp.data.y;
                activity.imgRequestId = rsp.data.requestId;

                activity.loginViewModel.showVerifyImage(activity, rsp.data, new ImgVerifyDialogCallBack(this));

            }
        } else {
            activity.loginViewModel.dismissWaitingDialog();
        }
    }
}
