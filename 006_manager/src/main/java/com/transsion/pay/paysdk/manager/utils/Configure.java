/*
 * Shared string and int constants for the pay SDK: request parameter keys, SharedPreferences file
 * and key names, field names in JSON responses, provider ids and status values. Nothing here
 * computes anything; callers use these names so that the code writing a value and the code reading
 * it agree.
 */
package com.transsion.pay.paysdk.manager.utils;

public class Configure {
    public static final String KEY_API_KEY = "api_key";
    public static final String KEY_SP_ID = "sp_id";
    public static final String KEY_AP_ID = "ap_id";
    public static final String KEY_CP_ID = "cp_id";
    /**
     * The constant is named as a unique tag, but the key it carries is "device_id".
     */
    public static final String KEY_UNIQUE_TAG = "device_id";
    public static final String KEY_PHONE_MODLE = "model";
    public static final String KEY_VERSION = "version";
    public static final String KEY_ORDER_ID = "order_id";
    /**
     * KEY_MONEY and JSON_MONEY share the value "money", as the MCC and MNC pairs do, so request
     * and response use the same field names.
     */
    public static final String KEY_MONEY = "money";
    public static final String KEY_IMEI = "imei";
    public static final String KEY_PHONE_NUMBER = "phone_number";
    public static final String KEY_IMSI = "imsi";//IMSI

    public static final String KEY_SMS_LIST = "sms_list";
    public static final String KEY_OPEN_MAP = "open_map";

    public static final String KEY_MCCMNCS = "mccmncs";
    public static final String KEY_MCC = "mcc";
    public static final String KEY_MNC = "mnc";

    public static final String KEY_BILL_POINT = "billing_point";

    public static final String APP_CONFIGURE_FILE = "app_ariespay";

    public static final String GAME_OPEN_TIME = "game_open_time";

    public static final String SP_PAY_CONFIG_FILE = "payConfig";

    public static final String SP_DAY_PAY_TIME_FILE = "day_pay_time";
    public static final String SP_MONTH_PAY_TIME_FILE = "month_pay_time";

    public static final String SP_UPLINE_ID = "upline_id";//上游id

    public static final String SP_DAY_FLG = "d";
    public static final String SP_MONTH_FLG = "m";

    public static final String SP_SDK_VERSION = "sdk_version";//SDK版本号

    public static final String COUNTRY_MCC_FILENAME = "default2mnc";

    public static final String ARIES_CONFIGURE_FILENAME = "ariespaybilling";

    public static final String ACTION_SEND_MSG = "ACTION_SEND_MSG";

    public static final String SERVER_INTERFACE_API = "1";

    /**
     * Not final, unlike the other values here, so it can be reassigned at run time; SP_SDK_VERSION
     * is only the key name for a stored version.
     */
    public static String SDK_VERSION = "1.0.9.00";

    public static final String SP_ID_FORTUMO = "3000002";
    public static final String SP_ID_INFOBIP = "3000001";


    public static final String EXPIRES = "expires";
    public static final String CACHE_CONTROL = "cache-control";

    /**
     * A four-character string, so it has to be compared as text, not as a number.
     */
    public static final String RESULT_CODE = "0000";

    public static final String JSON_COUNTRYS = "countrys";
    public static final String JSON_CODE = "code";
    public static final String JSON_CREDIT_LEVEL = "credit_level";
    public static final String JSON_MONEY = "money";
    public static final String JSON_ORDER_ID = "order_id";
    public static final String JSON_SP_LIST = "sp_list";
    public static final String JSON_PAYNICORN_LIST = "paynicorn_billing";
    public static final String JSON_MCC = "mcc";
    public static final String JSON_MNC = "mnc";
    public static final String JSON_OPERATORS = "operators";
    public static final String JSON_MONEYS = "moneys";
    public static final String JSON_KEYCODES = "keycodes";
    public static final String JSON_MESSAGE = "message";
    public static final String JSON_SHORTCODE = "shortCode";
    public static final String JSON_KEYWORD = "keyword";
    public static final String JSON_CONFIG = "config";
    public static final String JSON_UPGRADE_PATH = "upgrade_path";
    public static final String JSON_MD5 = "md5";
    public static final String JSON_BILLING_LIST = "billing_list";
    public static final String JSON_COUNTLOOP = "countLoop";


    /**
     * Success and fail are ints while process is a String, so one field of a single type cannot
     * hold all three.
     */
    public static final int STATUS_SUCCESS = 1;
    public static final String STATUS_PROCESS = "process";
    public static final int STATUS_FAIL = 0;

}
