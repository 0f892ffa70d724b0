/*
 * Captcha callback for binding an account: on a match it opens the bind-account SMS code screen
 * with BindAccountActivity's entered phone, area code, currency code and origin, the captcha's x,
 * y and requestId, and the parent's needVerify flag; a failed match does nothing.
 */
package com.transsion.pay.paysdk.account.activity;

import com.transsion.pay.paysdk.account.banner.util.BannerUtils;
import com.transsion.pay.paysdk.account.bean.VerifyImgRsp;
import com.transsion.pay.paysdk.account.dialog.CaptchaDialog;

public class VerifyImgBindCallBack implements CaptchaDialog.CaptchaCallback {
    public final VerifyImgRsp verifyImgRsp;
    public final VerifyImageCallBack parentCallBack;

    public VerifyImgBindCallBack(VerifyImageCallBack parentCallBack, VerifyImgRsp verifyImgRsp) {
        this.parentCallBack = parentCallBack;
        this.verifyImgRsp = verifyImgRsp;
    }

    @Override
    public void onMatchSuccess() {
        BindAccountActivity bindAccountActivity = parentCallBack.activity;
        // The area code string goes through Integer.parseInt, so a non-numeric value throws before
        // the screen opens.
        BannerUtils.startBindAccountSmsCodeActivity(bindAccountActivity,
                bindAccountActivity.phoneEditText.getText().toString(),
                Integer.parseInt(parentCallBack.activity.areaCode),
                bindAccountActivity.currencyCode, bindAccountActivity.fromWhere,
                false,
                verifyImgRsp.data.x,
                verifyImgRsp.data.y,
                verifyImgRsp.data.requestId,
                parentCallBack.needVerify);
    }

    @Override
    public void onMatchFailed() {

    }
}
