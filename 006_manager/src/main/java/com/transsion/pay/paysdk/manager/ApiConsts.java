/*
 * Holds the endpoint URLs the pay SDK calls, each fixed once when the class is initialized. The
 * flag BuildConfig.ATHENA_DEBUG chooses test or production hosts. Most API URLs are API_BASE_URL
 * plus a path beginning with "/". The web-pay pages use WEB_PAY_BASE_URL, and the version file
 * comes from its own storage URLs. Fields that derive only from ATHENA_DEBUG and literals are
 * compile-time constants, so callers hold copies of their values and must be recompiled when
 * BuildConfig changes.
 */
package com.transsion.pay.paysdk.manager;

public class ApiConsts {

    /**
     * This flag is not final, so assigning it later changes nothing already computed from it:
     * HOST_WEB_PAY, URL_WEB_PAY and URL_CONFIG_VERSION read it once, in declaration order. It must
     * stay above them, because a simple-name forward reference in an initializer does not compile.
     */
    public static boolean DEV = BuildConfig.ATHENA_DEBUG;

    /**
     * This tests BuildConfig.ATHENA_DEBUG directly, not DEV, so reassigning DEV never moves API
     * traffic; with ATHENA_DEBUG false, HOST is "api.pay.example".
     */
    public static final String HOST = BuildConfig.ATHENA_DEBUG ? "test.pay.example" : "api.pay.example";//正式环境
    /**
     * There is no trailing slash, because every path appended below starts with "/".
     */
    public static final String API_BASE_URL = "https://" + HOST;
    /** The host whose cookies the pay pages read (cpFrontPage), as for the web cashier. */
    public static final String HOST_TPLOGIN = HOST;
    //webPay 线上 / 测试
    public static final String HOST_WEB_PAY = DEV ? "account-test.pay.example" : "account.pay.example";
    public static final String WEB_PAY_BASE_URL = "https://" + HOST_WEB_PAY;


    public static final String URL_GET_RATE = API_BASE_URL + "/trade/aries-webserver/config/rate/usd";
    /** 预下单接口 */
    public static final String URL_PAYNICORN_PRE_ORDER = API_BASE_URL + "/trade/aries/transaction/payment/online";


    /**
     * 查询国家列表及供应商接口
     * */
    public static final String URL_PAYNICORN_COUNTRY_SP = API_BASE_URL +
            "/trade/aries/transaction/payment/online/method";


    /** 通道轮询接口
     * */
    public static final String URL_PAYNICORN_ORDER_QUERY = API_BASE_URL + "/trade/aries/transaction/payment/query";

    /** 获取国家列表及配置
     * */
    public static final String URL_PAYNICORN_COUNTRY_QUERY =
            API_BASE_URL + "/trade/aries-webserver/config/mcc-cfg";

    /** 取消订购原因接口列表 */
    public static final String URL_LOCALSTORE_REASON_URL = API_BASE_URL + "/trade/config/cancelReason";

    /** 下载appconfig接口
     * */
    public static final String URL_DOWNLOAD_APPCONFIG_URL = API_BASE_URL + "/trade/aries-webserver/app/downloadAppConfig";


    /** 获取国家及对应的供应商(包月)
     * */

    public static final String URL_PAYNICORN_COUNTRY_SP_SUBMOUNT = API_BASE_URL + "/trade/aries/v2/transaction/method";

    /** 包月预下单接口
     * */
    public static final String URL_PAYNICORN_COUNTRY_SUB_PRE_ORDER = API_BASE_URL + "/trade/aries/v2/transaction/subscribe";

    /** 订购查询接口 */
    public static final String URL_PAYNICORN_SUB_ORDER_QUERY = API_BASE_URL + "/trade/aries/v2/transaction/subscribe/query";

    /** 国家及价格查询
     * */
    public static final String URL_PAYNICORN_NEW_COUNTRY_AND_SUBMOUNT = API_BASE_URL + "/trade/aries/v3/transaction/method";

    /** 八卦云查询接口
     * */
    public static final String URL_QUERY_BILLING = API_BASE_URL + "/trade/aries-webserver/billing/spconfig";

    /** 上传短信订购状态
     * */

    public static final String URL_UPLOAD_SMS_STATUS = API_BASE_URL + "/trade/aries/transaction/payment/offline/push";

    /** 获取shortNumber
     * */

    public static final String URL_SMS_PREORDER = API_BASE_URL + "/trade/aries/transaction/payment/offline";

    /** 获取悟空是否为运营商用户 */
    public static final String URL_PHONE_SUB_QUERY = API_BASE_URL + "/trade/aries/transaction/subscribe/query";


    //游戏上传token认证接口
    public static final String LOGIN = API_BASE_URL + "/trade/customer/account/tpValid";
    //游戏登出接口


    public static final String LOGOUT = API_BASE_URL + "/trade/customer/account/logout";
    //游戏config接口


    public static final String URL_CONFIG = API_BASE_URL + "/trade/aries-webserver/game/config";

    //游戏ORDERINFO接口
    public static final String URL_UPLOAD_ORDER_INFO = API_BASE_URL + "/trade/aries-webserver/order/sendUp";

    /** 游戏common接口 */
    public static final String URL_COMMON_CONFIG = API_BASE_URL + "/trade/aries-webserver/common/config";


    /**
     * It ends in "?", so callers add the query string without inserting a separator themselves.
     */
    public static final String URL_REDIRECT = API_BASE_URL + "/trade/checkout/redirect?";

    /**
     * 查询活动相关配置信息
     */
    public static final String URL_GIFT_CARD_INFO_URL = API_BASE_URL + "/trade/aries-webserver/coupon/getActivity";

