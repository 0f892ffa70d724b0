/*
 * Outer OrderQueryCallBack for one pending payment, built with the same captured context as
 * ConfirmDialogCancelListener. Each outcome reports through PayMethod.reportFinishQuery with the
 * elapsed time since startTime, then closes the dialog and activity. It then routes to exactly one
 * caller method: sendSmsSuccess, payFail or onPaying. Because the captured order is mutated on
 * failure, the caller and the reports share that object.
 */
package com.transsion.pay.paysdk.manager.inter;

import android.app.Activity;

import com.transsion.pay.paysdk.manager.entity.OrderEntity;
import com.transsion.pay.paysdk.manager.entity.StartPayEntity;
import com.transsion.pay.paysdk.manager.statistics.StatisticsEntity;
import com.transsion.pay.paysdk.manager.utils.Consts;
import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;

/**
 * Forwards polling outcomes to the caller. Each path closes the dialog and finishes a non-SDK
 * activity before notifying the caller. Statistics always use the order captured at creation.
 */
public class ConfirmQueryCallBack implements OrderQueryCallBack {
    public final String netPaySp;
    public final int seq;
    /**
     * Epoch milliseconds when the wait began. For example, a start at 2000 and a result at 7000
     * report 5000.
     */
    public final long startTime;
    public final StartPayEntity startEntity;
    public final StatisticsEntity statisticsEntity;
    /**
     * The failure paths write netErrorMsg into this object, so whoever built this callback sees
     * the change.
     */
    public final OrderEntity orderEntity;
    public final Activity activity    ;

    public final boolean isActivityCreatedBySDK;
    public final RequestDataCallBack callBack;
    public final PayMethod payMethod;

    public ConfirmQueryCallBack(PayMethod payMethod1, StartPayEntity _startEntity, StatisticsEntity _statisticsEntity, String _netpaySp, OrderEntity _orderEntity, long _startTime, int _seq, Activity _activity, boolean _isActivityCreatedBySDK, RequestDataCallBack _dataCallBack){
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
    public void onSucess(final OrderEntity orderEntity1) {
        // Status 1 marks success; success, fail and paying all pass reason 0, while a cancel
        // passes reason 1.
        PayMethod.reportFinishQuery(payMethod, 1, startEntity, statisticsEntity, netPaySp, orderEntity, System.currentTimeMillis() - startTime, seq, 0);
        payMethod.dissmisDialog();
        PayMethod.finishActivity(payMethod, activity, isActivityCreatedBySDK);
        // Success forwards the order from the result; the other paths forward the captured one.
        callBack.sendSmsSuccess(orderEntity1);
    }

    @Override
    public void onFail(OrderEntity orderEntity1) {
        // Reported with status 0, and netErrorMsg is set before payFail, so the caller already
        // reads it.
        PayMethod.reportFinishQuery(payMethod, 0, startEntity, statisticsEntity, netPaySp, orderEntity, System.currentTimeMillis() - startTime, seq, 0);
        payMethod.dissmisDialog();
        PaySDKLogUtil.logI("MainActivity", "queryOrder   fail");
        // Failure paths set netErrorMsg to "payfail" on the captured order. They pass codes 112
        // for fail, 404 for not found and 114 for a network error.
        orderEntity.netErrorMsg = "payfail";
        PayMethod.finishActivity(payMethod, activity, isActivityCreatedBySDK);
        callBack.payFail(112, orderEntity);
    }

    @Override
    public void onPaying(final OrderEntity entity) {
        // Still paying reports status 0, the same as a failure. The caller alone gets a distinct
        // call.
        PayMethod.reportFinishQuery(payMethod, 0, startEntity, statisticsEntity, netPaySp, orderEntity, System.currentTimeMillis() - startTime, seq, 0);
        payMethod.dissmisDialog();
        PayMethod.finishActivity(payMethod, activity, isActivityCreatedBySDK);
        callBack.onPaying(entity);
    }

    @Override
    public void notExit(final OrderEntity entity) {
        // Status 404 in the report matches the 404 code passed to payFail.
        PayMethod.reportFinishQuery(payMethod, 404, startEntity, statisticsEntity, netPaySp, orderEntity, System.currentTimeMillis() - startTime, seq, 0);
        payMethod.dissmisDialog();
        orderEntity.netErrorMsg = "payfail";
        PayMethod.finishActivity(payMethod, activity, isActivityCreatedBySDK);
        callBack.payFail(404, orderEntity);

    }

    @Override
    public void netError() {
        // The only outcome that makes no reportFinishQuery call. The caller's code comes from
        // Consts.PAY_CANCEL.
        payMethod.dissmisDialog();
        orderEntity.netErrorMsg = "payfail";
        PayMethod.finishActivity(payMethod, activity, isActivityCreatedBySDK);
        callBack.payFail(Consts.PAY_CANCEL, orderEntity);
    }
}
