/*
 * Shared constants for the pay SDK: storage keys and file names, intent and bundle keys, error and
 * result codes, request codes, millisecond time units and bit-flag values. A few fields are
 * mutable statics rather than constants, so they act as process-wide settings or state that any
 * class can read or overwrite, with no synchronization in this class. Persisted keys must keep
 * their exact string values, because data already stored under an old value is no longer found
 * once the string changes.
 */
package com.transsion.pay.paysdk.manager.utils;

/**
 * Holds only static members, so nothing here needs an instance.
 */
public class Consts {
    /**
     * DATA_TAG 用来获取 spData相关数据的key
     */
    public static final String DATA_TAG_LAST_NET_DATE_ARIES = "LAST_NET_DATE_ARIES";
    /**
     * Each cached item has its own last-fetch key, so one item's timestamp never overwrites
     * another's.
     */
    public static final String DATA_TAG_LAST_NET_DATE_RATE = "LAST_NET_DATE_RATE";
    public static final String DATA_TAG_LAST_NET_DATE_PAYNICORN = "LAST_NET_DATE_PAYNICORN";

    /**
     * Unlike its siblings, the stored value repeats the DATA_TAG_ prefix. Lookups match the value,
     * not the constant name.
     */
    public static final String DATA_TAG_LAST_NET_DATE_COUNTRY_CURRENCY = "DATA_TAG_LAST_NET_DATE_COUNTRY_CURRENCY";

    /**
     * The value differs from the constant name. Code that reads stored data uses this string, so
     * it must stay as it is.
     */
    public static final String DATA_TAG_RATE_INFO = "DATA_RATE_DATA";
    public static final String DATA_TAG_PAYNICORN_INFO = "DATA_TAG_PAYNICORN_INFO";

    public static final String DATA_TAG_COUNTRY_INFO = "DATA_TAG_COUNTRY_INFO";
    public static final String DATA_TAG_CONFIG = "DATA_TAG_CONFIG";
    /**
     * Each config key pairs with a _DATE key that holds that entry's own update time.
     */
    public static final String DATA_TAG_CONFIG_DATE = "DATA_TAG_CONFIG_DATE";
    public static final String DATA_TAG_COMMON_CONFIG = "DATA_TAG_COMMON_CONFIG";
    public static final String DATA_TAG_COMMON_CONFIG_DATE = "DATA_TAG_COMMON_CONFIG_DATE";

    public static final String ALREADY_PROMPTED_CARD_CONFIG = "ALREADY_PROMPTED_CARD_CONFIG";
    public static final String ALREADY_DISPLAYNUMBER = "ALREADY_DISPLAYNUMBER";
    public static final String ALREADY_GAME_DISPLAYNUMBER = "ALREADY_GAME_DISPLAYNUMBER";

    public static final String DATA_TAG_ARIES_INFO = "DATA_TAG_ARIES_INFO";
    public static final String DATA_ABTEST_MODE_INFO = "DATA_ABTEST_MODE_INFO";

    public static final String CURRENT_DEEPLINK = "tpay://com.transsion.pay.paysdk.demo/payresult";

    /**
     * These keys hold the access token and the session values of the secure protocol. The expiry,
     * session id and AES key are stored separately, so all three must be updated together to stay
     * consistent.
     */
    public static final String SP_KEY_ACCESS_TOKEN = "ACCESS_TOKEN";
    public static final String SP_KEY_ACCESS_SECURE_PROTOCOL_EXPIRE = "ACCESS_SECURE_PROTOCOL_EXPIRE";
    public static final String SP_KEY_ACCESS_SECURE_PROTOCOL_SEID = "ACCESS_SECURE_PROTOCOL_SEID";
    public static final String SP_KEY_ACCESS_SECURE_PROTOCOL_AESKEY = "ACCESS_SECURE_PROTOCOL_AESKEY";
    public static final String SP_KEY_REASON_UPDATE_TIME = "REASON_UPDATE_TIME";

    public static final String SP_KEY_DOWNLOAD_APP_CONFIG_UPDATE_TIME = "SP_KEY_DOWNLOAD_APP_CONFIG_UPDATE_TIME";
    public static final String SP_DOWNLOAD_APP_CONFIG_CONTENT = "SP_DOWNLOAD_APP_CONFIG_CONTENT";
    public static final String SP_CARD_INFO_CONFIG_CONTENT = "SP_CARD_INFO_CONFIG_CONTENT";

