package com.transsion.pay.paysdk.account.viewmodel;

import com.transsion.pay.paysdk.manager.inter.AuthcodeLoginResultListener;
import com.transsion.pay.paysdk.manager.net.AuthCodeRsp;

/**
 * Keeps no reference to the callback it is given; authResult has no effect.
 */
public class EmptyAuthCodeListener implements AuthcodeLoginResultListener {

    public EmptyAuthCodeListener(LoginViewModel.LoginRequestCallBack callback) {
    }

    @Override
    public void authResult(AuthCodeRsp authCodeRsp) {

    }
}
