/*
 * Base class for a payment channel. Subclasses supply the channel-specific operations ending in
 * "Real", and the final wrappers here filter them by pay mode, work out a discount and run the
 * shared waiting-dialog and order-polling flow. pay() shows a waiting dialog, picks the amount and
 * calls payReal. It passes a wrapping callback that dismisses the dialog, finishes a caller-owned
 * activity and forwards each result to the caller. When an SMS result needs confirmation, pay()
 * shows a confirm dialog and starts polling through orderQuery. The dialog, queryHandler and
 * querying fields are per-instance state shared by showWaitingDialog, dissmisDialog, orderQuery
 * and stopQuery.
 */
package com.transsion.pay.paysdk.manager.inter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.transsion.pay.paysdk.manager.GlobalCache;
import com.transsion.pay.paysdk.manager.LocalStoreActivity;
import com.transsion.pay.paysdk.manager.R;
import com.transsion.pay.paysdk.manager.entity.CountryCurrencyData;
import com.transsion.pay.paysdk.manager.entity.OrderEntity;
import com.transsion.pay.paysdk.manager.entity.PaynicornSpInfo;
import com.transsion.pay.paysdk.manager.entity.StartPayEntity;
import com.transsion.pay.paysdk.manager.entity.SupportPayInfoEntity;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.statistics.PaySDKStatistics;
import com.transsion.pay.paysdk.manager.statistics.PaySDKStatisticsEntity;
import com.transsion.pay.paysdk.manager.statistics.StatisticsEntity;
import com.transsion.pay.paysdk.manager.utils.DialogUtil;
import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;
import com.transsion.pay.paysdk.manager.view.CommonDialog;

import java.util.List;

public abstract class PayMethod {

    /**
     * Created lazily by orderQuery and cleared by stopQuery. While it is non-null, a later
     * orderQuery reuses it, so that handler keeps the order, dialog and callback it was built
     * with.
     */
    public Handler queryHandler = null;
    /**
     * The single waiting dialog for this instance. showWaitingDialog reuses it for the same
     * activity, and dissmisDialog and the dismiss listener set it back to null.
     */
    public CommonDialog dialog = null;
    public boolean querying;

    public interface CancelListener{
        void cancelClick();
    }

    public interface InitCallback{
        void result(int code);
    }
    public abstract void init(CountryCurrencyData countryCurrencyData, String appid, String cpid, String apikey, boolean isDebug, InitCallback initCallback);

    /**
     * Compared with startEntity.payMode in support and isMoneyRight. A payMode of 2 passes that
     * check for every method.
     */
    public abstract int mode();
    public abstract PaynicornSpInfo supportReal(StartPayEntity startEntity);
    public abstract boolean isMoneyRightReal(StartPayEntity startEntity);
    public abstract List<PaynicornSpInfo> getSPinfos(StartPayEntity entity);
    public abstract List<SupportPayInfoEntity> getSupportPayEntities();
    public abstract PaynicornSpInfo findRightSpInfoReal(StartPayEntity entity, PaynicornSpInfo sp);
    public abstract void payReal(Activity activity, Dialog dialog, int integrateMode, boolean isActivityCreatedBySDK, double amount, String spName, StartPayEntity startEntity,StatisticsEntity statisticsEntity, RequestDataCallBack callBack);

    /**
     * 获取支付mode
     */
    public abstract int getPayType();

    /**
     * Calls supportReal only when the request's payMode is 2 or equals mode(). For example, mode()
     * 0 with payMode 1 returns null without asking the subclass.
     */
    public final PaynicornSpInfo support(StartPayEntity startEntity){
        if(startEntity.payMode == 2|| mode() == startEntity.payMode) {
            return supportReal(startEntity);
        }else{
            return null;
        }
    }

    /**
     * Uses the same payMode filter as support, and returns false instead of null when the method
     * does not match.
     */
    public final boolean isMoneyRight(StartPayEntity startEntity){
        if(startEntity.payMode == 2|| mode() == startEntity.payMode) {
            return isMoneyRightReal(startEntity);
        }else{
            return false;
        }
    }

