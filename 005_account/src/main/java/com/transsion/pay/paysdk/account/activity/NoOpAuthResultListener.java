/*
 * Implements the auth-code login callback without side effects: the constructor does not keep its
 * ContactActivity, and authResult takes no action on the "200" comparison.
 */
package com.transsion.pay.paysdk.account.activity;

import com.transsion.pay.paysdk.manager.inter.AuthcodeLoginResultListener;
import com.transsion.pay.paysdk.manager.net.AuthCodeRsp;

public class NoOpAuthResultListener implements AuthcodeLoginResultListener {
    public NoOpAuthResultListener(ContactActivity contactActivity){

    }
    @Override
    public void authResult(AuthCodeRsp authCodeRsp) {
        authCodeRsp.code.equals(String.valueOf(200));
    }
}
