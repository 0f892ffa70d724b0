/*
 * Describes one exchange rate between two currencies and round-trips it through JSON under the
 * keys fromCurrency, toCurrency and rate.
 */
package com.transsion.pay.paysdk.manager.entity;

import com.transsion.pay.paysdk.pay.json.StringUtils;

import org.json.JSONObject;

public class CurrencyRate {
    /** source currency */
    public String fromCurrency;

    /** target currency */
    public String toCurrency;

    /** currency rate, means the number of {@code toCurrency} equal to 1 {@code fromCurrency} */
    public  double rate;

    /**
     * A null argument makes the first field access throw inside the try, so the stack trace is
     * printed and an empty object is returned.
     */
    public static JSONObject toJson(CurrencyRate currencyRate) {
        JSONObject object = new JSONObject();
        try {
            object.put("fromCurrency", currencyRate.fromCurrency);
            object.put("toCurrency", currencyRate.toCurrency);
            object.put("rate", currencyRate.rate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Returns null for empty input and for any parse error or missing key, so callers must check
     * for null. For example, {"fromCurrency":"USD","toCurrency":"EUR","rate":0.9} means 1 USD
     * equals 0.9 EUR.
     */
    public static CurrencyRate fromJson(String json) {
        if(StringUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            CurrencyRate currencyRate = new CurrencyRate();
            currencyRate.fromCurrency = object.getString("fromCurrency");
            currencyRate.toCurrency = object.getString("toCurrency");
            currencyRate.rate = object.getDouble("rate");
            return currencyRate;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
