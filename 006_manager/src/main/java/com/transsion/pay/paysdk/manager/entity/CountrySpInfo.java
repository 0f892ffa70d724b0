/*
 * Country-level list of payment channels, converted to and from org.json by handing each channel
 * to PaynicornSpInfo's converters. Writing drops channels that fail to convert, and reading keeps
 * only channels that parse. Both directions swallow exceptions and return a partly filled object
 * rather than failing.
 */
package com.transsion.pay.paysdk.manager.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CountrySpInfo implements Serializable {
    public String countryCode;
    public String currency;
    /**
     * Starts empty so jsonToEntity can append to it directly.
     */
    public List<PaynicornSpInfo> spInfos = new ArrayList<>();

    /**
     * entity转JSONObject
     */
    public static JSONObject entityToJson(CountrySpInfo cases) {
        if (cases == null) {
            return new JSONObject();
        }
        JSONObject jsonCases = new JSONObject();
        try {
            jsonCases.put("countryCode", cases.countryCode);
            jsonCases.put("currency", cases.currency);
            JSONArray spArr = new JSONArray();
            JSONObject obj;
            // Both branches put "spInfos", so the key is present as an empty array even when the
            // list is null or empty. jsonToEntity depends on this, because getJSONArray throws on
            // a missing key.
            if (cases.spInfos != null && cases.spInfos.size() > 0) {
                for (PaynicornSpInfo info : cases.spInfos) {
                    // PaynicornSpInfo.entityToJson returns null when conversion fails. Those
                    // channels are left out rather than written as null.
                    if ((obj = PaynicornSpInfo.entityToJson(info)) == null) {
                        continue;
                    }
                    spArr.put(obj);
                }
                jsonCases.put("spInfos", spArr);
            } else {
                jsonCases.put("spInfos", spArr);
            }
        } catch (Exception e) {
        }
        return jsonCases;
    }

    /**
     * JSONObject转entity
     */
    public static CountrySpInfo jsonToEntity(JSONObject jsonObject) {
        if (jsonObject == null || jsonObject.length() <= 0) {
            return new CountrySpInfo();
        }
        CountrySpInfo entity = new CountrySpInfo();
        try {
            entity.countryCode = jsonObject.getString("countryCode");
            entity.currency = jsonObject.getString("currency");
            PaynicornSpInfo info;
            // If "spInfos" is missing this throws, and the entity keeps countryCode and currency
            // with an empty channel list.
            JSONArray array = jsonObject.getJSONArray("spInfos");
            for (int i = 0, len = array.length(); i < len; ++i) {
                // Entries that PaynicornSpInfo.jsonToEntity cannot parse come back null and are
                // skipped. An element that is not an object makes getJSONObject throw, which ends
                // the loop but keeps the channels already added.
                if ((info = PaynicornSpInfo.jsonToEntity(array.getJSONObject(i))) != null) {
                    entity.spInfos.add(info);
                }
            }
        } catch (Exception e) {
        }
        return entity;
    }
}
