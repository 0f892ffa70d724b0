/*
 * Carries one payment's statistics record, from app, channel and key identifiers through amount,
 * billing point and SIM operator code to network state, versions and a generated order number.
 * createEntity fills it from its arguments, the clock and device state. The record can then move
 * as a Parcelable, or be rendered as a string map, a JSON object or a Bundle. The mcc and mnc
 * getters re-read the operator code and overwrite mccMnc, so later toJson or toBundle calls emit
 * that refreshed value.
 */
package com.transsion.pay.paysdk.manager.statistics;

import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.transsion.pay.paysdk.manager.GlobalCache;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.utils.Configure;
import com.transsion.pay.paysdk.manager.utils.NetworkUtils;
import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;
import com.transsion.pay.paysdk.manager.utils.SimCardCenter;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 数据上端实体融合类
 */
public class StatisticsEntity implements Parcelable {

    /**
     * 支付订单ID
     */
    public String orderNum = "-1";
    /**
     * apid
     */
    public String appid;
    /***
     * 渠道cpid
     */
    public String cpid;
    /***
     * key
     */
    public String apikey;
    /***
     * 计费点 包含 feedid fgid
     */
    public String billingPoint;
    /***
     * 用户平台ID
     */
    public String custid;
    /***
     * 订单金额
     */
    public double money;
    /***
     * 运营商
     */
    public String mccMnc;
    /***
     * 当前时间戳
     */
    public String timeTemp;
    /***
     * sdk 版本
     */
    public String sdkVersion;
    /***
     * 设备ID
     */
    public String deviceId;
    /**
     * 当前使用的sim卡
     */
    public String simIndex;
    /**
     * 网络信息
     */
    public String netWork;
    /**
     * 操作系统版本
     */
    public String androidVersion;
    /**
     * 上传投统计的费金额
     */
    public String statisticsAmount;

    /**
     * The arguments are stored as given, while time, operator, network, versions and order number
     * are read at call time. custid is left null and simIndex is always "sim1".
     */
    public static StatisticsEntity createEntity(String appid, String cpid, String apikey,
                                                double money, String billingPoint, String deviceId) {
        PaySDKLogUtil.logI("TranssionPay", "deviceId:" + deviceId);
        StatisticsEntity entity = new StatisticsEntity();
        entity.appid = appid;
        entity.cpid = cpid;
        entity.apikey = apikey;
        entity.money = money;
        entity.billingPoint = billingPoint;
        entity.mccMnc = PayUtil.getSimOperator(GlobalCache.getInstance().mContext);
        entity.timeTemp = System.currentTimeMillis() + "";
        entity.sdkVersion = Configure.SDK_VERSION;
        entity.simIndex = "sim1";
        entity.netWork = NetworkUtils.getNetworkState(GlobalCache.getInstance().mContext) + "";
        StringBuffer sb = new StringBuffer();
        // Math.random() lies in [0, 1), so this is an int from 10000000 to 99999999 and always has
        // eight digits; r = 0.5 gives (4.5 + 1) * 10000000 = 55000000.
        int ran = (int) ((Math.random() * 9 + 1) * 10000000);
        long time = System.currentTimeMillis()/1000;
        // The order number is the seconds count with the eight random digits appended, so
        // 1234567890 and 55000000 give "123456789055000000"; the empty append adds nothing.
        sb.append(time).append("").append(ran);
        entity.orderNum = sb.toString();
        entity.deviceId = deviceId;
        entity.androidVersion = Build.VERSION.RELEASE;
        entity.statisticsAmount = PayUtil.toString(money);

        return entity;
    }

    public StatisticsEntity() {
    }

    /**
     * Reads must follow writeToParcel's order exactly, including money as a double between custid
     * and mccMnc, or every later field shifts.
     */
    public StatisticsEntity(Parcel in) {
        orderNum = in.readString();
        appid = in.readString();
        cpid = in.readString();
        apikey = in.readString();
        billingPoint = in.readString();
        custid = in.readString();
        money = in.readDouble();
        mccMnc = in.readString();
        timeTemp = in.readString();
        sdkVersion = in.readString();
        deviceId = in.readString();
        simIndex = in.readString();
        netWork = in.readString();
        androidVersion = in.readString();
        statisticsAmount = in.readString();
    }

    public static final Creator<StatisticsEntity> CREATOR = new Creator<StatisticsEntity>() {
        @Override
        public StatisticsEntity createFromParcel(Parcel in) {
            return new StatisticsEntity(in);
        }

        @Override
        public StatisticsEntity[] newArray(int size) {
            return new StatisticsEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderNum);
        dest.writeString(appid);
        dest.writeString(cpid);
        dest.writeString(apikey);
        dest.writeString(billingPoint);
        dest.writeString(custid);
        dest.writeDouble(money);
        dest.writeString(mccMnc);
        dest.writeString(timeTemp);
        dest.writeString(sdkVersion);
        dest.writeString(deviceId);
        dest.writeString(simIndex);
        dest.writeString(netWork);
        dest.writeString(androidVersion);
        dest.writeString(statisticsAmount);
    }

