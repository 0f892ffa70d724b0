/*
 * Maps the load-config response into nested public-field objects through Gson. The top level holds
 * a status, free-form extra output and a LoadConfigDataDTO with order, amount, currency, country
 * and merchant details. That data object also carries a list of MediumDTO payment methods, a
 * LanguagePackageDTO of localized strings and an empty PayInputDTO. A nested object is null when
 * its key is absent, so readers walk the chain with null checks, for example loadConfigData, then
 * medium, then each entry's flags.
 */
package com.transsion.pay.paysdk.account.bean;

import com.google.gson.annotations.SerializedName;
import com.transsion.pay.paysdk.manager.net.BaseRsp;

import java.io.Serializable;
import java.util.List;

public class LoadConfigRsp extends BaseRsp implements Serializable {

    @SerializedName("status")
    public String status;
    /**
     * Typed as Object, so Gson fills it with whatever JSON shape arrives: a map for an object, a
     * list for an array, a String, a Double for a number or a Boolean.
     */
    @SerializedName("extraOutput")
    public Object extraOutput;
    @SerializedName("loadConfigData")
    public LoadConfigDataDTO loadConfigData;

    public static class LoadConfigDataDTO {

        @SerializedName("orderId")
        public String orderId;
        @SerializedName("code")
        public String code;
        @SerializedName("message")
        public String message;
        /**
         * Kept as the server's text, so no rounding happens at parse time; any arithmetic needs an
         * explicit conversion.
         */
        @SerializedName("amount")
        public String amount;
        @SerializedName("symbol")
        public String symbol;
        /**
         * Object type, so Gson leaves coins as generic maps, lists or primitives rather than a
         * typed class.
         */
        @SerializedName("coins")
        public Object coins;
        @SerializedName("currency")
        public String currency;
        @SerializedName("areaCode")
        public String areaCode;
        @SerializedName("cpFrontPage")
        public String cpFrontPage;
        @SerializedName("cpLogo")
        public String cpLogo;
        @SerializedName("cpName")
        public String cpName;
        @SerializedName("orderDescription")
        public String orderDescription;
        @SerializedName("countryCode")
        public String countryCode;
        @SerializedName("countryName")
        public String countryName;
        @SerializedName("countryLogo")
        public String countryLogo;
        /**
         * Boxed: null when the key is absent, so unboxing without a null check throws
         * NullPointerException.
         */
        @SerializedName("testMode")
        public Integer testMode;
        /**
         * Boolean rather than boolean, so absent, true and false are three distinct states for
         * callers to handle.
         */
        @SerializedName("loginStatus")
        public Boolean loginStatus;
        @SerializedName("txnId")
        public String txnId;
        @SerializedName("languagePackage")
        public LanguagePackageDTO languagePackage;
        /**
         * Null when medium is absent; an empty JSON array gives an empty list.
         */
        @SerializedName("medium")
        public List<MediumDTO> medium;
        @SerializedName("payInput")
        public PayInputDTO payInput;

        /**
         * Declares no fields, so Gson builds an instance when payInput is an object but drops
         * every key inside it; the field is null when the key is missing.
         */
        public static class PayInputDTO {
        }
        /**
         * One payment method: display data, Boolean capability flags, a sort position and three H5
         * page strings read exactly as returned.
         */
        public static class MediumDTO {

            @SerializedName("code")
            public String code;
            @SerializedName("name")
            public String name;
            @SerializedName("logo")
            public String logo;
            /**
             * tradeMark, inputs and bindInfo are Object-typed, so their contents arrive as untyped
             * maps, lists or primitives.
             */
            @SerializedName("tradeMark")
            public Object tradeMark;
            /**
             * The four isSup and isNeed flags are boxed; a missing flag is null, not false, so
             * null-check before unboxing or compare with Boolean.TRUE.equals.
             */
            @SerializedName("isSupPay")
            public Boolean isSupPay;
            @SerializedName("isSupQuickPay")
            public Boolean isSupQuickPay;
            @SerializedName("isSupBind")
            public Boolean isSupBind;
            @SerializedName("isNeedLogin")
            public Boolean isNeedLogin;
            @SerializedName("inputs")
            public Object inputs;
            @SerializedName("endSecondH5")
            public String endSecondH5;
            @SerializedName("methodType")
            public String methodType;
            /**
             * Null when the server sends no sortId; any sort on it has to place null entries
             * explicitly.
             */
            @SerializedName("sortId")
            public Integer sortId;
            @SerializedName("bindInfo")
            public Object bindInfo;
            @SerializedName("speedSecondH5")
            public String speedSecondH5;
            @SerializedName("startSecondH5")
            public String startSecondH5;
        }

