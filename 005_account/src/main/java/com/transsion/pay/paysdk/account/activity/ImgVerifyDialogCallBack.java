/*
 * Captcha dialog callback built by SmsVerifyImgCallBack. A successful match sends the SMS code
 * through that callback's BindAccountSmsCodeActivity, and a failed match does nothing.
 */
package com.transsion.pay.paysdk.account.activity;

import com.transsion.pay.paysdk.account.dialog.CaptchaDialog;

public class ImgVerifyDialogCallBack implements CaptchaDialog.CaptchaCallback {
    public final SmsVerifyImgCallBack verifyCallback;

    public ImgVerifyDialogCallBack(SmsVerifyImgCallBack callback) {
        this.verifyCallback = callback;
    }
    @Override
    public void onMatchSuccess() {
        BindAccountSmsCodeActivity.sendSmsCode(verifyCallback.activity);
    }

    @Override
    public void onMatchFailed() {
    }
}
