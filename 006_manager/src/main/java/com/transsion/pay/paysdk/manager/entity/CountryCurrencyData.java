/*
 * Per-country currency record (currency, MCC, USD rate, amount limits) with hand-written
 * conversions to and from org.json objects. Only six fields make the trip. The four sms amounts
 * are neither written nor read, so entityToJson followed by jsonToEntity brings them back as 0.
 */
package com.transsion.pay.paysdk.manager.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class CountryCurrencyData implements Serializable {
    public String countryCode;
    public String currency;
    public String mcc;
    public double usdRate;
    public double minAmount = 0;
    public double maxAmount = 0;
    public double smsMaxAmount = 0;
    public double smsMinAmount = 0;//预留
    public double smsRandomAmount = 0;//预留
    public double smsOptimalAmount = 0;


    /**
     * entity转JSONObject
     */
    public static JSONObject entityToJson(CountryCurrencyData cases) {
        // A null entity gives an empty JSONObject, not null.
        if (cases == null) {
            return new JSONObject();
        }
        JSONObject jsonCases = new JSONObject();
        // put throws JSONException for a NaN or infinite double. The catch swallows it and keeps
        // the keys already put.
        try {
            jsonCases.put("countryCode", cases.countryCode);
            jsonCases.put("currency", cases.currency);
            jsonCases.put("mcc", cases.mcc);
            jsonCases.put("usdRate", cases.usdRate);
            jsonCases.put("minAmount", cases.minAmount);
            jsonCases.put("maxAmount", cases.maxAmount);

        } catch (Exception e) {
        }
        return jsonCases;
    }

    /**
     * JSONObject转entity
     */
    public static CountryCurrencyData jsonToEntity(JSONObject jsonObject) {
        // Null or empty input returns a fresh entity with default values rather than null.
        if (jsonObject == null || jsonObject.length() <= 0) {
            return new CountryCurrencyData();
        }
        CountryCurrencyData entity = new CountryCurrencyData();
        // getString and getDouble throw on a missing key. The catch keeps fields already read, so
        // a missing "mcc" leaves countryCode and currency set and the rest at their defaults.
        try {
            entity.countryCode = jsonObject.getString("countryCode");
            entity.currency = jsonObject.getString("currency");
            entity.mcc = jsonObject.getString("mcc");
            entity.usdRate = jsonObject.getDouble("usdRate");
            entity.minAmount = jsonObject.getDouble("minAmount");
            entity.maxAmount = jsonObject.getDouble("maxAmount");

        } catch (Exception e) {
        }
        return entity;
    }
}
