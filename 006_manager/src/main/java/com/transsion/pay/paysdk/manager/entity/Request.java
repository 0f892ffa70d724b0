/*
 * Gson request bodies for the SDK's server calls, grouped as static nested classes: order
 * creation, login, logout, a base wrapper, config, key swap, common config, download-app config
 * and card info. Several JSON keys differ from their Java field names, so the @SerializedName
 * value, not the field name, is what goes on the wire.
 */
package com.transsion.pay.paysdk.manager.entity;

import com.google.gson.annotations.SerializedName;
import com.transsion.pay.paysdk.manager.GlobalCache;

import java.util.List;

public class Request {
    public static class OrderCreateRequest {
        @SerializedName("orderNum")
        public String orderNum;
        @SerializedName("apiKey")
        public String apiKey;
        @SerializedName("amount")
        public double amount;
        @SerializedName("cpOrderId")
        public String cpOrderId;
        @SerializedName("currency")
        public String currency;
        @SerializedName("sdkTransTime")
        public String sdkTransTime;
        @SerializedName("payMode")
        public int payMode;
        @SerializedName("gaId")
        public String gaId;
        @SerializedName("versionCode")
        public String versionCode;
        @SerializedName("version")
        public String version;
        @SerializedName("mccMnc")
        public String mccMnc;

        @SerializedName("customId")
        public String customId;
    }

    public static class LoginRequest {
        /**
         * Serialised under "validBody", so tpType and code nest inside that object.
         */
        @SerializedName("validBody")
        public Sign sign;
        @SerializedName("deviceInfo")
        public String deviceInfo;

        public static class Sign {

            /**
             * Only the auth code is supplied. tpType keeps its "PALMID" default unless reassigned.
             */
            public Sign(String authCode) {
                this.authCode = authCode;
            }

            @SerializedName("tpType")
            public String tpType = "PALMID";
            /**
             * Sent under the key "code".
             */
            @SerializedName("code")
            public String authCode;


        }
    }

    public static class LogoutRequest {
        @SerializedName("token")
        public String token;
    }

    /**
     * apiKey and apId are read from the GlobalCache singleton when each instance is constructed.
     * Values set on GlobalCache later do not reach requests built earlier. seId and content start
     * null.
     */
    public static class BaseRequest{
        @SerializedName("apiKey")
        public String apiKey = GlobalCache.getInstance().apiKey;
        @SerializedName("apId")
        public String apId = GlobalCache.getInstance().apId;
        @SerializedName("seId")
        public String seId;
        @SerializedName("content")
        public String content;
    }

    public static class ConfigRequest{
        @SerializedName("apiKey")
        public String apiKey;
        @SerializedName("countryCode")//国家code
        public String countryCode;
    }
    public static class SwapKeyRequest{
        @SerializedName("apiKey")
        public String apiKey;
        @SerializedName("apId")
        public String apId;
        @SerializedName("clientRandom")
        public String clientRandom;
        @SerializedName("seId")
        public String seId;
    }




    public static class CommonConfigRequest{
        @SerializedName("apiKey")
        public String apiKey;
        @SerializedName("apId")
        public String apId;
        @SerializedName("cpId")
        public String cpId;
        @SerializedName("langCode")
        public String langCode;
        @SerializedName("apkPackageToBanner")
        public String apkPackageToBanner;//	显示banner 配置接口用，其他接口不需要传值
        /**
         * The field districtChannel is sent under the key "apkPackage", separate from
         * apkPackageToBanner.
         */
        @SerializedName("apkPackage")
        public String districtChannel;
    }

    public static class DownAppConfigRequest{
        @SerializedName("apiKey")
        public String apiKey;
        @SerializedName("packageName")
        public String packageName;
        @SerializedName("language")
        public String language;
        /**
         * Raw List with no element type, so Gson serialises each element by its runtime type.
         */
        @SerializedName("mccmncList")
        public List mccmncList;
    }


    public static class CardInfoRequest {
        @SerializedName("apiKey")
        public String apiKey;
        @SerializedName("apId")
        public String apId;
    }
}
