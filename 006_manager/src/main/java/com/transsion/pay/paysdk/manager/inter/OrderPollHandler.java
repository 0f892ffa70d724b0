/*
 * Drives the query loop behind the confirm dialog. handleMessage checks the exit conditions,
 * builds an inner OrderQueryCallBack bound to the current try, and posts one query through
 * NetClient. OrderQueryReplyCallBack turns the reply into a call on that inner callback. The inner
 * callback then either ends the loop through queryCallBack or posts the next message to
 * payMethod.queryHandler. The loop shares PayMethod's querying flag and queryHandler field with
 * stopQuery. For retries to continue, queryHandler must hold a handler and the first message
 * should carry what 0.
 */
package com.transsion.pay.paysdk.manager.inter;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.transsion.pay.paysdk.manager.ApiConsts;
import com.transsion.pay.paysdk.manager.entity.OrderEntity;
import com.transsion.pay.paysdk.manager.entity.StartPayEntity;
import com.transsion.pay.paysdk.manager.net.okhttp.NetClient;
import com.transsion.pay.paysdk.manager.statistics.StatisticsEntity;
import com.transsion.pay.paysdk.manager.utils.Consts;
import com.transsion.pay.paysdk.manager.utils.DialogUtil;
import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;

import org.json.JSONObject;

/**
 * Main-thread poller for one order. Each message sends one query. Polling stops when querying is
 * false, when the try count reaches Consts.mTryTimes, or when the dialog is no longer shown.
 * Clearing payMethod.queryHandler on exit lets the next orderQuery build a fresh handler.
 */
public class OrderPollHandler extends Handler {
    /**
     * Checked before each query and again on each still-paying or network-error reply. Once it is
     * not shown, the loop ends with onPaying.
     */
    public final Dialog dialog;
    public final StartPayEntity startEntity;
    public final StatisticsEntity statisticsEntity;
    /**
     * Outer callback, such as ConfirmQueryCallBack, that receives the final outcome.
     */
    public final OrderQueryCallBack queryCallBack;
    /**
     * Forwarded on every outcome, whatever order object the reply callback passes in.
     */
    public final OrderEntity orderEntity;
    public final PayMethod payMethod;

    public OrderPollHandler(PayMethod payMethod1,Looper looper, OrderEntity _orderEntity,Dialog _dialog,OrderQueryCallBack _queryCallBack,StartPayEntity _startEntity, StatisticsEntity _statisticsEntity){
        super(looper);
        payMethod = payMethod1;
        orderEntity = _orderEntity;
        dialog = _dialog;
        queryCallBack = _queryCallBack;
        startEntity = _startEntity;
        statisticsEntity = _statisticsEntity;
    }

