/*
 * Receives the password typed for a chosen payment item and stores it on CheckPaymentActivity. It
 * then raises the payment with the item's authType and infoSubjectId. Closing the prompt does
 * nothing.
 */
package com.transsion.pay.paysdk.account.activity;

import com.transsion.pay.paysdk.account.bean.CheckPaymentRsp;
import com.transsion.pay.paysdk.manager.inter.PasswordCallBack;

public class CheckPaymentPasswordCallBack implements PasswordCallBack {
    public final CheckPaymentRsp.ListDTO item;
    public final CheckPaymentActivity activity;

    public CheckPaymentPasswordCallBack(CheckPaymentActivity activity, CheckPaymentRsp.ListDTO item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void getPassword(String password) {
        activity.password = password;

        activity.raisePayment(item.authType, item.infoSubjectId);
    }

    @Override
    public void close() {

    }
}
