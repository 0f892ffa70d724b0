/*
 * Receives the stages of a payment for one OrderEntity: creation, success, failure with an integer
 * error code, or still paying.
 */
package com.transsion.pay.paysdk.manager.inter;

import com.transsion.pay.paysdk.manager.entity.OrderEntity;

public interface StartPayCallBack {
    public void onOrderCreated(OrderEntity entity);
    public void onPaySuccess(OrderEntity orderEntity);
    public void onPayFail(int errorCode, OrderEntity orderEntity);
    public void onPaying(OrderEntity orderEntity);
}