    //使用另外一个sp文件来存储本地拨打reason
    public static final String SP_FILE_REASON_CONTENT = "paysdk_reason_content";
    public static final String SP_KEY_REASON_CONTENT = "REASON_CONTENT";

    //短信发送成功
    public static final String SP_PAYSDK_SEND_SMS_SUCCESS = "paysdk_send_sms_success";//新sp文件
    public static final String SP_ACCOUNT_INFO = "sp_account_info";//新sp文件
    public static final String SP_PASSON_INFO = "sp_passon_info";//新sp文件

    public static final String SP_GAID_INFO = "sp_gaid_info";//谷歌广告id信息
    public static final String SP_MAIN_BALANCE = "sp_main_balance";//主页余额文件
    public static final String SP_MAIN_TXN = "sp_main_txn";//主页交易信息
    public static final String SP_MAIN_FRIEND = "sp_main_friend";//主页好友信息
    public static final String SP_FRIEND_LIST = "sp_friend_list";//好友列表

    public static final String SP_BILL_LIST = "sp_bill_list";//BillList缓存文件夹
    public static final String SP_NEWFRIENDSRSP_LSIT = "sp_newfriendsrsp_lsit";

    public static final String SP_CONTRACT_LIST = "sp_contract_list";//联系人信息
    public static final String SP_NEARBYPEOPLE_LIST = "sp_nearbypeople_list";//附近人

    /**
     * Keys for passing SMS verification data: phone, area code, currency, code and image-check
     * coordinates.
     */
    public static final String SMS_CODE_PHONE =  "sms_code_phone";
    public static final String SMS_CODE_AREACODE =  "sms_code_areacode";
    public static final String SMS_CODE_CURRENCY =  "sms_code_currency";
    public static final String SMS_CODE_FROMTYPE =  "sms_code_fromtype";
    public static final String SMS_CODE_SMS =  "sms_code_sms";
    public static final String SMS_CODE_NO_INPUT_PHONE = "sms_code_no_input_phone";
    public static final String SMS_CODE_PW = "sms_code_pw";
    public static final String SMS_CODE_NO_INPUT_SMS = "sms_code_no_input_sms";
    public static final String SMS_CODE_IMG_X =  "sms_code_img_x";
    public static final String SMS_CODE_IMG_Y =  "sms_code_img_y";
    public static final String SMS_CODE_IMG_REQUESTID = "sms_code_img_requestid";
    public static final String SMS_CODE_PHONE_ISBINDED = "sms_code_phone_isbinded";//判断手机号是否已经被绑定

    public static final String SP_KEY_FRENDS_DATA = "sp_key_frends_data";//好友缓存

    /**
     * These two codes share the numeric space of the error codes below. All codes in this class
     * have distinct values, so a comparison can always tell them apart.
     */
    public static final int NOT_PERMISSION_SEND_SMS = 111;
    public static final int PAY_FAIL = 112;

    /**
     * errorId错误码
     */
    public static final int OVER_DAY_OR_MONTH_LIMIT = 101;// 日或者月超限
    public static final int INVAILD_IMSI = 102;// IMSI非法。
    public static final int INVAILD_AP_ID = 103;//商户app非法
    public static final int INVAILD_CP_ID = 104;//商户后台返回的cpid非法（在支付阶段调用）
    public static final int INVAILD_API_KEY = 105;//商户后台返回的api_key非法
    public static final int INVAILD_CONFIGURE = 106;//配置或者调用的API不对
    public static final int NO_COUNTRY_INFO = 888;//没有国家信息
    public static final int INVAILD_MONEY = 107;// 支付金额非法
    public static final int FAIL_IS_MAIN_THREAD = 100;// 主线程支付失败
    public static final int LAST_PAY_NOT_DONE = 108;//上一笔支付未完成
    public static final int NOT_PERMISSION_READ_PHONE_STATE = 110;//无读取手机状态权限
    //error_type
    public static final int NOT_REGISTER_SMS_RECEIVER = 113;//没注册短信接收器
    public static final int PAY_CANCEL = 114;//用户取消支付
    public static final int PAY_OVERTIME = 115;//支付超时
    public static final int PAY_CONFIG_WRONG = 116;//支付配置或者订单错误
    public static final int PAY_TOO_OFTEN = 117;//支付过于频繁

    public static final int PAY_NEED_INIT = 118;//需要初始化

