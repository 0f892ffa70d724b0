/*
 * Auth-code result listener that BindPhoneCallBack passes to handleAuthCodeLogin; authResult takes
 * no action and the constructor keeps no field.
 */
package com.transsion.pay.paysdk.account.viewmodel;

import com.transsion.pay.paysdk.manager.inter.AuthcodeLoginResultListener;
import com.transsion.pay.paysdk.manager.net.AuthCodeRsp;

public class BindAuthCodeListener implements AuthcodeLoginResultListener {

    public BindAuthCodeListener(BindPhoneCallBack callback) {
    }

    @Override
    public void authResult(AuthCodeRsp authCodeRsp) {

    }
}
