/*
 * A LoginViewModel.LoginCallback that only holds the BindPhoneCallBack which opened the
 * set-payment-password prompt.
 */
package com.transsion.pay.paysdk.account.viewmodel;

public class SetPayPwResultListener implements LoginViewModel.LoginCallback {
    public final BindPhoneCallBack callback;

    public SetPayPwResultListener(BindPhoneCallBack callback) {
        this.callback = callback;
    }
}
