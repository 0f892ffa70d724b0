/*
 * Receives an auth-code login result and, only when its code is "200", asks MainActivity to
 * refresh the held activity's account info; any other code does nothing.
 */
package com.transsion.pay.paysdk.account.activity;

import com.transsion.pay.paysdk.manager.inter.AuthcodeLoginResultListener;
import com.transsion.pay.paysdk.manager.net.AuthCodeRsp;

public class AuthcodeLoginCallBack implements AuthcodeLoginResultListener {

    public final MainActivity activity;

    public AuthcodeLoginCallBack(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void authResult(AuthCodeRsp rsp) {
        if (rsp.code.equals(String.valueOf(200))) {
            MainActivity.refreshAccountInfo(activity, true);
        }
    }
}
