/*
 * Handles the reply to the balance screen's password payment: the waiting dialog always closes
 * first, then a failure shows the network error and a reply is handled by its code.
 */
package com.transsion.pay.paysdk.account.activity;

import com.transsion.pay.paysdk.account.bean.PaymentRsp;
import com.transsion.pay.paysdk.account.utils.ToastUtil;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;

import okhttp3.Call;

/**
 * Receives the result of the password payment request from the balance screen.
 */
public class BalancePaymentCallBack extends ObjectCallBack<PaymentRsp> {
    public final BalanceActivity activity;

    public BalancePaymentCallBack(BalanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, int i, String s) {
        // The waiting dialog is closed before the error is shown, so the two are not on screen
        // together.
        activity.viewModel.dismissWaitingDialog();
        activity.viewModel.showNetworkError(this.activity);
    }

    @Override
    public void onResponse(Call call, PaymentRsp paymentRsp) {
        // Dismissed first, so the dialog closes even when the response is null.
        activity.viewModel.dismissWaitingDialog();
        // A null reply leaves the screen as it is, with only the waiting dialog closed.
        if (paymentRsp != null) {
            // Success leaves the screen as if Back was pressed, and ObjectCallBack.RESULT_LOGIN_CODE sends the user to
            // login. Any other code shows the server message as a toast.
            if (paymentRsp.code.equals(String.valueOf(200))) {
                activity.onBackPressed();
            } else if (paymentRsp.code.equals(ObjectCallBack.RESULT_LOGIN_CODE)) {
                activity.startLoginOrRefresh();
            } else {
                // The server's message is shown exactly as it was sent.
                ToastUtil.showToast(activity.getApplicationContext(), paymentRsp.message);
            }
        }
    }
}
