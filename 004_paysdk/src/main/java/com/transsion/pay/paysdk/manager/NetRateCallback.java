/*
 * Handles the reply to the remote rate request started by RateCenter.fetchRemoteRate. A reply is
 * accepted only when it parses as JSON whose "code" field equals "0000". An accepted reply goes
 * whole to RateCenter.refreshRateConfig, with a NetRateSaveListener that caches the parsed rate.
 * Empty, unparsable or rejected replies and HTTP failures change nothing.
 */
package com.transsion.pay.paysdk.manager;

import android.content.Context;

import com.transsion.pay.paysdk.pay.json.StringUtils;
import com.transsion.pay.paysdk.pay.net.urlhttp.ResponseHandler;

import org.json.JSONObject;

class NetRateCallback extends ResponseHandler.StringResponseHandler {

    /**
     * NetRateSaveListener reads these fields back to build its cache key.
     */
    final RateCenter rateCenter;
    final Context context;
    final String country;
    final String currency;

    NetRateCallback(RateCenter rateCenter, Context context, String country, String currency) {
        this.rateCenter = rateCenter;
        this.context = context;
        this.country = country;
        this.currency = currency;
    }

    @Override
    public void onSuccess(String response) {
        if (StringUtils.isEmpty(response)) {
            return;
        }
        boolean isSuccess = false;
        try {
            JSONObject object = new JSONObject(response);
            // A missing "code" field throws here, and the catch turns that into no refresh.
            String code = object.getString("code");
            if (code.equals("0000")) {
                isSuccess = true;
            }
        } catch (Exception ignored) {
        }
        if (isSuccess) {
            rateCenter.refreshRateConfig(context, response, country, currency, new NetRateSaveListener(this));
        }
    }

    @Override
    public void onFailure(int statusCode, String errorMessage) {

    }

}
