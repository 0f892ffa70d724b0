/*
 * Handles the image-verification reply for BindAccountActivity. A "200" reply with an empty origin
 * image just dismisses the waiting dialog. Otherwise the verify-image dialog is shown with a
 * VerifyImgBindCallBack that receives this callback and the whole reply. Other codes dismiss the
 * waiting dialog, and network failures also show the view model's error.
 */
package com.transsion.pay.paysdk.account.activity;

import android.text.TextUtils;

import com.transsion.pay.paysdk.account.bean.VerifyImgRsp;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;

import okhttp3.Call;

public class VerifyImageCallBack extends ObjectCallBack<VerifyImgRsp> {
    public final boolean needVerify;
    public final BindAccountActivity activity;

    public VerifyImageCallBack(BindAccountActivity activity, boolean needVerify) {
        this.activity = activity;
        this.needVerify = needVerify;
    }

    @Override
    public void onFailure(Call call, int code, String message) {
        activity.loginViewModel.dismissWaitingDialog();
        activity.loginViewModel.showNetworkError(activity);
    }

    @Override
    public void onResponse(Call call, VerifyImgRsp object) {
        VerifyImgRsp rsp = object;
        if (rsp.code.equals(String.valueOf(200))) {
            if (TextUtils.isEmpty(rsp.data.originImage)) {
                // not need to verify
                activity.loginViewModel.dismissWaitingDialog();
            } else {
                activity.loginViewModel.showVerifyImage(activity, rsp.data, new VerifyImgBindCallBack(this, rsp));
            }
        } else {
            activity.loginViewModel.dismissWaitingDialog();
        }
    }
}
