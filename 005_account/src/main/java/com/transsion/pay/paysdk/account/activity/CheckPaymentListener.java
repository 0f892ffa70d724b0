/*
 * Handles the outcome of a channel payment for the activity and request held in a PaymentCallBack.
 * Success goes on to create the order, while a failure or a still-paying result closes the page.
 */
package com.transsion.pay.paysdk.account.activity;

import com.transsion.pay.paysdk.manager.entity.OrderEntity;
import com.transsion.pay.paysdk.manager.inter.ChannelPayListener;

public class CheckPaymentListener implements ChannelPayListener {

    public final PaymentCallBack holder;

    public CheckPaymentListener(PaymentCallBack holder) {
        this.holder = holder;
    }

    /**
     * Starting a payment needs no action here.
     */
    public void onStartPay(OrderEntity orderEntity) {

    }

    @Override
    public void onSuccess(OrderEntity orderEntity) {
        CheckPaymentActivity.createOrder(holder.activity,holder.request);
    }

    @Override
    public void onFail(int i, String s, OrderEntity orderEntity) {
        CheckPaymentActivity.closePage(holder.activity);
    }

    @Override
    public void onPaying(OrderEntity orderEntity) {
        CheckPaymentActivity.closePage(holder.activity);
    }
}
