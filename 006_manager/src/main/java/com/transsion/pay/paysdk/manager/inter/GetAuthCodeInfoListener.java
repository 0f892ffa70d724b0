/*
 * Asks the host to run a third-party login, passing the listener for the result.
 */
package com.transsion.pay.paysdk.manager.inter;

public interface GetAuthCodeInfoListener {
    public void skipThridLogin(AuthcodeLoginResultListener authcodeLoginResultListener);
}
