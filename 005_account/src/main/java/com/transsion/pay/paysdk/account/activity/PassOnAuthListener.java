/*
 * Auth-code login listener created by PassOnLoginCallBack when the account-info reply carries the
 * login code. A "200" reply refreshes the balance on PassOnActivity, and other codes do nothing.
 */
package com.transsion.pay.paysdk.account.activity;

import com.transsion.pay.paysdk.manager.inter.AuthcodeLoginResultListener;
import com.transsion.pay.paysdk.manager.net.AuthCodeRsp;

public class PassOnAuthListener implements AuthcodeLoginResultListener {
    public final PassOnActivity activity;

    public PassOnAuthListener(PassOnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void authResult(AuthCodeRsp rsp) {
        if (rsp.code.equals(String.valueOf(200))) {
            PassOnActivity.refreshBalance(activity);
        }
    }
}
