/*
 * Drives the wait for a payment result. startPayment shows a waiting dialog, then starts polling
 * the order on the main thread through a handler. If no dialog can be shown, it tells the listener
 * onPaying at once and does not poll. The dialog, handler, query callback and polling flag are
 * public fields shared with the helper objects built here, which all receive this view model. One
 * dialog is kept and reused per activity, and dismissing it clears the field so the next show
 * builds a new one.
 */
package com.transsion.pay.paysdk.account.viewmodel;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.transsion.pay.paysdk.account.R;
import com.transsion.pay.paysdk.account.activity.CheckPaymentActivity;
import com.transsion.pay.paysdk.account.base.BaseViewModel;
import com.transsion.pay.paysdk.manager.entity.OrderEntity;
import com.transsion.pay.paysdk.manager.inter.ChannelPayListener;
import com.transsion.pay.paysdk.manager.inter.OrderQueryCallBack;
import com.transsion.pay.paysdk.manager.utils.DialogUtil;
import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;
import com.transsion.pay.paysdk.manager.view.CommonDialog;

public class CheckPaymentViewModel extends BaseViewModel {

    /**
     * Called when the user gives up waiting: the dialog's close and cancel buttons both end in
     * checkTimeout.
     */
    public interface PayingListener {
        void checkTimeout();
    }

    public boolean isCancelled = false;
    public CommonDialog payAppWaitingDialog = null;
    public boolean isPolling;
    public Handler queryHandler = null;
    public OrderQueryCallBack queryCallback;
    /** True when the page pays a txnId: queries then go to the personal payment endpoint. */
    public boolean fromTxnId;

    /**
     * Only sets fromTxnId to true; nothing in this class sets it back to false.
     */
    public void attach(CheckPaymentActivity activity) {
        fromTxnId = true;
    }

    public void startPayment(Activity activity, OrderEntity order, ChannelPayListener callback) {
        // The listener handed over must be a PaymentTimeoutCallback, because showWaitingDialog
        // casts it to that type for its button handlers.
        Dialog currentDialog = showWaitingDialog(activity, activity.getResources().getString(R.string.paysdk_pay_result_confirm), new PaymentTimeoutCallback(this, callback, order));
        // Null means the activity is finishing or destroyed, or showing the dialog threw, so no
        // query is started.
        if (currentDialog == null) {
            callback.onPaying(order);
            return;
        }
        // Kept in queryCallback as well as passed on, so it stays reachable after this call
        // returns.
        queryCallback = new OrderQueryDialogCallBack(this, activity, callback, order, currentDialog);
        startQuery(currentDialog, order, queryCallback);
    }

    public void startQuery(Dialog currentDialog, OrderEntity order, OrderQueryCallBack mOrderQueryCallBack) {
        isPolling = true;
        // The handler is built only once, so a later startQuery reuses the order, dialog and
        // callback bound on the first call, even if it is passed different ones.
        if (queryHandler == null) {
            queryHandler = new PaymentQueryHandler(this, Looper.getMainLooper(), order, currentDialog, mOrderQueryCallBack);
        }
        PaySDKLogUtil.logI("TranssionPay", "ChannelPaymentImplPaynicornH5-startHand:");
        // Message 0 is handled on the main looper, so the polling runs on the UI thread.
        queryHandler.sendEmptyMessage(0);
    }


    public final Dialog showWaitingDialog(Activity activity, String tip, final PayingListener callback) {
        try {
            // A dialog cannot be attached to a finishing or destroyed activity, so null is
            // returned and the caller skips polling.
            if (activity.isFinishing()) {
                return null;
            }
            if (activity.isDestroyed()) {
                return null;
            }
            // A new dialog is built only when none is held or the held one belongs to a different
            // activity; otherwise the same instance is shown again.
            if (payAppWaitingDialog == null || (payAppWaitingDialog.getActivity() != activity)) {
                payAppWaitingDialog = DialogUtil.getPayAppStartPayWaitingDialog(activity, tip);
                // Returns true only for the back key, so back cannot close the dialog while other
                // keys are handled as usual.
                payAppWaitingDialog.setOnKeyListener((d, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);

                payAppWaitingDialog.setOnDismissListener(dialog -> {
                    // The identity check stops the dismissal of an older dialog from clearing a
                    // newer one that has since been stored.
                    if (payAppWaitingDialog == dialog) {
                        payAppWaitingDialog = null;
                    }
                });
            }
            payAppWaitingDialog.show();
            // The button views are found again on every show and their listeners replaced, so they
            // always point at the callback from the latest call.
            View closeButton = payAppWaitingDialog.getWindow().findViewById(R.id.close);
            TextView cancelbutton = (TextView) payAppWaitingDialog.getWindow().findViewById(R.id.tv_cancel);
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(v -> {
                ((PaymentTimeoutCallback) callback).checkTimeout();
            });
            cancelbutton.setOnClickListener((v) -> {
                ((PaymentTimeoutCallback) callback).checkTimeout();
            });
        } catch (Exception e) {
            // Any exception, for example a missing button view, leaves no dialog, and the caller
            // gets null.
            payAppWaitingDialog = null;
        }
        return payAppWaitingDialog;
    }

    /**
     * Does nothing when no dialog is held. Clearing the field, even if dismiss throws, makes the
     * next showWaitingDialog build a fresh dialog.
     */
    public void dismissDialog() {
        try {
            if (payAppWaitingDialog == null) {
                return;
            }
            payAppWaitingDialog.dismiss();
            payAppWaitingDialog = null;
        } catch (Exception e) {
            payAppWaitingDialog = null;
        }

    }

}