    public static final int PAY_ERROR_NOT_INIT = 120;
    public static final int PAY_ERROR_NOT_SUPPORT_AMT = 121;
    public static final int PAY_ERROR_DOUBLE_CLICK = 122;
    public static final int PAY_ERROR_PAYING = 123;

    public static final int PAY_ERROR_NO_PAYMETHOD = 124;
    public static final int PAY_ERROR_SMS_NO_CODE = 125;//无短信验证码
    public static final int PAY_ERROR_EMPTY_WEBURL = 126;//web页面地址空

    public static final int PAY_INNER_CANCEL = 127;
    public static final int PAY_ERROR_STRICT = 128;//支付条件不满足，不能支付

    public static final int PAY_ERROR_NONET = 129;//没网络
    public static final int PAY_ERROR_SMS_CANCEL = 130;//短信验证过程中用户取消支付
    public static final int PAY_ERROR_SMS_INPUT_EMPTY = 131;//短信验证过程中用户验证码输入空
    public static final int PAY_ERROR_SMS_INPUT_NOTMATCH = 132;//短信验证过程中用户验证码输入非法
    public static final int PAY_ERROR_SMS_PREORDER = 133;//预订单错误

    public static final int SEND_MSG_SUCCESS = 1000;
    public static final int PAY_ON_PAYING = 1001;
    public static final int INVAILD_PAY_MODE = 889;//支付方式无效

    /**
     * API_STEP步骤代码，支付阶段
     */
    public static final int RESULT_ERROR_SHORT_CODE_NOT_ALLOWED = 7;//禁止用户向短代发送
    public static final int RESULT_ERROR_SHORT_CODE_NEVER_ALLOWED = 8;//永远禁止用户向短代发送
    public static final int RESULT_ERROR_LIMIT_EXCEEDED = 5;//超限
    public static final int RESULT_MANUAL_SEND_SMS_SUCCESS = 887;//手动发短信成功，用户点击发短信按钮发送，区别于RESULT_OK=-1
    /**
     * 时间单位（毫秒）
     */
    public static final long SEC = 1000;
    public static final long MIN = 60 * SEC;
    public static final long HOUR = 60 * MIN;
    public static final long DAY = 24 * HOUR;
    /**
     * 失败原因
     */
    public static final int REASON_NOPAYMENT = 3;    // 未付款,无弹窗。



    /**
     * REASON_NOPAYMENT (3) falls in the system range below 100.
     */
    public static final int REASON_OTHER = 100;//100 以内的都是系统的错误原因，以外的都是代码中我们自定义的错误原因
    /**
     * Sdk参数
     */
    public static int mTryTimes = 8;   //出错后的尝试次数
    public static int mTryDelay = 6 * 1000; //出错后重试超时时间
    public static boolean mShowPeorderDialog = true;// 显示预订单过程中的Dialog
    public static boolean mAllowHttpConnect = false;//支持Http

    /**
     * Single-bit flags 1, 2 and 4 that can be combined. For example, CMD_QUERY | CMD_MT_SELF = 5,
     * and (5 & CMD_MT_OTHER) == 0 shows the other flag is absent.
     */
    public static final int CMD_QUERY = 1;
    public static final int CMD_MT_OTHER = 1 << 1;
    public static final int CMD_MT_SELF = 1 << 2;
    public static final String EMPTY = "empty";
    public static final String SUB = "sub";

    public static final String UNSUB = "unsub";

    //快速充值 返回结果码
    public static final String QUICK_PAY_URL_KEY = "QUICK_PAY_URL_KEY";
    public static final String QUICK_PAY_URL_TYPE = "QUICK_PAY_URL_TYPE";
    public static final String PHONE_CHARGE = "PHONECHARGE";

    public static final String QUICK_PAY_CP_FROM_PAGE = "QUICK_PAY_CP_FROM_PAGE";

    /**
     * Each finish code has a cancel code of the same size with the opposite sign (intent ±1,
     * confirm ±2). The sign separates finish from cancel, and the size separates the two steps.
     */
    public static final int CODE_QUICK_PAY_INTENT_FINISH = 1;
    public static final int CODE_QUICK_PAY_INTENT_CANCLE = -1;
    public static final int CODE_QUICK_PAY_CONFIRM_FINISH = 2;
    public static final int CODE_QUICK_PAY_CONFIRM_CANCLE = -2;
    public static final String QUICK_PAY_KEY_CODE = "code";
    public static final String QUICK_PAY_KEY_RESULT = "result";

