/*
 * Turns the result of an order status query into the text of the payment waiting dialog and a call
 * on the ChannelPayListener. Success and failure update the text, then after one second on
 * model.queryHandler close the dialog and report. A still-processing result rewires the OK button
 * to restart polling through model.startQuery. A missing order or a network error closes the
 * dialog at once and reports failure with "payfail". On the failure paths the entity stored at
 * construction is reported, not the one passed in.
 */
package com.transsion.pay.paysdk.account.viewmodel;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.transsion.pay.paysdk.account.R;
import com.transsion.pay.paysdk.manager.entity.OrderEntity;
import com.transsion.pay.paysdk.manager.inter.ChannelPayListener;
import com.transsion.pay.paysdk.manager.inter.OrderQueryCallBack;
import com.transsion.pay.paysdk.manager.utils.Consts;
import com.transsion.pay.paysdk.manager.utils.DialogUtil;
import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;

public class OrderQueryDialogCallBack implements OrderQueryCallBack {
    public final CheckPaymentViewModel model;
    public final Activity activity;
    public final ChannelPayListener listener;
    public final OrderEntity entity;
    public final Dialog dialog;

    public OrderQueryDialogCallBack(CheckPaymentViewModel model, Activity activity, ChannelPayListener listener, OrderEntity entity, Dialog dialog) {
        this.model = model;
        this.activity = activity;
        this.listener = listener;
        this.entity = entity;
        this.dialog = dialog;
    }

    @Override
    public void onSucess(OrderEntity entity) {
        DialogUtil.setPayAppDialogContent(model.payAppWaitingDialog, activity.getString(R.string.payapp_pay_result_success), activity);
        // The one-second delay keeps the result text visible before closing. model.queryHandler must be
        // non-null here; the query loop nulls it only after this returns.
        model.queryHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                model.dismissDialog();
                listener.onSuccess(entity);
            }
        }, 1000);
    }

    @Override
    public void onFail(OrderEntity entity) {
        // Failure gets the same one-second delay as success, then reports code 112 with
        // netErrorMsg set to "payfail".
        DialogUtil.setPayAppDialogContent(model.payAppWaitingDialog, activity.getString(R.string.payapp_pay_result_failure), activity);
        model.queryHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                model.dismissDialog();
                PaySDKLogUtil.logI("MainActivity", "queryOrder   fail");
                // Uses the entity stored at construction, not the one passed to onFail.
                OrderEntity orderEntity = OrderQueryDialogCallBack.this.entity;
                orderEntity.netErrorMsg = "payfail";
                listener.onFail(112, "payfail", orderEntity);
            }
        }, 1000);
    }

    @Override
    public void onPaying(OrderEntity entity) {
        DialogUtil.setPayAppDialogContent(model.payAppWaitingDialog, activity.getString(R.string.payapp_pay_result_processing), activity);
        // While processing, OK does not close the dialog; it switches the text and hands the order
        // back to startQuery.
        TextView btnOk = model.payAppWaitingDialog.getWindow().findViewById(R.id.tv_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.setPayAppDialogContent(model.payAppWaitingDialog, activity.getString(R.string.paysdk_pay_result_confirm), activity);
                // Each tap starts a new query with the dialog and entity held here and the model's
                // queryCallback.
                model.startQuery(dialog, OrderQueryDialogCallBack.this.entity, model.queryCallback);
            }
        });
    }

    @Override
    public void notExit(OrderEntity entity) {
        // A missing order closes the dialog without delay and reports code 404.
        model.dismissDialog();
        this.entity.netErrorMsg = "payfail";
        listener.onFail(404, "payfail", this.entity);
    }

    @Override
    public void netError() {
        // A network error reports Consts.PAY_CANCEL as the code, with the same "payfail" message
        // and netErrorMsg.
        model.dismissDialog();
        entity.netErrorMsg = "payfail";
        listener.onFail(Consts.PAY_CANCEL, "payfail", entity);
    }
}
