/*
 * Runs after the captcha check in FixPwActivity: on a match, and only if a phone number was
 * entered, it starts the resend countdown and requests an SMS code with the captcha's requestId
 * and x/y position plus the phone and area code; a failed match does nothing.
 */
package com.transsion.pay.paysdk.account.activity;

import android.text.TextUtils;

import com.transsion.pay.paysdk.account.bean.AccountRequest;
import com.transsion.pay.paysdk.account.dialog.CaptchaDialog;
import com.transsion.pay.paysdk.account.bean.VerifyImgRsp;

public class SmsCodeCallBack implements CaptchaDialog.CaptchaCallback {
    public final VerifyImgRsp verifyImgRsp;
    public final VerifyImgCallBack parentCallBack;

    public SmsCodeCallBack(VerifyImgCallBack parentCallBack, VerifyImgRsp verifyImgRsp) {
        this.parentCallBack = parentCallBack;
        this.verifyImgRsp = verifyImgRsp;
    }

    @Override
    public void onMatchSuccess() {
        FixPwActivity activity = parentCallBack.activity;
        if (!TextUtils.isEmpty(activity.phoneEditText.getText())) {
            // 60 s resend countdown, ticking every second
            activity.new SmsCountDownTimer(60000L, 1000L).start();
            AccountRequest.SmsCodeRequest request = new AccountRequest.SmsCodeRequest();
            VerifyImgRsp.VerifyImgRspDto data = verifyImgRsp.data;
            request.requestId = data.requestId;
            request.x = data.x;
            request.y = data.y;
            request.phone = activity.phoneEditText.getText().toString();
            // areaCode is held as a string and parsed here, so a non-numeric value throws
            // NumberFormatException.
            request.areaCode = Integer.parseInt(activity.areaCode);
            activity.viewModel.requestSmsCode(request, activity.smsCodeCallBack, false, false);
        }
    }

    @Override
    public void onMatchFailed() {

    }
}