    /**
     * One bit per business type: 32, 16, 8, 4 and 2. Bit value 1 is unused. A mask supporting
     * payment and refund is 2 | 8 = 10, and (10 & SUPPORT_BIZTYPE_REFUND) != 0 tests for refund.
     */
    public static final int SUPPORT_BIZTYPE_SUBSCRIBE = 1 << 5;//订阅
    public static final int SUPPORT_BIZTYPE_AUTODEBIT = 1 << 4;//自动扣款
    public static final int SUPPORT_BIZTYPE_REFUND = 1 << 3;//退款
    public static final int SUPPORT_BIZTYPE_PAYOUT = 1 << 2;//代付
    public static final int SUPPORT_BIZTYPE_PAYMENT = 1 << 1;//代收

    public static final String PLATFORM_LOGIN_DISABLED_FROM_WEBVIEW = "PLATFORM__LOGIN_DISABLED_FROM_WEBVIEW";

    /**
     * This is message text for the user or log, not a lookup key.
     */
    public static final String PAY_ERROR_NO_SUPPORT_PAY_MODEL = "Subscription payment must specify payModel as online or sms";

    public static final String KEY_STARTPAY_ENTITY = "startPayEntity";
    public static final String KEY_STATISTICS_ENTITY = "statisticsEntity";
    public static final String KEY_SMS_SYSTEM = "smsSystem";

    /**
     * FIX_PW_TYPE is the key. The five values after it are what can be stored under that key.
     */
    public static final String FIX_PW_TYPE = "fixPwType";
    public static final String FIX_PW_TYPE_LOGIN = "fix_pw_type_login";
    public static final String FIX_PW_TYPE_PAY = "fix_pw_type_pay";
    public static final String FIX_PW_TYPE_SIGN = "fix_pw_type_sign";
    public static final String FIX_PW_TYPE_FORGET = "fix_pw_type_forget";
    public static final String FIX_PW_TYPE_BIND = "fix_pw_type_bind";

    public static final String SET_PW_TYPE_PAY = "set_pw_type_pay";
    public static final String TOPUP_SET_PW_TYPE_PAY = "topup_set_pw_type_pay";//pay的另加类型

    public static final String FROM_LOGIN = "from_login";
    public static final String FROM_SAFE_ACCOUNT = "from_safe_account";

    public static final String KEY_CHECK_FRIENDS_RESULT = "key_check_friends_result";
    public static final String KEY_ADD_FRIENDS = "key_add_friends";
    public static final String KEY_TO_FRIENDS = "key_to_friends";

    /**
     * Sixty seconds in total at one-second ticks, which gives 60 ticks. The values equal MIN and
     * SEC.
     */
    public static final long COUNT_DOWN_ALL_TIME = 60000;
    public static final long COUNT_DOWN_TICK_TIME = 1000;

    public static final String KEY_CC_NAME = "ccname";
    public static final String KEY_CC = "cc";
    public static final String KEY_MCC = "mcc";
    public static final String KEY_RECHARGE_WALLET_CURRENCY = "rechargeWalletCurrency";
    public static final String SP_KEY_FROM_WHERE_TO_LOGIN = "sp_key_from_where_to_login";//登录来源
    public static final String KEY_FROM_WHERE_TO_WHERE = "key_from_where_to_where";//用来记住是从哪里到哪里

    //第三方app跳入支付sdk，需要的参数
    public static final String PARM_AMOUNT = "amount";
    public static final String PARM_ORDER = "order";
    public static final String PARM_COUNTRYCODE = "countrycode";
    public static final String PARM_APP_NAME = "appname";
    public static final String PARM_BACKDEEPLINK = "backdeeplink";

    //第三方app跳入支付结果
    public static final String PARM_RESULT = "result";
    public static final String PARM_TXNID = "txnId";

    /**
     * The string already ends with '?', so query parameters are appended directly. For example,
     * adding "result=1" gives "...payresult?result=1" with no extra separator.
     */
    public static final String SCHEME_SKIP_ARIES_SDK = "ariessdk://local:8888/payresult?";

    public static final String PAY_RESULT = "payResult";
    public static final String ORDERENTITY_STRING = "orderEntityString";

    /**
     * Each value marks why authorization was started: pay, top-up or bind.
     */
    public static final String AUTH_TO_PAY = "AUTH_TO_PAY";       // 支付
    public static final String AUTH_TO_FILL = "AUTH_TO_FILL";     // 充值
    public static final String AUTH_TO_BIND = "AUTH_TO_BIND";     // 绑定