    /**
     * Fills in rightEntity.discount as a fraction off the requested amount. With a valid ratio of
     * 0.9 and minDiscountRatio 0.8, the discount is 0.1. With a ratio of 0.7, the minimum wins and
     * the discount is 0.2. Without a valid ratio, amount 100 and actualAmount 95 give 0.05. Any
     * difference that works out below 0.01, including a negative one, is raised to 0.01. A null
     * result or an actualAmount of 0 leaves discount untouched.
     */
    public final PaynicornSpInfo findRightSpInfo(StartPayEntity entity, PaynicornSpInfo sp){
        PaynicornSpInfo rightEntity = findRightSpInfoReal(entity, sp);
        if(rightEntity != null && rightEntity.actualAmount != 0){
            if(rightEntity.isDiscountRatioValid()){
                if(entity.minDiscountRatio <= rightEntity.discountRatio.doubleValue()){
                    rightEntity.discount = 1 - rightEntity.discountRatio.doubleValue();
                }else{
                    rightEntity.discount = 1 - entity.minDiscountRatio;
                }
            }else {
                if(entity.amount == rightEntity.actualAmount){
                    rightEntity.discount = 0;
                }else{
                    rightEntity.discount = Math.max(0.01, (entity.amount - rightEntity.actualAmount) / entity.amount);
                }
            }
        }
        return rightEntity;
    }


    public final void
    pay(final Activity activity, final int integrateMode, final boolean isActivityCreatedBySDK, PaynicornSpInfo spInfo, final StartPayEntity startEntity, final StatisticsEntity statisticsEntity, final RequestDataCallBack callBack) {
        // Passing an empty message and no listener hides the close button. The dialog is null when
        // the activity is finishing or destroyed, and payReal receives it either way.
        final Dialog dialog = showWaitingDialog(activity,"",null);
        double mAmount;
        // Only SMS channels with a positive actualAmount charge their own amount. Every other case
        // charges startEntity.amount.
        if(spInfo != null && spInfo.isSMS){
            if(spInfo.actualAmount > 0 ){
                mAmount = spInfo.actualAmount;
            }else{
                mAmount = startEntity.amount;
            }
        }else {
            mAmount = startEntity.amount;
        }
        String spName = spInfo != null?spInfo.name:"";
        payReal(activity, dialog, integrateMode, isActivityCreatedBySDK, mAmount, spName, startEntity, statisticsEntity, new RequestDataCallBack() {
            @Override
            public void payFail(int failCode, OrderEntity entity) {
                // Each wrapped result dismisses the dialog and closes a caller-owned activity
                // before the caller's callback runs.
                dissmisDialog();
                finishActivity(PayMethod.this, activity, isActivityCreatedBySDK);
                callBack.payFail(failCode, entity);
            }

            @Override
            public void sendSmsSuccess(final OrderEntity orderEntity) {
                dissmisDialog();
                // An order with payMode 0, or one whose completeCmd carries flag 1, is confirmed
                // by polling. Any other order is reported straight away.
                if(orderEntity.payMode == 0 || PayUtil.hasFlag(orderEntity.completeCmd, 1)) {
                    final String netPaySp  = orderEntity.netPaySp;
                    // Taken before the confirm dialog is shown, so both cancel and finish
                    // durations include the time spent waiting in the dialog.
                    final long startTime = System.currentTimeMillis();
                    final int seq = integrateMode;
                    // This dialog shows the confirm message and a close button. Closing it cancels
                    // polling through ConfirmDialogCancelListener.
                    Dialog dialog = showWaitingDialog(activity, activity.getResources().getString(R.string.paysdk_pay_result_confirm), new ConfirmDialogCancelListener(PayMethod.this, startEntity, statisticsEntity, netPaySp, orderEntity, startTime, seq, activity, isActivityCreatedBySDK, callBack));
                    // If the confirm dialog cannot be shown, no poll starts, and the caller gets
                    // onPaying instead of a final result.
                    if (dialog == null) {
                        callBack.onPaying(orderEntity);
                    }else{
                        // ConfirmDialogCancelListener and ConfirmQueryCallBack share startTime, so cancel and finish
                        // durations are measured from the same moment.
                        orderQuery( dialog, orderEntity, startEntity, statisticsEntity,new ConfirmQueryCallBack(PayMethod.this, startEntity, statisticsEntity, netPaySp, orderEntity, startTime, seq, activity, isActivityCreatedBySDK, callBack));
                    }

                }else{
                    finishActivity(PayMethod.this, activity, isActivityCreatedBySDK);
                    callBack.sendSmsSuccess(orderEntity);
                }
            }


            @Override
            public void onPaying(OrderEntity entity) {
                dissmisDialog();
                finishActivity(PayMethod.this, activity, isActivityCreatedBySDK);
                callBack.onPaying(entity);
            }

            @Override
            public void onStartPay(OrderEntity entity) {
                // For pay modes other than 0, the waiting dialog stays up after the start notice
                // is forwarded.
                if(entity.payMode == 0){
                    dissmisDialog();
                }
                callBack.onStartPay(entity);
            }

        });
    }

