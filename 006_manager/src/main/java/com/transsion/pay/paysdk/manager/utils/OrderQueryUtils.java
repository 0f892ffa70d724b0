/*
 * Confirms a payment's final status by showing a waiting dialog and polling an order-query
 * endpoint until it gives a result, the user cancels or the attempts run out. queryOrder shows the
 * dialog and creates the OrderQueryDialogCallBack, and orderQuery starts OrderQueryHandler at
 * attempt 0. The handler calls queryOrderReal, whose OrderQuery replies travel back through the
 * dialog callback to the caller's RequestDataCallBack. The single instance shares dialog, handler,
 * querying and callBack with those classes, and querying false or a null handler tells the loop to
 * stop.
 */
package com.transsion.pay.paysdk.manager.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.transsion.pay.paysdk.manager.ApiConsts;
import com.transsion.pay.paysdk.manager.R;
import com.transsion.pay.paysdk.manager.entity.OrderEntity;
import com.transsion.pay.paysdk.manager.entity.OrderResultEntity;
import com.transsion.pay.paysdk.manager.inter.OrderQuery;
import com.transsion.pay.paysdk.manager.inter.OrderQueryCallBack;
import com.transsion.pay.paysdk.manager.inter.RequestDataCallBack;
import com.transsion.pay.paysdk.manager.net.okhttp.NetClient;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;
import com.transsion.pay.paysdk.manager.view.CommonDialog;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class OrderQueryUtils {

    public static class instance {
        public static final OrderQueryUtils instance = new OrderQueryUtils();
    }

    public static OrderQueryUtils getInstance() {
        return instance.instance;
    }

    /**
     * The one waiting dialog. It is reused across calls and set to null when dismissed.
     */
    public CommonDialog dialog;

    /**
     * Non-null while a polling loop is alive. OrderQueryHandler clears it when the loop ends.
     */
    public Handler handler = null;
    /**
     * Checked by the handler and by every reply, so replies arriving after stopQuery are ignored.
     */
    public boolean querying;
    /**
     * The latest dialog callback, which the retry button passes back into orderQuery.
     */
    public OrderQueryCallBack callBack;

    public void queryOrder(Activity activity, boolean strict, OrderEntity entity, RequestDataCallBack back) {
        Dialog dialog = showWaitingDialog(activity, activity.getResources().getString(R.string.paysdk_pay_result_confirm), new CancelListener() {
            @Override
            public void cancelClick() {
                // Returns when the dialog is already gone, so a second tap cannot report twice.
                // Otherwise cancelling is reported as still paying, not as a failure.
                if (OrderQueryUtils.this.dialog == null) {
                    return;
                }
                dissmisDialog();
                stopQuery();
                back.onPaying(entity);
            }
        });

        // No dialog could be shown (activity finishing or destroyed, or an exception), so polling
        // is skipped and the order is reported as paying.
        if (dialog == null) {
            back.onPaying(entity);
            return;
        }
        callBack = new OrderQueryDialogCallBack(this, activity, back, entity, strict, dialog);

        orderQuery(strict, dialog, entity, callBack);
    }

    public void orderQuery(boolean strict, Dialog dialog, OrderEntity entity, OrderQueryCallBack callBack) {
        // Set before the first message so that handleMessage does not end the loop at once.
        querying = true;
        // An existing handler keeps the entity, dialog, callback and strict flag it was built
        // with. The arguments here only take effect when a new handler is created.
        if (handler == null) {
            handler = new OrderQueryHandler(this, Looper.getMainLooper(), entity, dialog, callBack, strict);
        }
        PaySDKLogUtil.logI("TranssionPay", "ChannelPaymentImplPaynicornH5-startHand:");
        handler.sendEmptyMessage(0);
    }

    public void stopQuery() {
        querying = false;
        if (handler != null) {
            // Drops queued retry messages and any runnables still posted on this handler.
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
    }

    public void dissmisDialog() {
        try {
            if (dialog == null) {
                return;
            }
            dialog.dismiss();
            dialog = null;
        } catch (Exception e) {
            // Cleared even when dismiss throws, so the next showWaitingDialog builds a new dialog.
            dialog = null;
        }
    }

    public void queryOrderReal(final String orderNum, String apiKey, String cpId, String apId, final OrderQuery channelPayResult, boolean strict, boolean sub){
        JSONObject postData = new JSONObject();
        {
            try {
                postData.put("apId", apId);
                postData.put("cpId", cpId);
                postData.put("apiKey", apiKey);
                postData.put("orderNum", orderNum);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Map<String, String> headers = new HashMap<>();
        headers.put("Content-type", "application/json");
        // sub selects the subscription query URL, and it also decides which optional fields are
        // read from the reply.
        NetClient.requestPost(sub ? ApiConsts.URL_PAYNICORN_SUB_ORDER_QUERY : ApiConsts.URL_PAYNICORN_ORDER_QUERY, postData.toString(), new ObjectCallBack<String>() {

            @Override
            public void onResponse(Call call, String response) {
                OrderResultEntity orderResultBean = new OrderResultEntity();
                orderResultBean.orderNum = orderNum;
                PaySDKLogUtil.logI("MainActivity", "queryOrderStatus response:" + response);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("code");
                    String message = jsonObject.getString("message");
                    // Any code other than "0000" ends in orderError with the server's code.
                    // Unparseable JSON or a reply without code or message ends in orderError with
                    // "500".
                    if (!code.equals("0000")) {
                        PaySDKLogUtil.logI("MainActivity", "queryOrderStatus error2:" + response);
                        channelPayResult.orderError(orderResultBean, code, message);
                        return;
                    }
                    orderResultBean.message = message;
                } catch (Exception e) {
                    e.printStackTrace();
                    PaySDKLogUtil.logI("MainActivity", "queryOrderStatus exception:" + e.getMessage());
                    channelPayResult.orderError(orderResultBean, "500", "error");
                    return;
                }

                // Optional fields sit in their own try blocks, so a missing one keeps its default
                // and does not stop the status check.
                try {
                    if (sub) {
                        orderResultBean.txnNum = jsonObject.getString("txnNum");
                        orderResultBean.subscriptionTime = jsonObject.getLong("subscriptionTime");
                        orderResultBean.unSubscriptionTime = jsonObject.getLong("unSubscriptionTime");
                        orderResultBean.deductionCount = jsonObject.getInt("deductionCount");
                        orderResultBean.lastDeductionTime = jsonObject.getLong("lastDeductionTime");
                    } else {
                        orderResultBean.txnType = jsonObject.getString("txnType");
                        orderResultBean.payMethod = jsonObject.getString("payMethod");
                    }

                } catch (Exception e) {

                }

                try {
                    // Without a status field, the value keeps its OrderResultEntity default.
                    orderResultBean.status = jsonObject.getInt("status");
                } catch (Exception e) {

                }

                try {
                    // Status 1 is success. Status -1 means not finished: in strict mode it becomes
                    // a failure with status 128 (1 << 7); otherwise onPaying lets the handler poll
                    // again. Any other status is a failure.
                    if (orderResultBean.status == 1) {
                        channelPayResult.onSuccess(orderResultBean);
                    } else if (orderResultBean.status == -1) {
                        if (strict) {
                            orderResultBean.status = 1 << 7;
                            orderResultBean.message = "pay fail strict";
                            channelPayResult.orderFail(orderResultBean);
                        } else {
                            channelPayResult.onPaying(orderResultBean);
                        }
                    } else {
                        channelPayResult.orderFail(orderResultBean);
                    }
                } catch (Exception e) {
                    // An exception thrown inside the reply handlers is turned into orderError
                    // "500".
                    e.printStackTrace();
                    PaySDKLogUtil.logI("MainActivity", "queryOrderStatus exception:" + e.getMessage());
                    channelPayResult.orderError(orderResultBean, "500", "error");
                }
            }

            @Override
            public void onFailure(Call call, int code, String message) {
                OrderResultEntity orderResultBean = new OrderResultEntity();
                orderResultBean.orderNum = orderNum;
                // Transport failures carry their numeric code and the message "netError".
                channelPayResult.orderError(orderResultBean, String.valueOf(code), "netError");
            }
        });
    }
    /**
     * Returns the shown dialog, or null if the activity is finishing or destroyed or if anything
     * fails.
     */
    public final Dialog showWaitingDialog(Activity context, String info, final CancelListener cacelListener) {
        try {
            if (context.isFinishing()) {
                return null;
            }
            if (context.isDestroyed()) {
                return null;
            }
            // A new dialog is built when none exists or when its getActivity() differs from
            // context; otherwise the existing one is shown again.
            if (dialog == null || dialog.getActivity() != context) {
                dialog = DialogUtil.getPayAppStartPayWaitingDialog(context, info);
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                        // Consuming the back key keeps the dialog open, so only the close icon and
                        // the cancel text can end the wait.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            return true;
                        }
                        return false;
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // Clears the field only if it still refers to this dialog, so dismissing
                        // an older dialog cannot wipe a newer one.
                        if (dialog == dialogInterface) {
                            dialog = null;
                        }
                    }
                });
            }

            dialog.show();

            View close = dialog.getWindow().findViewById(R.id.close);
            TextView tvCancel = (TextView) dialog.getWindow().findViewById(R.id.tv_cancel);
            close.setVisibility(View.VISIBLE);
            // Listeners are set on every call, so a reused dialog always calls the current
            // CancelListener.
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cacelListener.cancelClick();
                }
            });

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cacelListener.cancelClick();
                }
            });
        } catch (Exception e) {
            // Any failure, such as a missing view, yields null, which queryOrder reports as
            // paying.
            dialog = null;
        }
        return dialog;
    }

    public interface CancelListener {
        void cancelClick();
    }

}
