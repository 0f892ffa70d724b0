/*
 * Pays through the Paynicorn H5 web flow and then confirms the result by querying the order.
 * startPay shows a waiting dialog and asks PaynicornH5Channel for a pre-order. On a valid webUrl
 * it reports the created order and opens the payment page in PaynicornWebviewH5, whose outcomes
 * come back through a wrapping PayCallback. A reported success is not passed on directly:
 * queryOrder shows a confirmation dialog and lets PaynicornH5Channel resolve the order status.
 * Both phases share the single waitingDialog, and pre-order and query outcomes are recorded as
 * statistics events.
 */
package com.transsion.pay.paysdk.proxy.channel;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.transsion.pay.paysdk.R;
import com.transsion.pay.paysdk.manager.GlobalCache;
import com.transsion.pay.paysdk.manager.entity.OrderEntity;
import com.transsion.pay.paysdk.manager.inter.OrderStatusListener;
import com.transsion.pay.paysdk.manager.statistics.PaySdkReporter;
import com.transsion.pay.paysdk.manager.statistics.PaySdkStatistics;
import com.transsion.pay.paysdk.manager.statistics.StatisticsBundles;
import com.transsion.pay.paysdk.manager.utils.Consts;
import com.transsion.pay.paysdk.manager.utils.DialogUtil;
import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;
import com.transsion.pay.paysdk.manager.view.CommonDialog;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.pay.config.SdkConfig;
import com.transsion.pay.paysdk.pay.json.StringUtils;
import com.transsion.pay.paysdk.proxy.ChannelPayment;
import com.transsion.pay.paysdk.manager.entity.ChannelPayEntity;
import com.transsion.pay.paysdk.proxy.channel.paynicornh5.PaynicornH5Channel;
import com.transsion.pay.paysdk.proxy.channel.paynicornh5.PaynicornWebviewH5;
import com.transsion.pay.paysdk.proxy.channel.paynicornh5.StubActivity;

import org.json.JSONObject;

/**
 * 渠道的具体实现部分，该处填充日志，下单，拉起支付，查单
 */

public class ChannelPaymentImplPaynicornH5 extends ChannelPayment {
    /**
     * Obtained in init; startPay and queryOrder use it without a null check, so init must run
     * first, as PayDispatcher does.
     */
    private PaynicornH5Channel paynicornH5Control;
    /**
     * The one dialog used for both the pre-order wait and the result confirmation; null means
     * nothing is showing, and onConfirm relies on that to ignore clicks after the dialog was
     * dismissed.
     */
    private CommonDialog waitingDialog = null;


    /**
     * Resolves a payment the web page reported as successful. Only a confirmed success is passed
     * on as success. A query failure ends in 112, a still-pending order or the user closing the
     * dialog ends in 128, and a cancel ends in Consts.PAY_CANCEL. Each of these reaches the
     * dispatcher as onFail, which makes it try the next channel.
     */
    private void queryOrder(final Activity activity,
                            final OrderEntity baseOrderEntity, final ChannelPayEntity payParams, int ordernumSeq,
                            final PayCallback localCallback) {
        final long start = System.currentTimeMillis();
        Dialog confirmDialog = showDialog(activity,
                activity.getResources().getString(R.string.paysdk_pay_result_confirm),
                new ConfirmCallback() {

                    public void onConfirm() {
                        // The dialog is already gone once a query outcome has been handled, so a
                        // late click does nothing.
                        if (waitingDialog == null) {
                            return;
                        }

                        dissmisDialog();
                        paynicornH5Control.stopPolling();
                        // Status 0 with reason 1 records that the user closed the dialog before
                        // the query ended.
                        statisticsFinishQuery(0,payParams, baseOrderEntity,
                                System.currentTimeMillis() - start, ordernumSeq, 1);
                        localCallback.onFail(128, "payfail strict", baseOrderEntity);
                    }


                });

        // When the dialog cannot be shown the query is not started and the order is reported as
        // still paying.
        if (confirmDialog == null) {
            localCallback.onPaying(baseOrderEntity);
            return;
        }

        // Each outcome below dismisses the dialog, so a later close-button click is ignored by the
        // check in onConfirm.
        paynicornH5Control.startPay(confirmDialog, baseOrderEntity,payParams, new OrderStatusListener() {

            @Override
            public void onCancel() {
                // A cancel is not recorded in statistics.
                dissmisDialog();
                localCallback.onFail(Consts.PAY_CANCEL, "payfail", baseOrderEntity);
            }

            @Override
            public void onFail(OrderEntity result) {
                statisticsFinishQuery(-1,payParams, baseOrderEntity,
                        System.currentTimeMillis() - start, ordernumSeq, 0);
                dissmisDialog();
                PaySDKLogUtil.logI("MainActivity", "queryOrder   fail");
                localCallback.onFail(112, "payfail", baseOrderEntity);

            }

            @Override
            public void onSuccess(OrderEntity result) {
                statisticsFinishQuery(1,payParams, baseOrderEntity,
                        System.currentTimeMillis() - start, ordernumSeq, 0);
                dissmisDialog();
                // Passes the entity from the query result, not baseOrderEntity.
                localCallback.onSuccess(result);
            }

            @Override
            public void onPaying(OrderEntity result) {
                // An order still paying after the query is treated as a strict failure: status -1
                // is recorded and 128 reported.
                statisticsFinishQuery(-1,payParams, baseOrderEntity,
                        System.currentTimeMillis() - start, ordernumSeq, 0);
                dissmisDialog();
                localCallback.onFail(128, "payfail strict", baseOrderEntity);
            }

        });
    }




