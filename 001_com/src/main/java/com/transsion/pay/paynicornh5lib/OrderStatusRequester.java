/*
 * Sends the order-status request once ensureAdId has produced an id. It builds a JSON body from
 * the app's package name, that id and the order number, and posts it with an
 * OrderStatusResponseHandler, which turns the reply into calls on the stored PayResultCallBack.
 * The start time is taken here so the handler can report how long the request took.
 */
package com.transsion.pay.paynicornh5lib;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONObject;

import payn.adid.LogHelper;
import payn.callback.ResultCallback;
import payn.statistics.StatisticsTracker;
import payn.ui.SdkContext;
import payn.util.PayUtil;
import com.transsion.pay.paynicornh5lib.callback.PayResultCallBack;

public class OrderStatusRequester implements ResultCallback {
    final PaynicornLite lite;
    final String orderNum;
    final Context context;
    final PayResultCallBack callback;

    public OrderStatusRequester(PaynicornLite lite, String orderNum, Context context, PayResultCallBack callback) {
        this.lite = lite;
        this.orderNum = orderNum;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onResult(String result) {
        StatisticsTracker.trackQueryOrderStart(PayUtil.getNetworkType(SdkContext.Holder.instance.context) + "", "payn2_query_network_start", orderNum);
        // 设置了 appName，再发起订单查询请求
        long startTime = System.currentTimeMillis();
        String packageName = context.getPackageName();
        OrderStatusResponseHandler responseHandler = new OrderStatusResponseHandler(this, startTime);
        String url = "https://api.payment.example/getOrderStatus";
        JSONObject json = new JSONObject();
        try {
            json.put("productId", packageName);
            // result is the value ensureAdId delivers, and it is sent under the gaId key.
            json.put("gaId", result);
            // 订单号能转成数字时按数字上传，否则按字符串上传
            try {
                // For example, "10023" is sent as the number 10023, while "A10023" or a value
                // beyond the long range makes parseLong throw and is sent as the string.
                json.put("orderNumber", Long.parseLong(orderNum));
            } catch (Exception e) {
                json.put("orderNumber", orderNum);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-type", "application/json");
        LogHelper.getInstance().logInfo("queryOrder" + json.toString());
        PayUtil.postJson(url, json.toString(), headers, responseHandler);
    }
}