    public static final String URL_WEB_PAY = WEB_PAY_BASE_URL + "/payment?";

    /**
     * These are complete URLs on separate storage hosts, not built from HOST, and DEV selects
     * between them once at class initialization.
     */
    public static final String URL_CONFIG_VERSION = DEV ?
            "https://storage.example/public-test/operation/sdk_version"
            : "https://cdn.example/public-prod/operation/sdk_version";

    /** 钱包账户接口 */
    public static final String URL_ACCOUNT_LOGIN = API_BASE_URL + "/trade/customer/account/login";
    /**
     * The account URLs from here down to URL_ACCOUNT_REGISTER share the "/trade/customer/account/"
     * prefix under API_BASE_URL.
     */
    public static final String URL_ACCOUNT_INFO = API_BASE_URL + "/trade/customer/account/info";
    public static final String URL_ACCOUNT_DAU = API_BASE_URL + "/trade/customer/account/dau";
    public static final String URL_ACCOUNT_GET_CODE = API_BASE_URL + "/trade/customer/account/smsCode";
    public static final String URL_ACCOUNT_FIX_PW = API_BASE_URL + "/trade/customer/account/password";
    public static final String URL_ACCOUNT_MERGE = API_BASE_URL + "/trade/customer/account/merge";
    public static final String URL_BIND_PHONE = API_BASE_URL + "/trade/customer/account/bindPhone";
    public static final String URL_VALIDPHONEEXIST = API_BASE_URL + "/trade/customer/account/phoneExist";
    public static final String URL_GET_VERIFY_IMAGE = API_BASE_URL + "/trade/customer/account/verifyImage";
    public static final String URL_UPDATEINFO = API_BASE_URL + "/trade/customer/account/updateInfo";
    public static final String URL_OAUTH = API_BASE_URL + "/trade/customer/account/oauth";
    public static final String URL_ACCOUNT_REGISTER = API_BASE_URL + "/trade/customer/account/register";
    /**
     * Uploads sit under "/trade/customer/file/", not under the account prefix used above.
     */
    public static final String URL_UPLOAD_FILE = API_BASE_URL + "/trade/customer/file/upload";
    /** The trailing "?" lets callers append "key=value" pairs directly. */
    public static final String URL_TP_LOGIN = WEB_PAY_BASE_URL + "/tpLogin?";

    /** 钱包余额、支付接口 */
    public static final String URL_BALANCE = API_BASE_URL + "/trade/customer/wallet/balance";
    /**
     * The wallet URLs here and below share the "/trade/customer/wallet/" prefix.
     */
    public static final String URL_LOAD_CONFIG = API_BASE_URL + "/trade/customer/wallet/loadConfig";
    public static final String URL_LOCAL_CURRENCY_CONVERT = API_BASE_URL + "/trade/customer/wallet/currencyConvert";
    public static final String URL_PAYMETHODLIST = API_BASE_URL + "/trade/customer/wallet/payMethodList";
    /**
     * Payment has a raise URL and a query URL, and personalPayment repeats the same pair further
     * down.
     */
    public static final String URL_PAYMENT_RAISE = API_BASE_URL + "/trade/customer/wallet/payment/raise";
    public static final String URL_PAYMENT_QUERY = API_BASE_URL + "/trade/customer/wallet/payment/query";
    /**
     * These use the same raise and query shape as the payment pair, under "personalPayment".
     */
    public static final String URL_PERSONALPAYMENT_RAISE = API_BASE_URL + "/trade/customer/wallet/personalPayment/raise";
    public static final String URL_PERSONALPAYMENT_QUERY = API_BASE_URL + "/trade/customer/wallet/personalPayment/query";
    public static final String URL_QUERYTXN_LIST = API_BASE_URL + "/trade/customer/wallet/txnList";
    public static final String URL_RECHARGE_LIST = API_BASE_URL + "/trade/customer/wallet/rechargeList";
    /**
     * This is the last wallet URL, and the friend URLs that follow use a different prefix.
     */
    public static final String URL_TRANSFER = API_BASE_URL + "/trade/customer/wallet/transfer";

    /** 好友接口 */
    public static final String URL_FRIENDS_LIST = API_BASE_URL + "/trade/customer/friend/list";
    /**
     * The friend URLs share the "/trade/customer/friend/" prefix, and the two search URLs differ
     * only by their last segment.
     */
    public static final String URL_QUERY_LIST_BY_NAME = API_BASE_URL + "/trade/customer/friend/queryByName";
    public static final String URL_QUERY_LIST_BY_PHONE = API_BASE_URL + "/trade/customer/friend/queryByPhone";
    public static final String URL_SEND_INVITE = API_BASE_URL + "/trade/customer/friend/invite";
    public static final String URL_SEND_INVITE_LIST = API_BASE_URL + "/trade/customer/friend/inviteList";
    public static final String URL_PASSINVITE = API_BASE_URL + "/trade/customer/friend/passInvite";
    public static final String URL_SEND_SMS_BY_INVITE = API_BASE_URL + "/trade/customer/friend/smsInvite";
    /**
     * The location upload and the nearby lookup below it are separate URLs, one for sending and
     * one for reading.
     */
    public static final String URL_LOCATION_UPLOAD = API_BASE_URL + "/trade/customer/friend/location";
    /**
     * Like every URL under API_BASE_URL, this uses HOST, so ATHENA_DEBUG selects its host.
     */
    public static final String URL_NEARBYPEOPLE_LIST = API_BASE_URL + "/trade/customer/friend/nearby";
}
