/*
 * Receives the auth-code login result started when a profile update reports the login code, and
 * keeps neither the given callback nor the result.
 */
package com.transsion.pay.paysdk.account.viewmodel;

import com.transsion.pay.paysdk.manager.inter.AuthcodeLoginResultListener;
import com.transsion.pay.paysdk.manager.net.AuthCodeRsp;

public class UpdateInfoAuthListener implements AuthcodeLoginResultListener {
    public UpdateInfoAuthListener(UpdateInfoCallback updateInfoCallback) {
    }

    @Override
    public void authResult(AuthCodeRsp authCodeCallback) {

    }
}
