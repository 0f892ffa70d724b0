/*
 * Holds one country's currency settings: country code, currency, mcc, a rate against the US
 * dollar, and an amount range. Its two static methods convert these to and from a JSONObject under
 * the same six keys, so an object written by entityToJson reads back through jsonToEntity.
 */
package com.transsion.pay.paysdk.manager.entity;

import org.json.JSONObject;

public class CountryCurrencyData {
    public String  countryCode;
    public String currency;
    public String mcc;
    public double usdRate;
    public double minAmount = 0;
    public double maxAmount = 0;


    /**
     * A null argument gives an empty object. A null String field is left out, because
     * JSONObject.put with a null value removes the key.
     */
    public static JSONObject entityToJson(CountryCurrencyData data) {
        if (data == null) {
            return new JSONObject();
        }
        JSONObject object = new JSONObject();
        try {
            object.put("countryCode", data.countryCode);
            object.put("currency", data.currency);
            object.put("mcc", data.mcc);
            object.put("usdRate", data.usdRate);
            object.put("minAmount", data.minAmount);
            object.put("maxAmount", data.maxAmount);
        } catch (Exception e) {
        }
        return object;
    }

    public static CountryCurrencyData jsonToEntity(JSONObject object) {
        // Null or empty input yields a blank entity rather than null, with both amounts at 0.
        if (object == null || object.length() <= 0) {
            return new CountryCurrencyData();
        }
        CountryCurrencyData data = new CountryCurrencyData();
        // Fields are read in order, and the catch swallows any error. A missing key therefore
        // stops the rest: earlier fields keep their values and later ones keep their defaults.
        try {
            data.countryCode = object.getString("countryCode");
            data.currency = object.getString("currency");
            data.mcc = object.getString("mcc");
            data.usdRate = object.getDouble("usdRate");
            data.minAmount = object.getDouble("minAmount");
            data.maxAmount = object.getDouble("maxAmount");
        } catch (Exception e) {
        }
        return data;
    }
}
