/*
 * Delivers a password string through getPassword, or signals that the prompt closed.
 */
package com.transsion.pay.paysdk.manager.inter;

public interface PasswordCallBack {
    void getPassword(String password);
    void close();
}
