/*
 * Auth-code result listener whose authResult has an empty body, so a result delivered to it leads
 * to no further action; the ObjectCallBack given to the constructor is not stored.
 */
package com.transsion.pay.paysdk.account.viewmodel;

import com.transsion.pay.paysdk.manager.inter.AuthcodeLoginResultListener;
import com.transsion.pay.paysdk.manager.net.AuthCodeRsp;
import com.transsion.pay.paysdk.manager.net.BaseRsp;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;

public class EmptyAuthCodeListener implements AuthcodeLoginResultListener {

    public EmptyAuthCodeListener(ObjectCallBack<BaseRsp> callback) {
    }

    @Override
    public void authResult(AuthCodeRsp authCodeRsp) {

    }
}
