/*
 * Handles the HTTP reply to requestCountrySpInfo and turns it into one CountrySpInfo for the
 * requested country, which it hands to the wrapped callback. A transport failure, an empty body,
 * invalid JSON or a code other than "0000" each yield null. On success the methodInfo array goes
 * to PaynicornSpManager.parseCountrySpInfo.
 */
package com.transsion.pay.paysdk.manager.paynicorn;

import android.text.TextUtils;

import com.transsion.pay.paysdk.manager.entity.CountryCurrencyData;
import com.transsion.pay.paysdk.manager.entity.CountrySpInfo;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class NetCountrySpCallback extends ObjectCallBack<String> {

    public final PaynicornSpManager.CountrySpInfoCallback callback;
    public final CountryCurrencyData currencyData;
    public final PaynicornSpManager manager;

    public NetCountrySpCallback(PaynicornSpManager PaynicornSpManager, PaynicornSpManager.CountrySpInfoCallback callback,
                         CountryCurrencyData currencyData){
        this.manager = PaynicornSpManager;
        this.callback = callback;
        this.currencyData = currencyData;
    }

    @Override
    public void onFailure(Call paramCall, int code, String message) {
        this.callback.onCountrySpInfo(null);
    }

    @Override
    public void onResponse(Call paramCall, String result) {
        if(TextUtils.isEmpty(result)){
            this.callback.onCountrySpInfo(null);
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(result);
            // getString throws when "code" is absent, and the outer catch turns that into null.
            if (!"0000".equals(jsonObject.getString("code"))) {
                this.callback.onCountrySpInfo(null);
            } else {
                CountrySpInfo countrySpInfo;
                try {
                    countrySpInfo = PaynicornSpManager.parseCountrySpInfo(this.manager, this.currencyData, jsonObject.getJSONArray("methodInfo"));
                } catch (JSONException e) {
                    countrySpInfo = new CountrySpInfo();
                    countrySpInfo.countryCode = currencyData.countryCode;
                    countrySpInfo.currency = currencyData.currency;
                }

                this.callback.onCountrySpInfo(countrySpInfo);
            }
        } catch (Exception e) {
            this.callback.onCountrySpInfo(null);
        }
    }
}
