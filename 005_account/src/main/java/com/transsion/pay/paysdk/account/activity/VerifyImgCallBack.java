/*
 * Handles the verify-image response for FixPwActivity. A "200" response with an origin image goes
 * to the view model's captcha display with a SmsCodeCallBack for the follow-up; an empty image or
 * another code only dismisses the waiting dialog, and failure also shows a network error.
 */
package com.transsion.pay.paysdk.account.activity;

import android.text.TextUtils;

import com.transsion.pay.paysdk.account.bean.VerifyImgRsp;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;

import okhttp3.Call;

public class VerifyImgCallBack extends ObjectCallBack<VerifyImgRsp> {
    public final FixPwActivity activity;

    public VerifyImgCallBack(FixPwActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, int i, String s) {
        activity.viewModel.dismissWaitingDialog();
        activity.viewModel.showNetworkError(activity);
    }

    @Override
    public void onResponse(Call call, VerifyImgRsp verifyImgRsp) {
        if (verifyImgRsp.code.equals(String.valueOf(200))) {
            if (TextUtils.isEmpty(verifyImgRsp.data.originImage)) {
                activity.viewModel.dismissWaitingDialog();
            } else {
                activity.viewModel.showVerifyImage(activity, verifyImgRsp.data, new SmsCodeCallBack(this, verifyImgRsp));
            }
        } else {
            activity.viewModel.dismissWaitingDialog();
        }
    }
}
