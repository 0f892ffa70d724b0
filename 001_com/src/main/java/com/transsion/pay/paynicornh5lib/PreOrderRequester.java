/*
 * Sends the pre-order request once ensureAdId has produced an id, after checking the network. It
 * posts the package name, that id, the device's country code, the currency and the price, and
 * hands the reply to PreOrderResponseHandler. wrapped is the PayCallback whose tasks clear the
 * paying flag. originalCallback is the caller's own callback, kept so that a successful reply can
 * store it as lastCallback.
 */
package com.transsion.pay.paynicornh5lib;

import android.app.Activity;

import com.transsion.pay.paynicornh5lib.callback.PayResultCallBack;
import com.transsion.pay.paynicornh5lib.core.CountryUtil;

import java.util.HashMap;

import org.json.JSONObject;

import payn.adid.LogHelper;
import payn.callback.ResultCallback;
import payn.statistics.StatisticsTracker;
import payn.ui.SdkContext;
import payn.util.PayUtil;

public class PreOrderRequester implements ResultCallback {
    final PaynicornLite lite;
    final Activity activity;
    final PayResultCallBack wrapped;
    final double price;
    final String currency;
    final PayResultCallBack originalCallback;

    public PreOrderRequester(PaynicornLite lite, Activity activity,
                             PayResultCallBack wrapper,
                             double price, String currency,
                             PayResultCallBack originalCallback) {
        this.lite = lite;
        this.activity = activity;
        this.wrapped = wrapper;
        this.price = price;
        this.currency = currency;
        this.originalCallback = originalCallback;
    }

    @Override
    public void onResult(String result) {
        // 先检查网络，无网络不需要发起预下单请求
        String country = CountryUtil.getCurrentCountryCode(activity.getApplicationContext());
        // Without a network the payment ends through netError, which clears the paying flag and
        // shows the net-error dialog, and no request is sent.
        if (!PayUtil.isNetworkConnected(activity)) {
            wrapped.netError();
            return;
        }

        StatisticsTracker.trackPreOrderStart(PayUtil.getNetworkType(SdkContext.Holder.instance.context) + "", "payn2_preor_network_start");
        // 设置了 appName，再发起预下单请求
        long startTime = System.currentTimeMillis();
        String packageName = activity.getApplicationContext().getPackageName();
        PreOrderResponseHandler responseHandler = new PreOrderResponseHandler(this, startTime);
        String url = "https://api.payment.example/payLocalPrice";
        JSONObject json = new JSONObject();
        try {
            json.put("productId", packageName);
            json.put("gaId", result);
            json.put("countryCode", country);
            json.put("currencyCode", currency);
            // The price is sent as a string from Java's double formatting: 0.99 becomes "0.99" and
            // 5 becomes "5.0".
            json.put("price", price + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-type", "application/json");
        // The request body is written through logError, at the error level.
        LogHelper.getInstance().logError("preOrder" + json.toString());
        PayUtil.postJson(url, json.toString(), headers, responseHandler);
    }
}