        /**
         * Localized UI strings keyed by the server's identifiers; each field is null unless the
         * JSON object contains its exact key, and keys match case-sensitively.
         */
        public static class LanguagePackageDTO {

            @SerializedName("999")
            public String $999;
            @SerializedName("2")
            public String $2;
            @SerializedName("1")
            public String $1;
            @SerializedName("234")
            public String $234;

            @SerializedName("cancelTips")
            public String cancelTips;
            /**
             * Capitalized keys such as Id, CNIC, Email and Phone only match those exact spellings;
             * a lowercase id in the JSON leaves this field null.
             */
            @SerializedName("Id")
            public String id;
            @SerializedName("CNIC")
            public String cnic;
            @SerializedName("cancel")
            public String cancel;
            @SerializedName("testpaynicorn")
            public String testpaynicorn;
            @SerializedName("Email")
            public String email;
            @SerializedName("cardtips")
            public String cardtips;
            @SerializedName("Phone")
            public String phone;
            @SerializedName("orderDescription")
            public String orderDescription;
            @SerializedName("orderDescription1")
            public String orderDescription1;
            @SerializedName("orderDescription2")
            public String orderDescription2;
            @SerializedName("orderDescription3")
            public String orderDescription3;
            @SerializedName("PhoneNgTips")
            public String phoneNgTips;
            @SerializedName("PhoneUGtips")
            public String phoneUGtips;

            @SerializedName("amt")
            public String amt;

            @SerializedName("quickPayTips")
            public String quickPayTips;

            @SerializedName("payDirectly")
            public String payDirectly;
            @SerializedName("quickPayOther1")
            public String quickPayOther1;


            @SerializedName("ok")
            public String ok;
            @SerializedName("str_ok")
            public String strOk;

            @SerializedName("quickPayOther2")
            public String quickPayOther2;
            @SerializedName("testMode")
            public String testMode;
            @SerializedName("backToHome")
            public String backToHome;

            @SerializedName("order")
            public String order;
            @SerializedName("InvalidPassword")
            public String invalidPassword;
            @SerializedName("oo")
            public String oo;
            @SerializedName("confirm")
            public String confirm;
            @SerializedName("netError")
            public String netError;
            @SerializedName("loginMethod")
            public String loginMethod;

            @SerializedName("cancelPay")
            public String cancelPay;
            @SerializedName("cancelPayment")
            public String cancelPayment;
            @SerializedName("clickRetry")
            public String clickRetry;

            @SerializedName("PAY_PWD")
            public String payPwd;
            @SerializedName("payMethod")
            public String payMethod;
            @SerializedName("payWith")
            public String payWith;
            @SerializedName("invailidPhone")
            public String invailidPhone;
            @SerializedName("test")
            public String test;
            @SerializedName("testtest")
            public String testtest;
            @SerializedName("111wxj")
            public String $111wxj;
            /**
             * The key is written with Unicode escapes, which the Java compiler turns into
             * characters before Gson compares it with the JSON key.
             */
            @SerializedName("\u6d4b\u8bd5STR")
            public String 测试str;
            @SerializedName("cardadd")
            public String cardadd;
            @SerializedName("changecard")
            public String changecard;
            @SerializedName("unbindScuccess")
            public String unbindScuccess;
            @SerializedName("unbindTips")
            public String unbindTips;
            @SerializedName("EmailTips")
            public String emailTips;
            @SerializedName("expired")
            public String expired;
            @SerializedName("invalidEmail")
            public String invalidEmail;
            @SerializedName("login_with")
            public String loginWith;
            @SerializedName("login_hint")
            public String loginHint;
            @SerializedName("str_force_login_hint")
            public String strForceLoginHint;

            @SerializedName("invalidId")
            public String invalidId;
            @SerializedName("hi_code")
            public String hiCode;


            @SerializedName("test1")
            public String test1;

            @SerializedName("addAccountToPay")
            public String addAccountToPay;

            @SerializedName("reasonTitle")
            public String reasonTitle;


            @SerializedName("payNow")
            public String payNow;
            @SerializedName("payTip")
            public String payTip;
            @SerializedName("quickPayTips2")
            public String quickPayTips2;

            @SerializedName("tips")
            public String tips;


            @SerializedName("quickPayTips1")
            public String quickPayTips1;
            @SerializedName("quickPayTips3")
            public String quickPayTips3;

            /**
             * Like the other entries here, null if the language package omits retry, so callers
             * need a fallback label.
             */
            @SerializedName("retry")
            public String retry;
        }
    }
}
