/*
 * Listener for order progress: each method receives the OrderEntity involved, and payFail also
 * gets an integer status code.
 */
package com.transsion.pay.paysdk.manager.inter;

import com.transsion.pay.paysdk.manager.entity.OrderEntity;

public interface RequestDataCallBack {
    public void sendSmsSuccess(OrderEntity entity);
    public void onStartPay(OrderEntity entity);
    public void payFail(int statusCode, OrderEntity entity);
    public void onPaying(OrderEntity entity);

}
