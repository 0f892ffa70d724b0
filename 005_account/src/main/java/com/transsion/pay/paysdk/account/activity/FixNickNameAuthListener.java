/*
 * Auth-code login listener for FixNickNameActivity whose authResult compares the code with "200"
 * and takes no action on any result.
 */
package com.transsion.pay.paysdk.account.activity;

import com.transsion.pay.paysdk.manager.inter.AuthcodeLoginResultListener;
import com.transsion.pay.paysdk.manager.net.AuthCodeRsp;

public class FixNickNameAuthListener implements AuthcodeLoginResultListener {

    public FixNickNameAuthListener(FixNickNameActivity activity) {

    }

    @Override
    public void authResult(AuthCodeRsp rsp) {
        rsp.code.equals(String.valueOf(200));
    }
}
