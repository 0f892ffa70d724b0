/*
 * Receives a payment channel's progress: start, paying, failure with a code and message, or
 * success, each with its order.
 */
package com.transsion.pay.paysdk.manager.inter;

import com.transsion.pay.paysdk.manager.entity.OrderEntity;

public interface ChannelPayListener {
    void onStartPay(OrderEntity orderEntity);
    void onPaying(OrderEntity orderEntity);
    void onFail(int errorCode, String errorMessage, OrderEntity orderEntity);
    void onSuccess(OrderEntity orderEntity);
}
