/*
 * Runs one second after the success text is shown: closes the shared waiting dialog, then hands
 * the OrderEntity given to onSucess to sendSmsSuccess.
 */
package com.transsion.pay.paysdk.manager.utils;

import com.transsion.pay.paysdk.manager.entity.OrderEntity;

public class OrderQuerySuccessRunnable implements Runnable {
    public final OrderEntity entity;
    public final OrderQueryDialogCallBack outer;

    public OrderQuerySuccessRunnable(OrderQueryDialogCallBack outer, OrderEntity entity) {
        this.outer = outer;
        this.entity = entity;
    }


    @Override
    public void run() {
        outer.utils.dissmisDialog();
        outer.back.sendSmsSuccess(entity);
    }
}