    /**
     * Finishes the activity only when the SDK did not create it, so an SDK-created activity stays
     * open for later screens.
     */
    public static void finishActivity(PayMethod payMethod, Activity activity, boolean isCreatedBySDK) {
        if(isCreatedBySDK != true) {
            activity.finish();
        }
    }



        /**
         * Builds a finish-query statistics record. statisticsEntity and orderEntity are read
         * without checks and must be non-null, while the startEntity fields are copied only when
         * it is present. past is passed through as the duration, and seq carries integrateMode.
         */
        public static void reportFinishQuery(PayMethod payMethod, int resultCode, StartPayEntity startEntity, StatisticsEntity statisticsEntity, String netPaySp, OrderEntity orderEntity, long past, int integrateMode, int reason){
            PaySDKStatisticsEntity.FinishQueryEntity entity = new PaySDKStatisticsEntity.FinishQueryEntity();
            entity.status = resultCode;
            entity.cp = statisticsEntity.cpid;
            entity.appkey = statisticsEntity.apikey;
            if(startEntity != null){
                entity.cur = startEntity.currency;
                entity.cporderNum = startEntity.orderNum;
                entity.country = startEntity.countryCode;
                entity.subType = startEntity.type;
            }
            entity.amt = statisticsEntity.statisticsAmount;
            // Reads the SIM operator through the global context at the moment of reporting, not
            // the moment of the order.
            entity.mccmnc = PayUtil.getSimOperator(GlobalCache.getInstance().mContext);
            entity.PayMethod = netPaySp;
            entity.paymode = String.valueOf(orderEntity.payMode);
            entity.orderNum = orderEntity.orderNum;
            entity.ap_id = statisticsEntity.appid;
            entity.custid = statisticsEntity.custid;
            entity.past = past;
            entity.seq = integrateMode;
            entity.reason = reason;
            PaySDKStatistics.getInstance().paySDKFinishQuery(entity);
        }


    /**
     * Polling runs on the main looper, so handler callbacks run on the UI thread next to the
     * dialog. A poll started while a handler exists reuses that handler, and this call's arguments
     * are then not used.
     */
    public void orderQuery(final Dialog dialog, final OrderEntity orderEntity, StartPayEntity startEntity, StatisticsEntity statisticsEntity, final OrderQueryCallBack queryCallBack) {
        querying = true;
        if (queryHandler == null) {
            queryHandler = new OrderPollHandler(this, Looper.getMainLooper(), orderEntity, dialog, queryCallBack, startEntity, statisticsEntity);
        }
        PaySDKLogUtil.logI("TranssionPay", "ChannelPaymentImplPaynicornH5-startHand:");
        // Message 0 starts the first poll at once, with no delay.
        queryHandler.sendEmptyMessage(0);
    }


    /**
     * Clearing querying makes any in-flight reply drop its result, because every OrderPollHandler
     * callback checks it. Removing messages cancels pending retries.
     */
    public void stopQuery() {
        querying = false;
        if (queryHandler != null) {
            queryHandler.removeCallbacksAndMessages(null);
        }
        // Dropping the handler lets the next orderQuery build a fresh one bound to its own order
        // and callback.
        queryHandler = null;
    }

    /**
     * Asks the user whether payment finished. "Done" reports sendSmsSuccess and records status 1.
     * "More" records status 0 and reports nothing to the callback, and it opens LocalStoreActivity
     * only for an SDK-created activity.
     */
    public void showConfirm(final Activity activity, final boolean isActivityCreatedBySDK,final StartPayEntity startEntity,final StatisticsEntity statisticsEntity, final OrderEntity orderEntity, final int integrateMode, final String netPayMethod, final RequestDataCallBack callBack) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
            // With cancelling turned off, the back key and outside touches cannot close the
            // dialog, so the user must pick a button.
            builder.setCancelable(false);

            //設置對話框的内容
            builder.setMessage(R.string.paysdk_payment_confirm_msg);

