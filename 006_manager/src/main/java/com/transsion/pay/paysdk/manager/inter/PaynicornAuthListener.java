package com.transsion.pay.paysdk.manager.inter;

import com.transsion.pay.paysdk.manager.net.PaynicornOauthRsp;

/**
 * OAuth call back
 */
public interface PaynicornAuthListener {
    /**
     * OAuth call back result
     *
     * @param result RSP
     */
    public void authResult(PaynicornOauthRsp result);
}
