/*
 * Timeout hook for payment polling. If the waiting dialog still exists, it closes it and stops
 * polling by clearing model.isPolling, removing every pending handler message and nulling
 * model.queryHandler. It then reports the order to the listener as still paying.
 */
package com.transsion.pay.paysdk.account.viewmodel;

import com.transsion.pay.paysdk.manager.entity.OrderEntity;
import com.transsion.pay.paysdk.manager.inter.ChannelPayListener;

public class PaymentTimeoutCallback implements CheckPaymentViewModel.PayingListener {

    public final CheckPaymentViewModel model;
    public final ChannelPayListener listener;
    public final OrderEntity entity;

    public PaymentTimeoutCallback(CheckPaymentViewModel model, ChannelPayListener listener, OrderEntity entity) {
        this.model = model;
        this.listener = listener;
        this.entity = entity;
    }

    @Override
    public void checkTimeout() {
        // With no waiting dialog on the model the timeout takes no action, not even stopping the
        // poll.
        if (model.payAppWaitingDialog == null) {
            return;
        }
        model.dismissDialog();
        // Clearing isPolling and the handler makes PaymentQueryHandler and its pending replies drop
        // any later result.
        model.isPolling = false;
        if (model.queryHandler != null) {
            model.queryHandler.removeCallbacksAndMessages(null);
        }
        model.queryHandler = null;
        listener.onPaying(entity);
    }
}
