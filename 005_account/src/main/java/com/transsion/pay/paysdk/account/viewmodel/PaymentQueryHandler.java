/*
 * Polls an order's payment status, one query per message, with the message's what field as the
 * attempt number. A still-paying or network-error reply schedules the next attempt on
 * model.queryHandler after Consts.mTryDelay until Consts.mTryTimes is reached, then reports
 * onPaying. Success, failure and not-found go to the callback at once and end polling by clearing
 * model.queryHandler. model.isPolling is checked on each message and each reply, so clearing it
 * elsewhere stops the loop, and a hidden dialog also ends it with onPaying.
 */
package com.transsion.pay.paysdk.account.viewmodel;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.transsion.pay.paysdk.account.bean.AccountRequest;
import com.transsion.pay.paysdk.manager.ApiConsts;
import com.transsion.pay.paysdk.manager.GlobalCache;
import com.transsion.pay.paysdk.manager.entity.OrderEntity;
import com.transsion.pay.paysdk.manager.inter.OrderQueryCallBack;
import com.transsion.pay.paysdk.manager.net.okhttp.NetClient;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.utils.Consts;
import com.transsion.pay.paysdk.manager.utils.DialogUtil;
import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;

/**
 * 订单查询辅助类
 */
public class PaymentQueryHandler extends Handler {
    public final CheckPaymentViewModel model;
    public final OrderEntity entity;
    public final Dialog dialog;
    public final OrderQueryCallBack callback;

    public PaymentQueryHandler(CheckPaymentViewModel model, Looper looper, OrderEntity entity, Dialog dialog, OrderQueryCallBack callback) {
        super(looper);
        this.model = model;
        this.entity = entity;
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Once isPolling is cleared elsewhere (for example by the timeout), the loop stops and
        // drops the handler.
        if (!model.isPolling) {
            model.queryHandler = null;
            return;
        }
        PaySDKLogUtil.logI("TranssionPay", "handleMessage:" + msg.what);
        // Attempt numbers below mTryTimes send a query and any higher number only clears the
        // handler; if mTryTimes were 3, messages 0, 1 and 2 query and 3 stops.
        final int queryTimes = msg.what;
        if (queryTimes < Consts.mTryTimes) {
            // If the waiting dialog has been closed, polling ends with onPaying instead of another
            // query, so the caller hears the payment is still pending.
            if (!DialogUtil.isDialogShown(dialog)) {
                callback.onPaying(entity);
                model.queryHandler = null;
                return;
            }
            OrderQueryCallBack queryCallBack = new OrderQueryCallBack() {
                @Override
                public void onSucess(OrderEntity orderEntity) {
                    PaySDKLogUtil.logI("TranssionPay", "ChannelPaymentImplPaynicornH5-success:" +
                            orderEntity.orderNum + " mQuery:" + model.isPolling);
                    // A reply can arrive after polling was stopped, and this isPolling check
                    // discards it then without touching the callback.
                    if (!model.isPolling) {
                        return;
                    }
                    callback.onSucess(entity);
                    model.queryHandler = null;
                }

                public void onFail(OrderEntity orderEntity) {
                    PaySDKLogUtil.logI("TranssionPay", "ChannelPaymentImplPaynicornH5-onFail:" +
                            orderEntity.orderNum + " mQuery:" + model.isPolling);
                    if (!model.isPolling) {
                        return;
                    }
                    callback.onFail(entity);
                    model.queryHandler = null;
                }

                public void onPaying(OrderEntity orderEntity) {
                    PaySDKLogUtil.logI("TranssionPay", "ChannelPaymentImplPaynicornH5-onPaying:" +
                            orderEntity.orderNum + " mQuery:" + model.isPolling);
                    if (!model.isPolling) {
                        return;
                    }
                    if (!DialogUtil.isDialogShown(dialog)) {
                        callback.onPaying(entity);
                        model.queryHandler = null;
                        return;
                    }
                    // model.queryHandler is used rather than this, so a handler cleared by the
                    // timeout is not reposted; when it is null the result is just reported as
                    // still paying.
                    if (model.queryHandler != null) {
                        // With mTryTimes 3, a paying reply to attempt 1 schedules attempt 2, while
                        // a paying reply to attempt 2 computes 3, which hits the limit and reports
                        // onPaying.
                        int nextMessageQueryTimes = queryTimes + 1;
                        if (nextMessageQueryTimes >= Consts.mTryTimes) {
                            callback.onPaying(entity);
                            model.queryHandler = null;
                        } else {
                            // The next attempt number rides in what, and Consts.mTryDelay sets the
                            // gap, counted from this reply, before the next query.
                            model.queryHandler.sendEmptyMessageDelayed(nextMessageQueryTimes, Consts.mTryDelay);
                        }
                    } else {
                        callback.onPaying(entity);
                    }
                }

                public void notExit(OrderEntity orderEntity) {
                    if (!model.isPolling) {
                        return;
                    }
                    PaySDKLogUtil.logI("TranssionPay", "ChannelPaymentImplPaynicornH5-notExit:" + queryTimes);
                    callback.notExit(entity);
                    model.queryHandler = null;
                }

                // A network error is handled like a still-paying reply: it retries until the limit
                // and then reports onPaying, and callback.netError is never called from here.
                public void netError() {
                    if (!model.isPolling) {
                        return;
                    }
                    PaySDKLogUtil.logI("TranssionPay", "ChannelPaymentImplPaynicornH5-netError:" + queryTimes);
                    if (!DialogUtil.isDialogShown(dialog)) {
                        callback.onPaying(entity);
                        model.queryHandler = null;
                        return;
                    }
                    if (model.queryHandler != null) {
                        int nextMessageQueryTimes = queryTimes + 1;
                        if (nextMessageQueryTimes >= Consts.mTryTimes) {
                            callback.onPaying(entity);
                            model.queryHandler = null;
                        } else {
                            model.queryHandler.sendEmptyMessageDelayed(nextMessageQueryTimes, Consts.mTryDelay);
                        }
                    } else {
                        callback.onPaying(entity);
                    }
                }
            };
            AccountRequest.PaymentQueryRequest request = new AccountRequest.PaymentQueryRequest();
            // fromTxnId selects both the key that is sent (txnId or order number) and the endpoint
            // below, so the two checks must stay in step.
            if (model.fromTxnId) {
                request.txnId = entity.txnId;
            } else {
                request.orderId = entity.orderNum;
            }
            // The global API key is sent with either form of request.
            request.appKey = GlobalCache.getInstance().apiKey;
            String json = PayUtil.toJson(request);
            String url;
            if (model.fromTxnId) {
                url = ApiConsts.URL_PERSONALPAYMENT_QUERY;
            } else {
                url = ApiConsts.URL_PAYMENT_QUERY;
            }
            // Only one request is sent per message; the next message is posted from the reply
            // handlers above.
            NetClient.secureProtocolRequestPost(json, url, new PaymentQueryCallBack(model, queryCallBack, entity));
        } else {
            // An attempt number at or above the limit ends polling without calling the callback.
            model.queryHandler = null;
        }
    }
}
