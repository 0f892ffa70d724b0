/*
 * Request bodies for the account, wallet and payment calls, each a plain public-field class that
 * Gson turns into JSON keyed by its @SerializedName values. Classes extending AccountInfoRequest
 * inherit its token and accessToken, and Gson writes those inherited fields alongside the
 * subclass's own. Numeric codes such as areaCode are ints and go out as JSON numbers, while
 * amounts and coordinates are strings. Unset object fields stay null, and with Gson's default
 * settings null fields are dropped from the output; primitive fields always appear, as 0 when
 * unset.
 */
package com.transsion.pay.paysdk.account.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AccountRequest {

    /**
     * Country picker entry with three string keys; it does not extend AccountInfoRequest, so it
     * carries no token.
     */
    public static class SelectCountry {
        @SerializedName("code")
        public String code;
        @SerializedName("mcc")
        public String mcc;
        @SerializedName("cn")
        public String cn;
    }

    /**
     * SMS code request; the ints type, x and y serialize as 0 when unset rather than being
     * omitted.
     */
    public static class SmsCodeRequest{

        @SerializedName("phone")
        public String phone;

        @SerializedName("areaCode")
        public int areaCode;

        @SerializedName("type")
        public int type;

        @SerializedName("requestId")
        public String requestId;

        @SerializedName("x")
        public int x;

        @SerializedName("y")
        public int y;

        @SerializedName("token")
        public String token;

    }

    /**
     * Password change body; it inherits token and accessToken, which are sent next to phone,
     * smsCode, password, areaCode and type.
     */
    public static class FixPwRequest extends AccountInfoRequest{
        @SerializedName("phone")
        public String phone;

        @SerializedName("smsCode")
        public String smsCode;

        @SerializedName("password")
        public String password;

        @SerializedName("areaCode")
        public int areaCode;

        @SerializedName("type")
        public int type;

    }

    /**
     * Login body with no token field; bizType and areaCode are primitives and always serialize,
     * while the string fields appear only when set under default Gson settings.
     */
    public static class LoginRequest {

        @SerializedName("phone")
        public String phone;

        @SerializedName("loginPassword")
        public String loginPassword;

        @SerializedName("smsCode")
        public String smsCode;

        @SerializedName("tpType")
        public String tpType;

        @SerializedName("bizType")
        public int bizType;

        @SerializedName("packageName")
        public String packageName;

        @SerializedName("localCurrencyCode")
        public String localCurrencyCode;

        @SerializedName("gaId")
        public String gaId;

        @SerializedName("areaCode")
        public int areaCode;
        @SerializedName("authType")
        public String authType;
        @SerializedName("authCode")
        public String authCode;

    }

    /**
     * Registration body; both password fields are sent exactly as given, and this class does no
     * comparison between them.
     */
    public static class RegisterRequest extends AccountInfoRequest{
        @SerializedName("firstLoginPwd")
        public String firstLoginPwd;

        @SerializedName("secondLoginPwd")
        public String secondLoginPwd;

        @SerializedName("localCurrencyCode")
        public String localCurrencyCode;

        @SerializedName("packageName")
        public String packageName;

        @SerializedName("languages")
        public String languages;


        @SerializedName("smsCode")
        public String smsCode;

        @SerializedName("phone")
        public String phone;

        @SerializedName("areaCode")
        public int areaCode;
    }

    /**
     * Balance query body made of packageId plus the inherited token pair.
     */
    public static class BalanceRequest extends AccountInfoRequest{

        @SerializedName("packageId")
        public String packageId;

    }

    /**
     * Phone binding body using the same phone, smsCode and areaCode trio as registration, plus the
     * inherited token pair.
     */
    public static class BindPhoneRequest extends AccountInfoRequest{
        @SerializedName("phone")
        public String phone;

        @SerializedName("localCurrencyCode")
        public String localCurrencyCode;

        @SerializedName("packageName")
        public String packageName;

        @SerializedName("languages")
        public String languages;

        @SerializedName("smsCode")
        public String smsCode;

        @SerializedName("areaCode")
        public int areaCode;

    }

    /**
     * Declares its own token instead of extending AccountInfoRequest, so its JSON has no
     * accessToken key.
     */
    public static class MergePhoneRequest{
        @SerializedName("phone")
        public String phone;

        @SerializedName("localCurrencyCode")
        public String localCurrencyCode;

        @SerializedName("smsCode")
        public String smsCode;

        @SerializedName("areaCode")
        public int areaCode;

        @SerializedName("token")
        public String token;

    }

    public static class OauthRequest {

        @SerializedName("token")
        public String token;

        @SerializedName("apkSign")
        public String apkSign;

    }

    /**
     * Base for requests that send token and accessToken; Gson serializes superclass fields, so
     * each subclass body includes both keys when they are set.
     */
    public static class AccountInfoRequest{
        @SerializedName("token")
        public String token;

        @SerializedName("accessToken")
        public String accessToken;

    }

    /**
     * Single contact lookup: name and phone with an int areaCode, plus its own token.
     */
    public static class FriendsByPhoneRequest{
        @SerializedName("name")
        public String name;

        @SerializedName("phone")
        public String phone;

        @SerializedName("areaCode")
        public int areaCode;

        @SerializedName("token")
        public String token;

    }

    /**
     * Wraps a list of SMSInviteInnerRequest entries, which Gson writes as a JSON array under list;
     * a null list is omitted under default settings.
     */
    public static class SMSInviteRequest{
        @SerializedName("list")
        public List<SMSInviteInnerRequest> list;

        @SerializedName("token")
        public String token;

    }


    public static class SMSInviteInnerRequest{
        @SerializedName("phone")
        public String phone;

        @SerializedName("areaCode")
        public int areaCode;

    }

    /**
     * Invitation body keyed by the invitee's customer number, together with a remark name.
     */
    public static class InviteRequest{
        @SerializedName("inviteCustomerNo")
        public String inviteCustomerNo;

        @SerializedName("remarkName")
        public String remarkName;

        @SerializedName("token")
        public String token;
    }

    /**
     * id and state are ints, so unset ones go out as 0.
     */
    public static class PassInviteRequest{
        @SerializedName("id")
        public int id;

        @SerializedName("state")
        public int state;

        @SerializedName("token")
        public String token;

    }

    /**
     * Coordinates are strings, so whatever text the caller formats is sent unchanged.
     */
    public static class LocationRequest {

        @SerializedName("token")
        public String token;

        @SerializedName("latitude")
        public String latitude;

        @SerializedName("longitude")
        public String longitude;
    }

    /**
     * Profile update in which every optional field is a boxed type initialised to null, so under
     * default Gson settings only the fields a caller sets are sent; a primitive here would always
     * send 0.
     */
    public static class UpdateInfoRequest {

        @SerializedName("accessToken")
        public String accessToken;

        @SerializedName("birthday")
        public Long birthday = null;

        @SerializedName("headPicture")
        public String headPicture = null;

        @SerializedName("nickName")
        public String nickName = null;

        @SerializedName("gender")
        public Integer gender = null;
    }

    public static class LoadConfigRequest {

        @SerializedName("token")
        public String token;

        @SerializedName("language")
        public String language;

        @SerializedName("txnId")
        public String txnId;

    }

    /**
     * Unlike its siblings, value has no annotation, so Gson uses the Java field name value as its
     * key; the three ints serialize as numbers.
     */
    public static class Banner {

        @SerializedName("name")
        public int name;

        @SerializedName("image")
        public int image;

        @SerializedName("bg")
        public int bg;

        public String value;
    }

    public static class PaymentQueryRequest {

        @SerializedName("txnId")
        public String txnId;

        @SerializedName("appKey")
        public String appKey;

        @SerializedName("orderId")
        public String orderId;

        /**
         * Every new instance starts with payment here unless the caller overwrites it.
         */
        @SerializedName("txnType")
        public String txnType  = "payment";

    }

    /**
     * The amount travels as a string, so any decimal formatting is left to the caller.
     */
    public static class LocalCurrencyConvertRequest {

        @SerializedName("countryCode")
        public String countryCode;

        @SerializedName("walletCurrency")
        public String walletCurrency;

        @SerializedName("walletAmount")
        public String walletAmount;
    }

    /**
     * Payment order body; clientType starts as SDK and every other field starts as null.
     */
    public static class PaymentRequest {

        @SerializedName("txnId")
        public String txnId;

        @SerializedName("orderId")
        public String orderId;

        @SerializedName("seq")
        public String seq;

        @SerializedName("accessToken")
        public String accessToken;

        @SerializedName("cpId")
        public String cpId;

        @SerializedName("apiKey")
        public String apiKey;

        @SerializedName("apId")
        public String apId;

        @SerializedName("amount")
        public String amount;

        @SerializedName("countryCode")
        public String countryCode;

        @SerializedName("currency")
        public String currency;

        @SerializedName("payMethod")
        public String payMethod;

        @SerializedName("cpFrontPage")
        public String cpFrontPage;

        @SerializedName("walletAmount")
        public String walletAmount;

        @SerializedName("walletCurrency")
        public String walletCurrency;

        @SerializedName("memo")
        public String memo;

        @SerializedName("appName")
        public String appName;

        @SerializedName("clientType")
        public String clientType = "SDK";

        @SerializedName("orderDescription")
        public String orderDescription;

        @SerializedName("authType")
        public String authType;

        @SerializedName("infoSubjectId")
        public String infoSubjectId;

        @SerializedName("password")
        public String password;

        @SerializedName("language")
        public String language;

    }

    public static class RechargeRequest {

        @SerializedName("walletCurrency")
        public String walletCurrency;

    }

    /**
     * Paged transaction query; page, size and the two long time fields are primitives, always sent
     * and 0 when unset, while txnType is a list sent as a JSON array.
     */
    public static class TxnRequest{
        @SerializedName("txnType")
        public List<String> txnType;

        @SerializedName("page")
        public int page;

        @SerializedName("size")
        public int size;

        @SerializedName("createTime")
        public long createTime;

        @SerializedName("endTime")
        public long endTime;

        @SerializedName("token")
        public String token;
    }

    /**
     * Pay method query by country and currency, plus the inherited token pair.
     */
    public static class PaymethodRequest extends AccountInfoRequest{
        @SerializedName("countryCode")
        public String countryCode;

        @SerializedName("currencyCode")
        public String currencyCode;

    }

    /**
     * Phone existence check that carries its own token field.
     */
    public static class ValidPhoneExistRequest{
        @SerializedName("phone")
        public String phone;

        @SerializedName("areaCode")
        public int areaCode;

        @SerializedName("token")
        public String token;
    }

    /**
     * Filled by BaseViewModel.reportAccountDau with the package name, the device id, an empty
     * oneId and the cached country code when one is present.
     */
    public static class AccountDau{
        @SerializedName("packageName")
        public String packageName;

        @SerializedName("countryCode")
        public String countryCode;

        @SerializedName("gaid")
        public String gaid;

        @SerializedName("oneId")
        public String oneId;
    }

    /**
     * Transfer body; unlike PaymentRequest, its clientType has no default and stays null unless
     * set.
     */
    public static class TransferRequest{
        @SerializedName("orderId")
        public String orderId;

        @SerializedName("walletCurrency")
        public String walletCurrency;

        @SerializedName("walletAmount")
        public String walletAmount;

        @SerializedName("clientType")
        public String clientType;

        @SerializedName("orderDescription")
        public String orderDescription;

        @SerializedName("memo")
        public String memo;

        @SerializedName("password")
        public String password;

        @SerializedName("cpFrontPage")
        public String cpFrontPage;

        @SerializedName("userIdFrom")
        public String userIdFrom;

        @SerializedName("userIdTo")
        public String userIdTo;

        @SerializedName("accessToken")
        public String accessToken;

        @SerializedName("countryCode")
        public String countryCode;
    }
}
