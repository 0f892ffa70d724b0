/*
 * Receives the result of one order query made for poll attempt tryCount and decides whether
 * polling ends or continues. A final result goes to the outer listener held by the handler and
 * clears the channel's pollHandler. A still-paying status or a transport error schedules the next
 * attempt on pollHandler after Consts.mTryDelay, until the dialog closes or the attempt count
 * reaches Consts.mTryTimes. Each callback returns without notifying anyone once the channel is no
 * longer querying.
 */
package com.transsion.pay.paysdk.proxy.channel.paynicornh5;

import com.transsion.pay.paysdk.manager.utils.Consts;
import com.transsion.pay.paysdk.manager.entity.OrderEntity;
import com.transsion.pay.paysdk.manager.inter.OrderStatusListener;
import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;
import com.transsion.pay.paysdk.manager.utils.DialogUtil;

class QueryCallback implements OrderStatusListener {
    final OrderEntity entity;
    final int tryCount;
    final OrderQueryHandler handler;

    QueryCallback(OrderQueryHandler handler, OrderEntity entity, int tryCount) {
        this.handler = handler;
        this.entity = entity;
        this.tryCount = tryCount;
    }

    @Override
    public void onSuccess(OrderEntity order) {
        // Reports the entity captured when the poll started, not the order object passed in.
        final OrderEntity orderEntity = entity;
        PaySDKLogUtil.logI("TranssionPay", "ChannelPaymentImplPaynicornH5-success:" + order.orderNum
                + " mQuery:" + handler.channel.querying);
        if (!handler.channel.querying) {
            return;
        }
        handler.listener.onSuccess(orderEntity);
        handler.channel.pollHandler = null;
    }

    /**
     * Follows the same rule as onSuccess: the failed order is forwarded once and polling ends.
     */
    @Override
    public void onFail(OrderEntity orderEntity) {
        final OrderEntity orderEntityData = entity;
        PaySDKLogUtil.logI("TranssionPay", "ChannelPaymentImplPaynicornH5-onFail:"
                + orderEntity.orderNum + " mQuery:"
                + handler.channel.querying);
        if (!handler.channel.querying) {
            return;
        }
        handler.listener.onFail(orderEntityData);
        handler.channel.pollHandler = null;
    }

    @Override
    public void onPaying(OrderEntity orderEntity) {
        PaySDKLogUtil.logI("TranssionPay", "ChannelPaymentImplPaynicornH5-onPaying:"
                + orderEntity.orderNum + " mQuery:"
                + handler.channel.querying);
        if (!handler.channel.querying) {
            return;
        }

        if (!DialogUtil.isDialogShown(handler.dialog)) {
            handler.listener.onPaying(entity);
            handler.channel.pollHandler = null;
            return;
        }

        // With no poll handler left there is nothing to schedule on, so the still-paying state is
        // reported directly.
        if (handler.channel.pollHandler != null) {
            // Example: if Consts.mTryTimes were 3, a paying result for attempt 2 gives 3, so
            // polling ends with onPaying instead of queuing message 3.
            int currentTime = tryCount + 1;
            if (currentTime >= Consts.mTryTimes) {
                handler.listener.onPaying(entity);
                handler.channel.pollHandler = null;
            } else {
                handler.channel.pollHandler.sendEmptyMessageDelayed(currentTime, Consts.mTryDelay);
            }
        } else {
            handler.listener.onPaying(entity);
        }
    }

    /**
     * A transport error is handled like a still-paying result, so it retries under the same limit
     * and delay.
     */
    @Override
    public void onCancel() {
        if (!handler.channel.querying) {
            return;
        }
        PaySDKLogUtil.logI("TranssionPay", "ChannelPaymentImplPaynicornH5-netError:" + tryCount);

        if (!DialogUtil.isDialogShown(handler.dialog)) {
            handler.listener.onPaying(entity);
            handler.channel.pollHandler = null;
            return;
        }

        if (handler.channel.pollHandler != null) {
            int currentTime = tryCount + 1;
            if (currentTime >= Consts.mTryTimes) {
                handler.listener.onPaying(entity);
                handler.channel.pollHandler = null;
            } else {
                handler.channel.pollHandler.sendEmptyMessageDelayed(currentTime, Consts.mTryDelay);
            }
        } else {
            handler.listener.onPaying(entity);
        }

    }
}
