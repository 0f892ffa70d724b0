/*
 * Holds one country's currency and option list and converts it to and from the JSON shape used in
 * preferences and in each element of the config file array.
 */
package com.transsion.pay.paysdk.paynicorn.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CountrySpInfo {

    public String countryCode;
    public String currency;

    public List<PaynicornSpEntity> spInfos = new ArrayList<>();

    /**
     * A null info becomes "{}"; otherwise spInfos is always written, as an empty array when the
     * list is null or empty, so fromJson's getJSONArray finds it.
     */
    public static JSONObject toJson(CountrySpInfo info){
        if(info==null){
            return new JSONObject();
        }

        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("countryCode",info.countryCode);
            jsonObject.put("currency",info.currency);
            JSONArray arr=new JSONArray();
            if(info.spInfos!=null&&info.spInfos.size()>0){
                for(PaynicornSpEntity spInfo:info.spInfos){
                   arr.put(PaynicornSpEntity.toJson(spInfo));
                }
                jsonObject.put("spInfos",arr);
            }else{
                jsonObject.put("spInfos",arr);
            }
        } catch (Exception ignored) {
        }
        return jsonObject;
    }

    /**
     * Never returns null and never throws. A null or empty object yields null code and currency
     * with an empty list. A missing key stops parsing there, keeping whatever was read before it.
     */
    public static CountrySpInfo fromJson(JSONObject jsonObject){
        CountrySpInfo info=new CountrySpInfo();
        if(jsonObject==null||jsonObject.length()<=0){
            return info;
        }

        try{
            info.countryCode=jsonObject.getString("countryCode");
            info.currency=jsonObject.getString("currency");
            JSONArray arr=jsonObject.getJSONArray("spInfos");
            int len=arr.length();
            for(int i=0;i<len;++i){
                PaynicornSpEntity spInfo=PaynicornSpEntity.fromJson(arr.getJSONObject(i));
                info.spInfos.add(spInfo);
            }
        }catch (Exception ignored){}

        return info;
    }
}
