/*
 * Talks to the payment gateway for H5 payments. preOrder posts an order-creation request and
 * passes the raw success body to a ResultCallback. startPay begins a status poll that keeps
 * posting order queries until one of these ends it: a final result, a closed dialog, the retry
 * limit, or stopPolling. The shared singleton holds the querying flag and pollHandler, which
 * OrderQueryHandler and QueryCallback read and clear. startPay must therefore run before polling
 * does anything, and after stopPolling any later step or query result returns without a callback.
 */
package com.transsion.pay.paysdk.proxy.channel.paynicornh5;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.transsion.pay.paysdk.manager.GlobalCache;
import com.transsion.pay.paysdk.manager.entity.OrderEntity;
import com.transsion.pay.paysdk.manager.inter.OrderStatusListener;
import com.transsion.pay.paysdk.manager.utils.CommonUtils;
import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;
import com.transsion.pay.paysdk.pay.config.SdkConfig;
import com.transsion.pay.paysdk.pay.json.StringUtils;
import com.transsion.pay.paysdk.pay.net.urlhttp.HttpClient;
import com.transsion.pay.paysdk.pay.net.urlhttp.ResponseHandler;
import com.transsion.pay.paysdk.manager.entity.ChannelPayEntity;
import com.transsion.pay.paysdk.proxy.channel.ResultCallback;
import com.transsion.xuanniao.faceless.XNApiManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PaynicornH5Channel {
    /**
     * Created eagerly when the class loads, so every caller shares one polling state.
     */
    private static PaynicornH5Channel sInstance = new PaynicornH5Channel();
    public static PaynicornH5Channel getInstance(){
        return sInstance;
    }

    /**
     * True between startPay and stopPolling; each poll step and each query callback checks it and
     * does nothing once it is false.
     */
    boolean querying;
    /**
     * The handler for the current poll, or null when none is active; poll code nulls it when
     * polling finishes, and startPolling builds a new one only when it is null.
     */
    Handler pollHandler = null;

    /**
     * 日志输出时去掉 apiKey 与 token
     */
    private static String maskSecrets(JSONObject json) {
        // Serializes and reparses the object, so removing the two keys leaves the caller's request
        // body intact; any failure yields an empty string, so the log line shows nothing after its
        // prefix.
        try {
            JSONObject copy = new JSONObject(json.toString());
            copy.remove("apiKey");
            copy.remove("token");
            return copy.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 查单
     */
    final void queryOrderReal(OrderEntity o, ChannelPayEntity payParams, OrderStatusListener orderStatusListener) {
        // Maps the reply onto the listener. A transport failure goes to onCancel. A code other
        // than "0000", or a body that can't be read, goes to onFail. Otherwise the status field
        // picks the callback.
        JSONObject params = new JSONObject();
        try {
            params.put("cpId", payParams.cp_id);
            params.put("apiKey", payParams.api_key);
            params.put("orderNum", o.orderNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final OrderEntity orderEntity = o;
        Map<String, String> heads = new HashMap<>();
        heads.put("Content-type", "application/json");
        PaySDKLogUtil.logI("MainActivity", "queryOrderReal:" + maskSecrets(params));
        PaySDKLogUtil.logI("MainActivity", "queryOrderRealUrl:" + "https://pay-gateway.example/transaction/payment/query");
        HttpClient.post("https://pay-gateway.example/transaction/payment/query", params.toString(), heads, new ResponseHandler.StringResponseHandler() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject;
                int code;
                try {
                    PaySDKLogUtil.logI("MainActivity", "queryOrderResponse:" + response);
                    jsonObject = new JSONObject(response);
                    if (!jsonObject.getString("code").equals("0000")) {
                        orderStatusListener.onFail(orderEntity);
                        return;
                    }
                    code = jsonObject.getInt("status");
                } catch (Exception e) {
                    e.printStackTrace();
                    orderStatusListener.onFail(orderEntity);
                    return;
                }
                // payMethod is optional: when it is absent or unreadable, netPaySp keeps its
                // earlier value and the status is still handled.
                try {
                    orderEntity.netPaySp = jsonObject.getString("payMethod");
                } catch (Exception e) {
                }
                // Only status 1 and status 0 are distinct outcomes; -2, 404 and every other value
                // report onFail. In each branch, if the listener's callback throws, onFail is
                // reported instead, so a throwing onSuccess handler becomes a failure.
                if (code == 1) { // 支付成功
                    try {
                        orderStatusListener.onSuccess(orderEntity);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        orderStatusListener.onFail(orderEntity);
                    }
                } else if (code == 0) { // 支付中
                    try {
                        orderStatusListener.onPaying(orderEntity);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        orderStatusListener.onFail(orderEntity);
                    }
                } else if(code == -2) { // 支付失败
                    try {
                        orderStatusListener.onFail(orderEntity);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        orderStatusListener.onFail(orderEntity);
                    }
                } else if(code == 404){
                    try {
                        orderStatusListener.onFail(orderEntity);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        orderStatusListener.onFail(orderEntity);
                    }
                } else {
                    try {
                        orderStatusListener.onFail(orderEntity);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        orderStatusListener.onFail(orderEntity);
                    }
                }
            }

            // Transport errors report onCancel rather than onFail, which lets QueryCallback treat
            // them as retryable.
            @Override
            public void onFailure(int code, String msg) {
                orderStatusListener.onCancel();
            }
        });
    }

    /**
     * 开启轮询
     */
    private void startPolling(final Dialog dialog, final OrderEntity orderEntity, final ChannelPayEntity payParams, final OrderStatusListener orderStatusListener) {
        // Reuses an existing handler, so repeated starts share one message queue on the main
        // thread; the first message carries attempt index 0.
        if (pollHandler == null) {
            pollHandler = new OrderQueryHandler(this, Looper.getMainLooper(), orderEntity, dialog, orderStatusListener, payParams);
        }
        PaySDKLogUtil.logI("TranssionPay", "ChannelPaymentImplPaynicornH5-startHand:");
        pollHandler.sendEmptyMessage(0);
    }

    /**
     * 预下单
     *
     * @param payParams 支付参数
     * @param callback  回调
     */
    public void preOrder(final ChannelPayEntity payParams,
                         final String sdkVersion,
                         final int currentid,
                         final ResultCallback callback) {

        // An exception while filling the body is printed, and the request is still sent with the
        // fields set so far.
        final JSONObject json = new JSONObject();
        try {
            json.put("orderNum", payParams.statisticsEntity.orderNum);
            json.put("seq", currentid);
            json.put("cpId", payParams.cp_id);
            json.put("apiKey", payParams.api_key);
            json.put("sdk_ver", sdkVersion);

            // A non-empty customApiKey from GlobalCache takes precedence over the configured apiId
            // for the apId field.
            String apiId = "";
            if (!TextUtils.isEmpty(GlobalCache.getInstance().customApiKey)){
                apiId = GlobalCache.getInstance().customApiKey;
            }else{
                apiId = payParams.ap_id;
            }

            json.put("apId", apiId);
            // Concatenating with an empty string sends the amount in its string form rather than
            // as a JSON number.
            json.put("amount", payParams.send_money + "");
            json.put("countryCode", payParams.countryCode);
            json.put("currency", payParams.currency);
            json.put("orderDescription", (StringUtils.isEmpty(payParams.orderDescription)) ? "default" : payParams.orderDescription);
            json.put("payMethod", payParams.payMethod);
            json.put("cpFrontPage", payParams.cpFrontPage);
            json.put("userId", CommonUtils.getDeviceId());
            json.put("email", "");
            json.put("ariesVersion", SdkConfig.version);
            json.put("phone", "");
            // memo carries the start-pay order number, while orderNum above comes from the
            // statistics entity.
            json.put("memo", payParams.startPayEntity.orderNum);
            json.put("token", XNApiManager.instance().getToken());
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, String> headers = new HashMap<>();
        headers.put("Content-type", "application/json");
        PaySDKLogUtil.logI("MainActivity", "preOrder:" + maskSecrets(json));
        PaySDKLogUtil.logI("MainActivity", "preOrderUrl:" + "https://pay-gateway.example/transaction/payment");
        HttpClient.post("https://pay-gateway.example/transaction/payment", json.toString(), headers, new ResponseHandler.StringResponseHandler() {

            @Override
            public void onSuccess(String response) {
                PaySDKLogUtil.logI("TarnssionPay", "preorderh5success:" + payParams.orderId + ",,," + response);
                try {
                    JSONObject object = new JSONObject(response);
                    // On success the whole raw body goes to onResult, leaving the payment details
                    // for the caller to parse; any other code is reported as an int together with
                    // the message field.
                    if (object.getString("code").equals("0000")) {
                        callback.onResult(response);
                    } else {
                        callback.onError(object.getInt("code"), object.getString("message"));
                    }
                } catch (Exception e) {
                    // A body that isn't JSON, or whose code or message is missing or can't be
                    // converted, is reported as -1 with the raw response.
                    e.printStackTrace();
                    callback.onError(-1, response);
                }

            }

            @Override
            public void onFailure(int code, String msg) {
                PaySDKLogUtil.logI("TarnssionPay", "spreorderfail:" + code + ",msg:" + msg + ",param:" + maskSecrets(json));
                callback.onError(code, msg);
            }
        });
    }

    /**
     * Sets querying before startPolling so that OrderQueryHandler's check does not discard the
     * first poll step.
     */
    public void startPay(final Dialog dialog, final OrderEntity orderEntity, final ChannelPayEntity payParams, final OrderStatusListener orderStatusListener) {
        querying = true;
        startPolling(dialog, orderEntity, payParams, orderStatusListener);
    }

    /**
     * Clearing querying first makes in-flight query results and any step already being handled
     * return silently. Removing all messages drops a queued delayed retry. The handler is then
     * detached so the next startPay builds a new one.
     */
    public void stopPolling() {
        querying = false;
        if (pollHandler != null) {
            pollHandler.removeCallbacksAndMessages(null);
        }
        pollHandler = null;
    }
}
