/*
 * Reports a payment result query: success, failure, paying or notExit, each with its order, or
 * netError, which carries no order.
 */
package com.transsion.pay.paysdk.manager.inter;

import com.transsion.pay.paysdk.manager.entity.OrderEntity;

//支付结果查询
public interface OrderQueryCallBack {
    void onSucess(OrderEntity orderEntity);

    void onFail(OrderEntity orderEntity);

    void onPaying(OrderEntity orderEntity);

    void notExit(OrderEntity orderEntity);

    void netError();
}