    /**
     * Holds only a subset of fields: custid, simIndex, netWork, androidVersion and
     * statisticsAmount are left out. Money is rendered by concatenation, so 10.0 becomes "10.0".
     */
    public HashMap<String, String> toMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("orderNum", orderNum);
        map.put("appid", appid);
        map.put("cpid", cpid);
        map.put("apikey", apikey);
        map.put("billingPoint", billingPoint);
        map.put("money", money + "");
        map.put("mccMnc", mccMnc);
        map.put("timeTemp", timeTemp);
        map.put("sdkVersion", sdkVersion);
        map.put("deviceId", deviceId);
        return map;
    }

    /**
     * Key names differ from toMap. A JSONException is only printed, so a partly filled object may
     * be returned.
     */
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("orderNum", orderNum);
            object.put("appId", appid);
            object.put("cpId", cpid);
            object.put("apiKey", apikey);
            object.put("billingPoint", billingPoint);
            object.put("money", money);
            // mcc is the first three characters and mnc is the rest: "12345" gives "123" and "45",
            // "123" gives mcc only, and a shorter or empty code gives neither key.
            if (!TextUtils.isEmpty(mccMnc) && mccMnc.length() >= 3) {
                object.put("mcc", mccMnc.substring(0, 3));
            }
            if (!TextUtils.isEmpty(mccMnc) && mccMnc.length() > 3) {
                object.put("mnc", mccMnc.substring(3));
            }
            object.put("timeStamp", timeTemp);
            object.put("sdkVersion", sdkVersion);
            object.put("deviceId", deviceId);
            object.put("simIndex ", simIndex);
            object.put("network", netWork);
            object.put("osVersion", androidVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return object;
    }

    /**
     * Unlike toJson, a short or missing operator code still yields mcc and mnc keys, holding empty
     * strings. Keys are paired with fields as written, so "appid" holds apikey.
     */
    public Bundle toBundle() {
        Bundle map = new Bundle();
        try {
            map.putInt("code", 0);
            map.putString("message", "success");
            map.putString("timestamp", timeTemp);
            map.putString("apid", appid);
            map.putString("cpid", cpid);
            map.putString("appid", apikey);
            if (!TextUtils.isEmpty(mccMnc) && mccMnc.length() >= 3) {
                map.putString("mcc", mccMnc.substring(0, 3));
            } else {
                map.putString("mcc", "");
            }
            if (!TextUtils.isEmpty(mccMnc) && mccMnc.length() > 3) {
                map.putString("mnc", mccMnc.substring(3));
            } else {
                map.putString("mnc", "");
            }

            map.putString("sdkversion", sdkVersion);
            map.putString("osversion", androidVersion);
            map.putString("network", netWork);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }

    /**
     * 基础计费点 不带fgid信息
     */
    public String getBillPoint() {
        // billingPoint may be plain text or a JSON object. If it parses and has a billingPoint
        // key, the inner value is returned; otherwise the raw field is returned.
        // {"billingPoint":"a","fgid":"b"} gives "a", and plain "a" also gives "a".
        try {
            JSONObject mObject = new JSONObject(billingPoint);
            return mObject.getString("billingPoint");
        } catch (Exception e) {

        }
        return billingPoint;
    }

    /***
     * fgid
     */
    public String getFgid() {
        // Uses the same parse as getBillPoint, but any failure or missing key gives an empty
        // string.
        try {
            JSONObject mObject = new JSONObject(billingPoint);
            return mObject.getString("fgid");
        } catch (Exception e) {

        }
        return "";
    }

    /***
     * mcc
     */
    public String getMcc() {
        // Overwrites mccMnc with a fresh read for SimCardCenter's current simIndex before
        // splitting it.
        mccMnc = SimCardCenter.getMccMncMultiple(GlobalCache.getInstance().mContext, SimCardCenter.simIndex);
        if (!TextUtils.isEmpty(mccMnc) && mccMnc.length() >= 3) {
            return mccMnc.substring(0, 3);
        }
        return "";
    }

    /***
     * mnc
     */
    public String getMnc() {
        mccMnc = SimCardCenter.getMccMncMultiple(GlobalCache.getInstance().mContext, SimCardCenter.simIndex);
        if (!TextUtils.isEmpty(mccMnc) && mccMnc.length() > 3) {
            return mccMnc.substring(3);
        }
        return "";
    }

    /***
     * 如果长度小于3补x
     */
    public String getMncWithx(){
        // Pads with 'x' up to three characters: "45" becomes "45x", no mnc gives "xxx", and longer
        // values are returned unchanged.
        String mnc = getMnc();
        if(mnc.length()<3){
            int padding = 3 - mnc.length();
            for(int i=0;i<padding;i++){
                mnc = mnc + "x";
            }
        }
        return mnc;
    }
}
