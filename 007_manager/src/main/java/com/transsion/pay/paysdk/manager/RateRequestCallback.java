/*
 * Handles the raw JSON body of the rate request. Only a body whose top-level code is the string
 * 0000 is passed on to RateCenter.refreshRateConfig, which writes rate_config and then, through
 * RateNetSaveCallback, the preference cache. An empty body, unparsable JSON, a missing or
 * different code, or a transport failure all end here, leaving every cache as it was.
 */
package com.transsion.pay.paysdk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;

import okhttp3.Call;

import org.json.JSONObject;

class RateRequestCallback extends ObjectCallBack<String> {
    final Context context;
    final String fromCurrency;
    final String toCurrency;
    final RateCenter rateCenter;

    RateRequestCallback(RateCenter rateCenter, Context context, String rateFromCode, String rateToCode) {
        this.rateCenter = rateCenter;
        this.context = context;
        this.fromCurrency = rateFromCode;
        this.toCurrency = rateToCode;
    }

    @Override
    public void onResponse(Call call, String rateString) {
        if (TextUtils.isEmpty(rateString)) {
            return;
        }

        boolean isNetOk = false;
        try {
            JSONObject json = new JSONObject(rateString);
            // getString throws when code is missing, which leaves isNetOk false.
            isNetOk = json.getString("code").equals("0000");
        } catch (Exception e) {
        }

        if (isNetOk) {
            rateCenter.refreshRateConfig(context, rateString, fromCurrency, toCurrency, new RateNetSaveCallback(this));
        }
    }

    @Override
    public void onFailure(Call call, int code, String message) {
    }
}
