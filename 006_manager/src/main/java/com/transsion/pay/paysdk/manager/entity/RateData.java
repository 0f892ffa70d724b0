/*
 * Currency pair with a conversion rate, convertible to a JSONObject and parsed back from a JSON
 * string.
 */
package com.transsion.pay.paysdk.manager.entity;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class RateData implements Serializable {
    public String fromCurrency;
    public String toCurrency;
    public double rate;

    /**
     * A null data throws inside the try and is caught, giving an empty object. A NaN or infinite
     * rate leaves out the "rate" key.
     */
    public static JSONObject rateToJson(RateData data) {
        JSONObject object = new JSONObject();
        try {
            object.put("fromCurrency", data.fromCurrency);
            object.put("toCurrency", data.toCurrency);
            object.put("rate", data.rate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Returns null for null or empty input, unparsable JSON or any missing key, never a partly
     * filled object. getDouble also accepts a numeric string for "rate".
     */
    public static RateData jsonToRate(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        RateData rateData = null;
        try {
            JSONObject object = new JSONObject(str);
            rateData = new RateData();
            rateData.fromCurrency = object.getString("fromCurrency");
            rateData.toCurrency = object.getString("toCurrency");
            rateData.rate = object.getDouble("rate");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return rateData;
    }
}
