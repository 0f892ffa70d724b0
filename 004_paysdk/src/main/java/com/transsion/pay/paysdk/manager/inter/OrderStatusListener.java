/*
 * Callback for an order's outcome: success, failure or paying, each with its OrderEntity, or
 * cancellation without one.
 */
package com.transsion.pay.paysdk.manager.inter;

import com.transsion.pay.paysdk.manager.entity.OrderEntity;

public interface OrderStatusListener {
    void onSuccess(OrderEntity orderEntity);
    void onFail(OrderEntity orderEntity);
    void onPaying(OrderEntity orderEntity);
    void onCancel();
}