            //设置对话框的按鈕
            builder.setPositiveButton(R.string.paysdk_payment_confirm_done, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callBack.sendSmsSuccess(orderEntity);
                    confirmClickStatistics(1, netPayMethod, integrateMode, startEntity, statisticsEntity);
                }
            });
            builder.setNegativeButton(R.string.paysdk_payment_confirm_more, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    if (isActivityCreatedBySDK) {
                        // A payMode of 0 opens the store in mode 0, and every other payMode opens
                        // it in mode 2.
                        LocalStoreActivity.start(activity, startEntity.payMode == 0 ? 0 : 2, startEntity, statisticsEntity);
                    }
                    confirmClickStatistics(0, netPayMethod, integrateMode, startEntity, statisticsEntity);
                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } catch (Throwable e) {
            // If the dialog cannot be built or shown, the order is treated as done, so the caller
            // still gets a result.
            callBack.sendSmsSuccess(orderEntity);
        }
    }


    /**
     * Both entities are optional, and their fields are copied only when they are present. isCheck
     * is recorded as the status, 1 for done and 0 for more.
     */
    public static void confirmClickStatistics(int isCheck, String netPayMethod, int integrateMode, StartPayEntity startEntity, StatisticsEntity statisticsEntity){
        PaySDKStatisticsEntity.ConfirmClickEntity entity = new PaySDKStatisticsEntity.ConfirmClickEntity();
        if(statisticsEntity != null) {
            entity.orderNum = statisticsEntity.orderNum;
            entity.ap_id = statisticsEntity.appid;
            entity.custid = statisticsEntity.custid;
            entity.amt = statisticsEntity.statisticsAmount;
            entity.cp = statisticsEntity.cpid;
            entity.appkey = statisticsEntity.apikey;
        }
        // Always recorded as pay mode 0, whatever the request's mode was.
        entity.paymode = String.valueOf(0);
        entity.PayMethod = netPayMethod;
        entity.seq = integrateMode;
        entity.status = isCheck;
        if(startEntity != null) {
            entity.cporderNum = startEntity.orderNum;
            entity.cur = startEntity.currency;
            entity.country = startEntity.countryCode;
            entity.mccmnc = PayUtil.getSimOperator(GlobalCache.getInstance().mContext);
            entity.subType = startEntity.type;
        }
        PaySDKStatistics.getInstance().paySDKConfirmClick(entity);

    }
    /**
     * Sets the field back to null even when dismiss throws, so the next showWaitingDialog builds a
     * new dialog instead of reusing a broken one.
     */
    public void dissmisDialog() {
        try {
            if(dialog == null){
                return;
            }
            dialog.dismiss();
            dialog = null;
        } catch (Exception e) {
            dialog = null;
            return;
        }
    }


    /**
     * Returns null for a missing, finishing or destroyed activity, or when building the dialog
     * fails. Callers such as pay treat null as having no dialog.
     */
    public final Dialog showWaitingDialog( final Activity activity, String msg, final CancelListener listener){
        if(activity == null){
            return null;
        }

        if(activity.isFinishing())return null;

        if (activity.isDestroyed()) {
            return null;
        }

        try {
            // A dialog already bound to the same activity is shown again as it is, so a new msg
            // and listener have no effect until that dialog is dismissed.
            if (dialog == null || dialog.getActivity() != activity) {
                dialog = DialogUtil.getStartPayWaitingDialog(activity, msg);

                final View cancel = dialog.getWindow().findViewById(R.id.close);
                if(listener != null){
                    cancel.setVisibility(View.VISIBLE);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.cancelClick();
                        }
                    });
                }else{
                    cancel.setOnClickListener(null);
                    cancel.setVisibility(View.GONE);
                }

                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
                        // Swallowing the back key keeps the user from closing the dialog while a
                        // payment is in progress.
                        if( keyCode == KeyEvent.KEYCODE_BACK){
                            return true;
                        }else{
                            return false;
                        }
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog1) {
                        // The identity check stops an older dialog's late dismiss from clearing a
                        // newer dialog already stored in the field.
                        if (dialog == dialog1) {
                            dialog = null;
                        }
                    }
                });
            }
            (dialog).show();
            return dialog;
        } catch (Exception e) {
            // Leaving the field null means the next call tries to build the dialog again.
            dialog = null;
            return dialog;
        }
    }
}
