/*
 * Refreshes the account details shown by the given PersonDataActivity once an auth-code login
 * succeeds, which here means a response code equal to the string "200"; any other code is ignored.
 */
package com.transsion.pay.paysdk.account.activity;

import com.transsion.pay.paysdk.manager.inter.AuthcodeLoginResultListener;
import com.transsion.pay.paysdk.manager.net.AuthCodeRsp;

public class AuthCodeResultHandler implements AuthcodeLoginResultListener {

    public final PersonDataActivity activity;

    public AuthCodeResultHandler(PersonDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void authResult(AuthCodeRsp rsp) {
        if (rsp.code.equals(String.valueOf(200))){
            PersonDataActivity.refreshAccountInfo(activity);
        }
    }
}
