/*
 * Receives the result of a third-party login as an AuthCodeRsp.
 */
package com.transsion.pay.paysdk.manager.inter;

import com.transsion.pay.paysdk.manager.net.AuthCodeRsp;

public interface AuthcodeLoginResultListener {

    //第三方登录结果回调
    public void authResult(AuthCodeRsp authCodeRsp);
}
