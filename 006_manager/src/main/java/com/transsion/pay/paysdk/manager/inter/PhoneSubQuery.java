/*
 * Receives a query outcome as an integer code plus tips text, through callback or through
 * queryError.
 */
package com.transsion.pay.paysdk.manager.inter;

public interface PhoneSubQuery {
    public void callback(int code, String tips );
    public void queryError(int code, String tips);
}
