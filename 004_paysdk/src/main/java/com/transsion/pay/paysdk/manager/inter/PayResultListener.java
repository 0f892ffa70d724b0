/*
 * Callback for payment results. It has separate success, paying and failure calls, plus
 * onPayResult carrying a raw status code.
 */
package com.transsion.pay.paysdk.manager.inter;

import com.transsion.pay.paysdk.manager.entity.OrderEntity;

public interface PayResultListener {
    void onSuccess(OrderEntity orderEntity);

    void onPayResult(int status, OrderEntity orderEntity);

    void onPaying(OrderEntity orderEntity);

    void onFail(OrderEntity orderEntity);
}
