package com.transsion.pay.paysdk.account.activity;

import com.transsion.pay.paysdk.manager.entity.OrderEntity;
import com.transsion.pay.paysdk.manager.inter.ChannelPayListener;

/**
 * Failure, success and still-paying all end the same way, through finishPayment. onStartPay does
 * nothing.
 */
public class CheckPaymentChannelListener implements ChannelPayListener {
    public final CheckPaymentActivity activity;

    public CheckPaymentChannelListener(CheckPaymentActivity activity) {
        this.activity = activity;
    }

    public void onStartPay(OrderEntity checkedOrderByLaunchResponse) {

    }

    @Override
    public void onFail(int errorCode, String errorMsg, OrderEntity checkedOrderByLaunchResponse) {
        CheckPaymentActivity.closePage(activity);
    }

    @Override
    public void onSuccess(OrderEntity checkedOrderByLaunchResponse) {
        CheckPaymentActivity.closePage(activity);
    }

    @Override
    public void onPaying(OrderEntity checkedOrderByLaunchResponse) {
        CheckPaymentActivity.closePage(activity);
    }
}
