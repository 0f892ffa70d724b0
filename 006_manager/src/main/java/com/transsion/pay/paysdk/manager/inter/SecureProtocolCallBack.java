/*
 * One void callback, getAesKey, which takes no arguments and returns nothing.
 */
package com.transsion.pay.paysdk.manager.inter;

public interface SecureProtocolCallBack {
    public void getAesKey();
}