    public static final String KEY_RECHARGE_WALLET_AMOUNT = "rechargeAmount";
    public static final String KEY_RECHARGE_RESULT = "KEY_RECHARGE_RESULT";
    public static final String KEY_RECHARGE_WALLET_AMOUNT_TYPE = "KEY_RECHARGE_WALLET_AMOUNT_TYPE";

    public static final String KEY_COUNTRY_CODE = "key_country_code";

    /**
     * This is mutable global state. It stays set until some code resets it, so a stale true
     * affects the next login flow.
     */
    public static boolean loginFromBalance = false;//余额页面调起登录

    /**
     * Activity request codes, all distinct and below 65,536. AndroidX FragmentActivity rejects
     * request codes that use more than the lower 16 bits.
     */
    public static final int RECHARGE_RESULT_REQUEST_CODE = 777;
    public static final int CHECKPAY_REQUEST_CODE = 444;
    public static final int RECHARGE_REQUEST_CODE = 555;
    public static final int LOGIN_REQUEST_CODE = 666;
    public static final int REQUEST_SELECT_COUNTRY = 1002;
    public static final int REQUEST_PASSWORD = 600;
    public static final int REQUEST_SMS_CODE = 601;

    /**
     * Both paths begin with a slash followed by a group segment.
     */
    public static final String PAY_PATH = "/paysdk/pay";
    public static final String PASSWORD_DIALOG_PATH = "/account/dialog/password";

    public static final String KEY_LOGIN_PHONE = "KEY_LOGIN_PHONE";
    public static final String KEY_LOGIN_CURRENCY = "KEY_LOGIN_CURRENCY";
    public static final String KEY_LOGIN_AREACODE = "KEY_LOGIN_AREACODE";


    /**
     * Off by default. Any class may switch it on at runtime.
     */
    public static boolean isSupportAccount = false;

    /**
     * Values 1 to 3 identify which screen started the flow.
     */
    public static final int TYPE_FORM_BALANCEACTIVITY = 1;
    public static final int TYPE_FORM_PASS_ON = 2;
    public static final int TYPE_FORM_RECHARGE = 3;

    /**
     * This is a String, not an int, so it must be compared with equals().
     */
    public static final String OAUTH_FAIL_CODE = "400";
    public static final String OAUTH_FAIL_MES_BACK = "Click the back button";
    public static final String OAUTH_FAIL_MES_NET = "network error";
    public static final String OAUTH_FAIL_CONFIG_ERROR = "configuration error";

    public static final String SEARCH = "search";
    public static final String ADD = "add";
    public static final String MAIN = "main";
    public static final String SEND = "send";

    //埋点
    public static final String ARIES_BALANCE = "aries_balance";
    public static final String ARIES_OAUTH = "aries_oauth";
    public static final String ARIES_CHECK_PAYMENT = "aries_check_payment";
    public static final String ARIES_CHECK_DISTRIBUTE = "aries_check_distribute";

    /**
     * A mutable flag shared by every caller in the process.
     */
    public static boolean isCloseWebviewH5 = false;

    public static final String USERAGREEMENT = "https://account-test.payments.example/userAgreement?v=20220624V1";
    public static final String PRIVACYPOLICY = "https://account-test.payments.example/privacyPolicy?v=20220624V1";

    //webview缓存
    public static final String CACHE_WEBVIEW_FILE = "pay_cache_path_name";
    public static final String CACHE_WEBVIEW_DYNAMIC_FILE = "pay_dynamic_webview_cache";
    public static final String CACHE_WEBVIEW_ASSETS_FILE = "paystaticres";

    //余额支付方式
    public static final String PAY_METHOD_PAYNICORNPAY = "PAYNICORNPAY";

    //取消原因id
    public static int cancleReasonId = 0;

    //虚拟货币及其汇率
    public static String VIRTUAL_CURRENCY_AHA = "AHA";
    /**
     * The rate is a non-final int, so it can be replaced at runtime. Any conversion that reads it
     * sees the latest value.
     */
    public static int VIRTUAL_CURRENCY_AHA_RATE = 100;

    //配置版本号的key
    public static final String KEY_COMMON_CONFIG_VERSION = "key_common_config_version";
    public static final String KEY_GAME_CONFIG_VERSION = "key_game_config_version";
}
