/*
 * Implements the auth-code login listener for the friend result screen. The constructor keeps no
 * reference, and authResult compares the reply code with "200" without acting on the result.
 */
package com.transsion.pay.paysdk.account.activity;

import com.transsion.pay.paysdk.manager.inter.AuthcodeLoginResultListener;
import com.transsion.pay.paysdk.manager.net.AuthCodeRsp;

public class CheckFriendAuthListener implements AuthcodeLoginResultListener {
    public CheckFriendAuthListener(CheckFriendResultActivity checkFriendResultActivity) {

    }

    @Override
    public void authResult(AuthCodeRsp rsp) {
        rsp.code.equals(String.valueOf(200));
    }
}
