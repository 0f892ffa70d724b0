/*
 * Runs one poll step for an order payment on the looper it is given. The message's what value is
 * the zero-based attempt index. Each step either ends polling or sends one order query, whose
 * result comes back through a QueryCallback that schedules the next step. The poll state lives on
 * the channel: this handler reads the channel's querying flag and sets its pollHandler field to
 * null.
 */
package com.transsion.pay.paysdk.proxy.channel.paynicornh5;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.transsion.pay.paysdk.manager.utils.Consts;
import com.transsion.pay.paysdk.manager.entity.OrderEntity;
import com.transsion.pay.paysdk.manager.inter.OrderStatusListener;
import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;
import com.transsion.pay.paysdk.manager.utils.DialogUtil;
import com.transsion.pay.paysdk.manager.entity.ChannelPayEntity;

class OrderQueryHandler extends Handler {
    final OrderEntity entity;
    final Dialog dialog;
    final ChannelPayEntity payParams;
    final OrderStatusListener listener;
    final PaynicornH5Channel channel;

    OrderQueryHandler(PaynicornH5Channel channel, Looper looper,
                      OrderEntity entity,
                      Dialog dialog,
                      OrderStatusListener listener,
                      ChannelPayEntity payParams) {

        super(looper);
        this.channel = channel;
        this.entity = entity;
        this.dialog = dialog;
        this.listener = listener;
        this.payParams = payParams;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Polling was stopped after this message was queued, so the step only drops the channel's
        // handler reference.
        if (!channel.querying) {
            channel.pollHandler = null;
            return;
        }
        PaySDKLogUtil.logI("TranssionPay", "handleMessage:" + msg.what);
        int currentTime = msg.what;
        final OrderEntity orderEntity = entity;
        // When the attempt index reaches the retry limit, the handler just detaches itself and
        // sends no listener callback from here.
        if (currentTime >= Consts.mTryTimes) {
            channel.pollHandler = null;
        } else {
            // A dialog that is no longer shown ends polling early and reports the order as still
            // paying.
            if (!DialogUtil.isDialogShown(dialog)) {
                listener.onPaying(orderEntity);
                channel.pollHandler = null;
                return;
            }
            channel.queryOrderReal(orderEntity, payParams, new QueryCallback(this, orderEntity, currentTime));
        }
    }
}
