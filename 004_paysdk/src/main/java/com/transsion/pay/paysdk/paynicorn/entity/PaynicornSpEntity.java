/*
 * Describes one payment option with display name, icon, code and amount limits, and carries it
 * through JSON for storage and through a Parcel between Android components. The selected flag is
 * written by neither format, so it comes back false after every round trip.
 */
package com.transsion.pay.paysdk.paynicorn.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;

import org.json.JSONObject;

public class PaynicornSpEntity implements Parcelable {
    public String name;
    public String icon;
    public String code;
    public double maxAmount;
    public double minAmount;
    public boolean selected = false;

    /**
     * Always returns an object; a null entity gives "{}", and a put failure leaves the fields
     * written before it.
     */
    public static JSONObject toJson(PaynicornSpEntity info){
        if(info==null){
            return new JSONObject();
        }
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("name", info.name);
            jsonObject.put("icon",info.icon);
            jsonObject.put("code",info.code);
            jsonObject.put("maxAmount",info.maxAmount);
            jsonObject.put("minAmount",info.minAmount);
        } catch (Exception ignored) {
        }
        PaySDKLogUtil.logI("MainActivity","PaynicornSpInfo:"+jsonObject.toString());
        return jsonObject;
    }

    /**
     * Reads fields in a fixed order and stops at the first missing or mistyped one, so later
     * fields keep their defaults of null strings and 0.0 amounts. For example, an object lacking
     * "icon" yields a name but null icon and code and both limits 0.0.
     */
    public static PaynicornSpEntity fromJson(JSONObject jsonObject){
        PaynicornSpEntity info=new PaynicornSpEntity();
        if(jsonObject==null||jsonObject.length()<=0){
            return info;
        }
        try {
            info.name=jsonObject.getString("name");
            info.icon=jsonObject.getString("icon");
            info.code=jsonObject.getString("code");
            info.maxAmount=jsonObject.getDouble("maxAmount");
            info.minAmount=jsonObject.getDouble("minAmount");
        } catch (Exception ignored) {
        }
        return info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeString(code);
        dest.writeDouble(maxAmount);
        dest.writeDouble(minAmount);
    }

    /**
     * Rebuilds an entity from a Parcel; selected is not read and stays false.
     */
    public static final Parcelable.Creator<PaynicornSpEntity> CREATOR = new Parcelable.Creator<PaynicornSpEntity>(){
        @Override
        public PaynicornSpEntity createFromParcel(Parcel source) {
            PaynicornSpEntity paynicornSpEntity = new PaynicornSpEntity();
            paynicornSpEntity.name = source.readString();
            paynicornSpEntity.icon = source.readString();
            paynicornSpEntity.code = source.readString();
            paynicornSpEntity.maxAmount = source.readDouble();
            paynicornSpEntity.minAmount = source.readDouble();
            return paynicornSpEntity;
        }
        @Override
        public PaynicornSpEntity[] newArray(int size) {
            return new PaynicornSpEntity[size];
        }
    };
}
