/*
 * Drives the order-status polling loop on the main looper, where msg.what is the zero-based
 * attempt number. Each message sends one network query for the order held in GlobalCache.
 * Depending on the reply, it either ends the loop with a callBack method or schedules the next
 * attempt after Consts.mTryDelay. Clearing utils.handler whenever the loop ends lets the next
 * OrderQueryUtils.orderQuery build a fresh handler, because it otherwise reuses a live one
 * together with the entity, dialog and callback captured here.
 */
package com.transsion.pay.paysdk.manager.utils;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.transsion.pay.paysdk.manager.GlobalCache;
import com.transsion.pay.paysdk.manager.entity.OrderEntity;
import com.transsion.pay.paysdk.manager.entity.OrderResultEntity;
import com.transsion.pay.paysdk.manager.inter.OrderQuery;
import com.transsion.pay.paysdk.manager.inter.OrderQueryCallBack;

public class OrderQueryHandler extends Handler {
    public final OrderEntity entity;
    public final Dialog dialog;
    public final OrderQueryCallBack callBack;
    public final boolean strict;
    public final OrderQueryUtils utils;

    public OrderQueryHandler(OrderQueryUtils utils, Looper mainLooper, OrderEntity entity, Dialog dialog, OrderQueryCallBack callBack, boolean strict) {
        super(mainLooper);
        this.utils = utils;
        this.entity = entity;
        this.dialog = dialog;
        this.callBack = callBack;
        this.strict = strict;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // querying is cleared by stopQuery, so a message still arriving afterwards just ends the
        // loop without any callback.
        if (!utils.querying) {
            utils.handler = null;
            return;
        }
        PaySDKLogUtil.logI("TranssionPay", "handleMessage:" + msg.what);
        final int tryIndex = msg.what;
        // Attempts at or beyond Consts.mTryTimes end silently in the final else.
        if (msg.what < Consts.mTryTimes) {
            // If the waiting dialog was closed before this attempt, the order is reported as still
            // paying and no query is sent.
            if (DialogUtil.isDialogShown(dialog)) {
                OrderQuery channelPayResult = new OrderQuery() {
                    @Override
                    public void onSuccess(OrderResultEntity sandQResult) {
                        PaySDKLogUtil.logI("TranssionPay", "ChannelPaymentImplPaynicornH5-success:" + sandQResult.orderNum + " mQuery:" + utils.querying);
                        //主动查询拉成功了，但是用户已退出，不处理结果,
                        if (!utils.querying) {
                            return;
                        }
                        callBack.onSucess(entity);
                        utils.handler = null;
                    }

                    @Override
                    public void orderFail(OrderResultEntity sandQResult) {
                        PaySDKLogUtil.logI("TranssionPay", "ChannelPaymentImplPaynicornH5-onFail:" + sandQResult.orderNum + " mQuery:" + utils.querying);
                        if (!utils.querying) {
                            //主动查询拉成功了，但是用户已退出，不处理结果,
                            return;
                        }
                        callBack.onFail(entity);
                        utils.handler = null;
                    }

                    @Override
                    public void onPaying(OrderResultEntity sandQResult) {
                        PaySDKLogUtil.logI("TranssionPay", "ChannelPaymentImplPaynicornH5-onPaying:" + sandQResult.orderNum + " mQuery:" + utils.querying);
                        if (!utils.querying) {
                            //主动查询拉成功了，但是用户已退出，不处理结果,
                            return;
                        }
                        // Only a not-finished reply continues the loop, and only while the dialog
                        // is visible.
                        if (!DialogUtil.isDialogShown(dialog)) {
                            callBack.onPaying(entity);
                            utils.handler = null;
                            return;
                        }
                        // Reads the current handler instead of this handler, so a loop stopped
                        // meanwhile (handler null) reports paying once instead of rescheduling.
                        // With mTryTimes of 3, for example, attempts 0, 1 and 2 run; a paying
                        // reply to attempt 2 gives next = 3, which reports paying and stops.
                        Handler handler = utils.handler;
                        if (handler != null) {
                            int next = tryIndex + 1;
                            if (next < Consts.mTryTimes) {
                                handler.sendEmptyMessageDelayed(next, Consts.mTryDelay);
                            } else {
                                callBack.onPaying(entity);
                                utils.handler = null;
                            }
                        } else {
                            callBack.onPaying(entity);
                        }
                    }

                    @Override
                    public void orderError(OrderResultEntity orderEntity, String code, String message) {
                        if (!utils.querying) {
                            return;
                        }
                        PaySDKLogUtil.logI("TranssionPay", "ChannelPaymentImplPaynicornH5-notExit:" + tryIndex);
                        // Error replies, including network failures from queryOrderReal, end the
                        // loop as notExit.
                        callBack.notExit(entity);
                        utils.handler = null;
                    }
                };
                // Queries by the order number and keys in GlobalCache, not by entity, and always
                // uses the plain order URL (sub false).
                utils.queryOrderReal(GlobalCache.getInstance().orderNum, GlobalCache.getInstance().apiKey, GlobalCache.getInstance().cpId,
                        GlobalCache.getInstance().apId, channelPayResult, strict, false);

            } else {
                callBack.onPaying(entity);
                utils.handler = null;
            }
        } else {
            utils.handler = null;
        }
    }
}