    /**
     * Waiting dialog with empty text and no close button; the returned dialog is dropped.
     */
    private void showDialog(Activity paramActivity) {
        showDialog(paramActivity, "", null);
    }

    /**
     * 显示确认对话框
     */
    private Dialog showDialog(Activity paramActivity,
                              final String confirmTxt, final ConfirmCallback cb) {
        try {
            // An existing dialog is reused only for the same activity; confirmTxt takes effect
            // only when a new dialog is built.
            if (waitingDialog == null || waitingDialog.getActivity() != paramActivity) {
                waitingDialog = DialogUtil.getStartPayWaitingDialog(paramActivity, confirmTxt);
                waitingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Back is consumed so the user cannot dismiss the dialog with it; other
                        // keys pass through.
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_BACK:
                                return true;
                        }
                        return false;
                    }
                });
            }

            waitingDialog.show();
            // The close button is updated on every call, since a reused dialog may still carry the
            // previous callback.
            View closeBtn = waitingDialog.getWindow()
                    .findViewById(R.id.close);
            if (cb != null) {
                closeBtn.setVisibility(View.VISIBLE);
                closeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cb.onConfirm();
                    }
                });
            } else {
                closeBtn.setOnClickListener(null);
                closeBtn.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // On any failure the field is cleared and null returned, which queryOrder treats as a
            // dialog that could not be shown.
            waitingDialog = null;
        }
        return waitingDialog;
    }

    /**
     * 停止等待，销毁对话框
     */
    private void dissmisDialog() {
        // Clearing the field even after an exception lets the next showDialog build a new dialog.
        try {
            if (waitingDialog == null) {
                return;
            }
            waitingDialog.dismiss();
            waitingDialog = null;
        } catch (Exception e) {
            waitingDialog = null;
        }
    }

    /**
     * Records a pre-order event; baseOrderEntity is read without a null check. Status 0 marks
     * success and is the only case that sends txnId as payNicornOrder.
     */
    private void statisticsPreOrder(int status, String failReason, ChannelPayEntity payParams,
                                             OrderEntity baseOrderEntity, long past, int ordernumSeq) {
        StatisticsBundles.PreOrderEvent preOrderEvent = new StatisticsBundles.PreOrderEvent();
        preOrderEvent.status = String.valueOf(status);
        preOrderEvent.cpId = GlobalCache.getInstance().cpId;
        preOrderEvent.appKey = GlobalCache.getInstance().apiKey;
        if (payParams.startPayEntity != null) {
            preOrderEvent.amount = String.valueOf(payParams.startPayEntity.amount);
            preOrderEvent.currency = payParams.startPayEntity.currency;
            preOrderEvent.cpOrderNum = payParams.startPayEntity.orderNum;
        }
        if (StringUtils.isEmpty(failReason)) {
            failReason = "";
        }
        // Reasons over 50 characters keep their first 49; a 60-character message is stored as 49
        // characters.
        if (failReason.length() > 50) {
            failReason = failReason.substring(0, 49);
        }
        preOrderEvent.message = failReason;
        preOrderEvent.payMethod = payParams.payMethod;
        preOrderEvent.payMode = String.valueOf(baseOrderEntity.payMode);
        preOrderEvent.orderNum = baseOrderEntity.orderNum;
        if (status == 0) {
            preOrderEvent.payNicornOrder = baseOrderEntity.txnId;
        } else {
            preOrderEvent.payNicornOrder = "";
        }
        if (payParams.statisticsEntity != null) {
            preOrderEvent.apId = payParams.statisticsEntity.appid;
            preOrderEvent.cusId = payParams.statisticsEntity.custid;
        }
        preOrderEvent.past = past;
        preOrderEvent.ordernumSeq = ordernumSeq;
        PaySdkStatistics.getInstance().trackPreOrder(preOrderEvent);
    }

    /**
     * Records a query-finish event. Callers pass status 1 for success, -1 for failure or still
     * paying, and 0 for the user closing the dialog, with reason 1 only for that close.
     */
    private void statisticsFinishQuery(int status, ChannelPayEntity payParams,
                                                OrderEntity baseOrderEntity, long past, int ordernumSeq, int reason) {
        StatisticsBundles.QueryFinishEvent queryFinishEvent = new StatisticsBundles.QueryFinishEvent();
        queryFinishEvent.status = status;
        queryFinishEvent.cpId = GlobalCache.getInstance().cpId;
        queryFinishEvent.appKey = GlobalCache.getInstance().apiKey;
        if (payParams.startPayEntity != null) {
            queryFinishEvent.amount = String.valueOf(payParams.startPayEntity.amount);
            queryFinishEvent.currency = payParams.startPayEntity.currency;
            queryFinishEvent.cpOrderNum = payParams.startPayEntity.orderNum;
            queryFinishEvent.country = payParams.startPayEntity.countryCode;
        }
        // Adds the SIM operator read through the cached context, which the pre-order event does
        // not carry.
        queryFinishEvent.mccMnc = PayUtil.getSimOperator(GlobalCache.getInstance().mContext);
        queryFinishEvent.payMethod = payParams.payMethod;
        queryFinishEvent.payMode = String.valueOf(baseOrderEntity.payMode);
        queryFinishEvent.orderNum = baseOrderEntity.orderNum;
        if (payParams.statisticsEntity != null) {
            queryFinishEvent.apId = payParams.statisticsEntity.appid;
            queryFinishEvent.cusId = payParams.statisticsEntity.custid;
        }
        queryFinishEvent.past = past;
        queryFinishEvent.ordernumSeq = ordernumSeq;
        queryFinishEvent.reason = reason;
        PaySdkStatistics.getInstance().trackFinishQuery(queryFinishEvent);
    }

    /**
     * Fetches the channel singleton once and reports done at once, so the dispatcher's call to
     * startPay runs inside this call.
     */
    @Override
    public void init(ChannelPayEntity payParams, InitCallback callback) {
        //初始化部分，支持自定义，本示例是初始化paynicorn的参数
        // 获取单例后，直接执行下一步操作
        if (paynicornH5Control == null) {
            paynicornH5Control = PaynicornH5Channel.getInstance();
        }
        callback.onInitDone();
    }

    @Override
    public void startPay(final Activity activity, final ChannelPayEntity payParams, final PayCallback localCallback) {
        //这里填写支付代码，支付部分的回调，请使用localCallback
        showDialog(activity);
        final long start = System.currentTimeMillis();
        // The sequence number read here tags each statistics event and the web-page launch of this
        // attempt.
        final int ordernumSeq = GlobalCache.mSeq;
        // Wraps the dispatcher callback: failure and paying replace the incoming entity with one
        // rebuilt from payParams, and success goes through queryOrder instead of being reported
        // directly.
        final PayCallback callback=new PayCallback(){

            @Override
            public void onFail(int stateCode, String msg, OrderEntity baseOrderEntity) {
                // baseOrderEntityCreater returns null when payParams has no statisticsEntity, so
                // the dispatcher may then receive a null entity.
                OrderEntity orderEntity = baseOrderEntityCreater(payParams);
                localCallback.onFail(stateCode, msg,orderEntity);
            }

            @Override
            public void onPaying(OrderEntity baseOrderEntity) {
                OrderEntity orderEntity = baseOrderEntityCreater(payParams);
                localCallback.onPaying(orderEntity);
            }

            @Override
            public void onSuccess(OrderEntity baseOrderEntity) {
                StubActivity.doNothing();
                PaySDKLogUtil.logI("ExampleSdk", "ChannelPaymentImplPaynicornH5-startPay success:");
                OrderEntity baseOrderEntityNew = baseOrderEntityCreater(payParams);
                queryOrder(activity, baseOrderEntityNew,payParams,ordernumSeq,localCallback);
            }

            @Override
            public void onOrderCreated(OrderEntity baseOrderEntity) {
                // Passed through unchanged, keeping the txnId set after the pre-order.
                localCallback.onOrderCreated(baseOrderEntity);
            }
        };

        // SdkConfig.version and ordernumSeq go with the pre-order request; the result is a JSON
        // string expected to hold webUrl and txnId.
        paynicornH5Control.preOrder(payParams, SdkConfig.version, ordernumSeq, new ResultCallback<String>() {
            @Override
            public void onResult(String txnIdJson) {
                String webUrl;
                String txnId;
                dissmisDialog();
                // A success report is sent as soon as a result arrives; an empty URL then sends a
                // second report with code 126.
                PaySdkReporter.reportPaynicornH5PreOrder(payParams.statisticsEntity, 0, "success");
                OrderEntity baseOrderEntity = new OrderEntity();

                try {
                    JSONObject tmp = new JSONObject(txnIdJson);
                    // getString throws when a key is missing, which lands in the catch with -101.
                    webUrl = tmp.getString("webUrl");
                    txnId = tmp.getString("txnId");
                    // The literal text null counts as an empty URL.
                    if (TextUtils.isEmpty(webUrl) || TextUtils.equals("null", webUrl)) {
                        PaySdkReporter.reportPaynicornH5PreOrder(payParams.statisticsEntity, 126, "empty weburl");
                        dissmisDialog();
                        OrderEntity emptyUrlEntity = baseOrderEntityCreater(payParams);
                        statisticsPreOrder(Consts.PAY_ERROR_EMPTY_WEBURL, "empty weburl", payParams, emptyUrlEntity,
                                System.currentTimeMillis() - start, ordernumSeq);
                        callback.onFail(Consts.PAY_ERROR_EMPTY_WEBURL, "empty weburl", emptyUrlEntity);
                        return;
                    }

                    //构建下单信息
                    baseOrderEntity.orderNum = payParams.statisticsEntity.orderNum;
                    baseOrderEntity.cpOrderNum = payParams.startPayEntity.orderNum;
                    baseOrderEntity.payMode = 0;
                    baseOrderEntity.txnId = txnId;
                    baseOrderEntity.netPaySp = payParams.payMethod;
                    // The order is reported as created before the page opens, so the dispatcher
                    // receives the txnId even if the payment later fails.
                    callback.onOrderCreated(baseOrderEntity);
                    PaySDKLogUtil.logI("ExampleSdk", "open url:" + webUrl);

                    // The wrapping callback goes to the web page, so its success triggers
                    // queryOrder and its failures are rebuilt from payParams.
                    PaynicornWebviewH5.start(activity, webUrl, ordernumSeq, baseOrderEntity.netPaySp, callback);
                    statisticsPreOrder(0, "success", payParams, baseOrderEntity,
                            System.currentTimeMillis() - start, ordernumSeq);
                    return;
                } catch (Exception e) {
                    // baseOrderEntity may still be unfilled here, but the wrapper's onFail
                    // rebuilds the entity from payParams before it reaches the dispatcher.
                    statisticsPreOrder(-101, e.getMessage(), payParams, baseOrderEntity,
                            System.currentTimeMillis() - start, ordernumSeq);
                    callback.onFail(-101, e.getMessage(), baseOrderEntity);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                PaySdkReporter.reportPaynicornH5PreOrder(payParams.statisticsEntity, errorCode, message);
                dissmisDialog();
                OrderEntity baseOrderEntity = baseOrderEntityCreater(payParams);
                // An errorCode of 0 is recorded as -100 in statistics, while the dispatcher still
                // receives the original code.
                statisticsPreOrder(errorCode != 0 ? errorCode : -100, message, payParams, baseOrderEntity,
                        System.currentTimeMillis() - start, ordernumSeq);
                // Goes to localCallback directly, bypassing the wrapper.
                localCallback.onFail(errorCode, message, baseOrderEntity);
            }

        });
    }


    /**
     * Invoked by the close button of the confirm dialog shown in queryOrder.
     */
    interface ConfirmCallback {
        void onConfirm();
    }
}
