/*
 * Turns each order-query outcome into a waiting-dialog update and a RequestDataCallBack result.
 * Success and failure first show a result text on the dialog held by OrderQueryUtils, then report
 * one second later through runnables posted on the utils handler. Paying leaves the dialog open
 * and turns its OK button into a retry. notExit and netError close the dialog and report a failure
 * at once.
 */
package com.transsion.pay.paysdk.manager.utils;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.transsion.pay.paysdk.manager.R;
import com.transsion.pay.paysdk.manager.entity.OrderEntity;
import com.transsion.pay.paysdk.manager.inter.OrderQueryCallBack;
import com.transsion.pay.paysdk.manager.inter.RequestDataCallBack;

public class OrderQueryDialogCallBack implements OrderQueryCallBack {
    public final Activity activity;
    public final RequestDataCallBack back;
    public final OrderEntity entity;
    public final boolean strict;
    public final Dialog dialog;
    public final OrderQueryUtils utils;

    public OrderQueryDialogCallBack(OrderQueryUtils utils, Activity activity, RequestDataCallBack back, OrderEntity entity, boolean strict, Dialog dialog) {
        this.utils = utils;
        this.activity = activity;
        this.back = back;
        this.entity = entity;
        this.strict = strict;
        this.dialog = dialog;
    }

    @Override
    public void onSucess(OrderEntity orderEntity) {
        DialogUtil.setPayAppDialogContent(utils.dialog, activity.getString(R.string.payapp_pay_result_success), activity);
        // Uses utils.handler, which OrderQueryHandler clears only after calling this method, so it
        // is still set here.
        utils.handler.postDelayed(new OrderQuerySuccessRunnable(this, orderEntity), 1000);
    }


    @Override
    public void onFail(OrderEntity orderEntity) {
        DialogUtil.setPayAppDialogContent(utils.dialog, activity.getString(R.string.payapp_pay_result_failure), activity);
        utils.handler.postDelayed(new OrderQueryFailRunnable(this), 1000);
    }

    @Override
    public void onPaying(OrderEntity orderEntity) {
        DialogUtil.setPayAppDialogContent(utils.dialog, activity.getString(R.string.payapp_pay_result_processing), activity);
        TextView tvOk = (TextView) utils.dialog.getWindow().findViewById(R.id.tv_ok);
        // Pressing OK restarts polling from the first attempt with this object's strict flag,
        // dialog and entity.
        tvOk.setOnClickListener(new OrderQueryRetryClickListener(this));
    }

    @Override
    public void notExit(OrderEntity orderEntity) {
        utils.dissmisDialog();
        entity.netErrorMsg = "payfail";
        back.payFail(404, entity);
    }

    @Override
    public void netError() {
        utils.dissmisDialog();
        entity.netErrorMsg = "payfail";
        back.payFail(Consts.PAY_CANCEL, entity);
    }
}
