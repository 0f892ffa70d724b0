/*
 * Receives the auth-code login result started when an avatar upload reports the login code, and
 * keeps neither the callback passed in nor the result.
 */
package com.transsion.pay.paysdk.account.viewmodel;

import com.transsion.pay.paysdk.manager.inter.AuthcodeLoginResultListener;
import com.transsion.pay.paysdk.manager.net.AuthCodeRsp;

public class AuthCodeIgnoreListener implements AuthcodeLoginResultListener {
    public AuthCodeIgnoreListener(UploadAvatarCallback uploadAvatarCallback) {
    }

    @Override
    public void authResult(AuthCodeRsp authCodeCallback) {

    }
}
