/*
 * Receives the password typed in BalanceActivity's PasswordDialog and raises a personal payment.
 * getPassword shows the waiting dialog, fills a PaymentRequest from the activity's amount,
 * currency, country, transaction id and front-page URL plus the stored access token, and posts it;
 * close() does nothing.
 */
package com.transsion.pay.paysdk.account.activity;

import com.transsion.pay.paysdk.account.bean.AccountRequest;
import com.transsion.pay.paysdk.manager.ApiConsts;
import com.transsion.pay.paysdk.manager.inter.PasswordCallBack;
import com.transsion.pay.paysdk.manager.net.okhttp.NetClient;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.utils.SPUtils;

public class PasswordInputCallBack implements PasswordCallBack {
    public final BalanceActivity activity;


    public PasswordInputCallBack(BalanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void close() {
    }

    @Override
    public void getPassword(String pwd) {
        activity.viewModel.showWaitingDialog(activity);
        AccountRequest.PaymentRequest paymentRequest = new AccountRequest.PaymentRequest();
        paymentRequest.amount = activity.amount;
        // The transaction id is also used as the memo, so both fields carry the same value.
        paymentRequest.memo = activity.txnId;
        paymentRequest.countryCode = activity.countryCode;
        paymentRequest.txnId = activity.txnId;
        paymentRequest.password = pwd;
        paymentRequest.cpFrontPage = activity.cpFrontPageUrl;
        paymentRequest.currency = activity.currency;
        BalancePaymentCallBack paymentCallBack = new BalancePaymentCallBack(activity);
        paymentRequest.clientType = "SDK";
        // The token is read from preferences under "ACCESS_TOKEN", falling back to an empty string
        // when none is stored.
        paymentRequest.accessToken = SPUtils.getParam(activity, "ACCESS_TOKEN", "");
        paymentRequest.orderDescription = "description";
        // The result goes to BalancePaymentCallBack, which dismisses the waiting dialog shown above.
        NetClient.secureProtocolRequestPost(PayUtil.toJson(paymentRequest), ApiConsts.URL_PERSONALPAYMENT_RAISE, paymentCallBack);
    }
}
