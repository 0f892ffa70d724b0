/*
 * Holds one pending payment's context, captured when the confirm dialog is shown, so the dialog's
 * close button can end the wait on its own. ConfirmQueryCallBack takes the same fields, so both
 * ways out report with the same seq, start time and order. cancelClick keeps a fixed order:
 * dismiss, stop the poller, report, finish the activity, then tell the caller.
 */
package com.transsion.pay.paysdk.manager.inter;

import android.app.Activity;

import com.transsion.pay.paysdk.manager.entity.OrderEntity;
import com.transsion.pay.paysdk.manager.entity.StartPayEntity;
import com.transsion.pay.paysdk.manager.statistics.StatisticsEntity;

/**
 * Close-button handler of the confirm-waiting dialog. It stops polling and reports the query with
 * status -1 and reason 1. The outcome is left open through onPaying.
 */
public class ConfirmDialogCancelListener implements PayMethod.CancelListener{

    public final String netPaySp;
    public final int seq;
    /**
     * Start of the wait, in epoch milliseconds; the report gets now minus this as the elapsed
     * time.
     */
    public final long startTime;
    public final StartPayEntity startEntity;
    public final StatisticsEntity statisticsEntity;
    public final OrderEntity orderEntity;
    public final Activity activity    ;

    /**
     * Passed to PayMethod.finishActivity, which decides from it how to treat the activity.
     */
    public final boolean isActivityCreatedBySDK;
    public final RequestDataCallBack callBack;
    public final PayMethod payMethod;

    public ConfirmDialogCancelListener(PayMethod payMethod1, StartPayEntity _startEntity, StatisticsEntity _statisticsEntity, String _netpaySp, OrderEntity _orderEntity, long _startTime, int _seq, Activity _activity, boolean _isActivityCreatedBySDK, RequestDataCallBack _dataCallBack){
        payMethod = payMethod1;
        startEntity = _startEntity;
        statisticsEntity = _statisticsEntity;
        netPaySp = _netpaySp;
        orderEntity = _orderEntity;
        startTime = _startTime;
        seq = _seq;
        activity = _activity;
        isActivityCreatedBySDK = _isActivityCreatedBySDK;
        callBack = _dataCallBack;
    }

    @Override
    public void cancelClick() {
        // Returns early once the dialog is gone, so a second click, or one after polling ended,
        // reports nothing.
        if(payMethod.dialog == null)return;
        payMethod.dissmisDialog();
        // stopQuery clears querying, so OrderPollHandler drops any reply still in flight and
        // cannot end the flow a second time.
        payMethod.stopQuery();
        // For example, a query started at 10000 ms and cancelled at 13500 ms reports 3500. Status
        // -1 with reason 1 marks a user cancel; ConfirmQueryCallBack always reports reason 0.
        PayMethod.reportFinishQuery(payMethod, -1, startEntity, statisticsEntity, netPaySp, orderEntity, System.currentTimeMillis() - startTime, seq, 1);
        PayMethod.finishActivity(payMethod, activity, isActivityCreatedBySDK);

        // Called last, so the caller sees the dialog closed and polling stopped. The order is left
        // unresolved rather than failed.
        callBack.onPaying(orderEntity);
    }
}