    @Override
    public void handleMessage(final Message msg) {
        super.handleMessage(msg);
        // Checked first, so a message posted before stopQuery is dropped without sending a
        // request.
        if (!payMethod.querying) {
            payMethod.queryHandler = null;
            return;
        }
        PaySDKLogUtil.logI("TranssionPay", "handleMessage:" + msg.what);
        // msg.what holds the number of queries already made
        if (msg.what >= Consts.mTryTimes) {
            // This exit does not notify queryCallBack.
            payMethod.queryHandler = null;
            return;
        }
        // Captured for the inner callback, which schedules tryCount + 1; a message with what 2
        // schedules what 3.
        final int tryCount = msg.what;

        // A dismissed dialog means the user left, so the order is reported as still paying.
        if (!DialogUtil.isDialogShown(dialog)) {
            queryCallBack.onPaying(orderEntity);
            payMethod.queryHandler = null;
            return;
        }

        // Every result is dropped once stopQuery has cleared querying, so a reply that arrives
        // after cancel cannot finish the flow a second time.
        OrderQueryCallBack myCallBack = new OrderQueryCallBack() {
            @Override
            public void onSucess(OrderEntity order) {
                PaySDKLogUtil.logI("TranssionPay", "ChannelPaymentImplPaynicornH5-success:" + order.orderNum + " mQuery:" + payMethod.querying);
                if (!payMethod.querying) {
                    return;
                }
                // Forwards the captured order. OrderQueryReplyCallBack reports that same object, with any
                // subscription fields filled in.
                queryCallBack.onSucess(orderEntity);
                payMethod.queryHandler = null;
            }

            @Override
            public void onFail(OrderEntity order) {
                PaySDKLogUtil.logI("TranssionPay", "ChannelPaymentImplPaynicornH5-onFail:" + order.orderNum + " mQuery:" + payMethod.querying);
                if (!payMethod.querying) {
                    return;
                }

                queryCallBack.onFail(orderEntity);
                payMethod.queryHandler = null;
            }

            // A still-paying reply and a network error are both retried after Consts.mTryDelay
            // with what plus one. The try whose next count reaches mTryTimes gives up with
            // onPaying. If mTryTimes were 5, tries 0 to 4 would be sent.
            @Override
            public void onPaying(OrderEntity order) {
                PaySDKLogUtil.logI("TranssionPay", "ChannelPaymentImplPaynicornH5-onPaying:" + order.orderNum + " mQuery:" + payMethod.querying);
                if (!payMethod.querying) {
                    return;
                }
                // A dialog closed while the request was out ends the loop rather than retrying.
                if (DialogUtil.isDialogShown(dialog)) {
                    if (payMethod.queryHandler != null) {
                        int mWhat = tryCount + 1;
                        if(mWhat >= Consts.mTryTimes){
                            queryCallBack.onPaying(orderEntity);
                            payMethod.queryHandler = null;
                        }else {
                            // Posted through payMethod.queryHandler rather than this, so it runs
                            // on whichever handler that field holds when the reply arrives.
                            payMethod.queryHandler.sendEmptyMessageDelayed(mWhat,Consts.mTryDelay);
                        }
                    } else {
                        // With no handler to post to, the loop cannot go on, so the order is
                        // reported as still paying. The field is already null here.
                        queryCallBack.onPaying(orderEntity);
                    }
                } else {
                    queryCallBack.onPaying(orderEntity);
                    payMethod.queryHandler = null;
                }
            }

            @Override
            public void notExit(OrderEntity order) {
                if (!payMethod.querying) {
                    return;
                }
                PaySDKLogUtil.logI("TranssionPay", "ChannelPaymentImplPaynicornH5-notExit:" + tryCount);
                // A missing order is final and is never retried.
                queryCallBack.notExit(orderEntity);
                payMethod.queryHandler = null;
            }

            @Override
            public void netError() {
                if (!payMethod.querying) {
                    return;
                }
                PaySDKLogUtil.logI("TranssionPay", "ChannelPaymentImplPaynicornH5-netError:" + tryCount);
                // Network errors retry like still-paying replies and finally end as onPaying, so
                // this class never calls queryCallBack.netError.
                if (DialogUtil.isDialogShown(dialog)) {
                    if (payMethod.queryHandler != null) {
                        int mWhat = tryCount + 1;
                        if(mWhat >= Consts.mTryTimes){
                            queryCallBack.onPaying(orderEntity);
                            payMethod.queryHandler = null;
                        }else {
                            payMethod.queryHandler.sendEmptyMessageDelayed(mWhat,Consts.mTryDelay);
                        }
                    } else {
                        queryCallBack.onPaying(orderEntity);
                    }
                } else {
                    queryCallBack.onPaying(orderEntity);
                    payMethod.queryHandler = null;
                }
            }
        };

        // If building the body fails, the error is printed and the fields added so far are still
        // sent.
        JSONObject jsonObject = new JSONObject();
        try {
            // A non-empty custid is sent as apId in place of appid.
            jsonObject.put("apId", TextUtils.isEmpty(statisticsEntity.custid) ? statisticsEntity.appid : statisticsEntity.custid);
            jsonObject.put("cpId", statisticsEntity.cpid);
            jsonObject.put("apiKey", statisticsEntity.apikey);
            jsonObject.put("orderNum", orderEntity.orderNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Subscription orders (type 1) use their own query URL, and OrderQueryReplyCallBack then reads the
        // subscription fields.
        boolean isSub = startEntity != null && startEntity.type == 1;
        // The reply is parsed by OrderQueryReplyCallBack, which calls exactly one method of
        // myCallBack per reply.
        NetClient.requestPost(isSub ? ApiConsts.URL_PAYNICORN_SUB_ORDER_QUERY : ApiConsts.URL_PAYNICORN_ORDER_QUERY, jsonObject.toString(), new OrderQueryReplyCallBack(payMethod, isSub, orderEntity, myCallBack));
    }
}
