/*
 * Resolves the device's country and currency, and the MCC that goes with them, by matching the
 * default SIM's MCC, or else the system locale's country, against three parallel tables of MCC,
 * ISO country code and ISO currency code, where one index is one row. loadCountryCurrency queues a
 * CountryCurrencyTask, which calls isCacheStale, copyDefaults, fetchRemoteConfig when needed, and
 * then lookupCountry on this same instance. isCacheStale and fetchRemoteConfig both replace the
 * table fields through parseConfig, backed by a shared-preferences copy of the config stamped with
 * today's date. copyDefaults must follow isCacheStale so that its working copies include any
 * cached config.
 */
package com.transsion.pay.paysdk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.transsion.pay.paysdk.manager.entity.CountryCurrencyData;
import com.transsion.pay.paysdk.manager.net.okhttp.NetClient;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.utils.DateUtil;
import com.transsion.pay.paysdk.manager.utils.SPUtils;

import java.util.Arrays;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance is shared by every task that loadCountryCurrency queues, and those tasks read and
 * replace the table and working-array fields without any locking in this class.
 */
public class CountryCurrencyHelper {

    /**
     * Created on the first loadCountryCurrency call and reused after that; CountryCurrencyTask
     * asks it for the USD rate of the matched currency, so it must be set before a task runs.
     */
    RateCenter rateProvider;
    /**
     * Working copies filled by copyDefaults; these three arrays, not the table fields, are what
     * the task passes to lookupCountry for the MCC search.
     */
    String[] countries;
    String[] currencies;
    int[] mccs;

    /**
     * country MCC
     */
    int[] mccTable = new int[]{202, 204, 204, 206, 208, 212, 213, 214, 214, 216, 219, 220,
            222, 225, 228, 230, 231, 232, 234, 234, 234, 234, 234, 238, 240, 242, 244, 246, 247, 248, 250, 255, 257, 259,
            260, 262, 266, 268, 268, 268, 270, 272, 274, 276, 278, 280, 284, 286, 288, 290, 292, 293, 294, 295, 297,
            302, 310, 330, 332, 332, 332, 332, 334, 338, 3401, 342, 344, 346, 348, 348, 348, 350, 352, 354, 356, 356,
            358, 360, 360, 362, 362, 362, 362, 362, 362, 363, 364, 365, 366, 370, 372, 374, 376, 401, 402, 404, 410,
            412, 413, 414, 415, 416, 418, 419, 420, 421, 422, 424, 425, 426, 427, 428, 429, 430, 431, 440, 450, 452,
            454, 455, 456, 457, 460, 466, 470, 472, 502, 505, 5085, 510, 5105, 5133, 514, 5148, 5148, 5148, 5148, 5148,
            5148, 515, 520, 5222, 525, 528, 530, 534, 534, 534, 534, 535, 537, 539, 540, 541, 542, 543, 544, 545, 546,
            547, 547, 548, 549, 550, 550, 550, 550, 550, 551, 552, 602, 603, 604, 605, 606, 607, 608, 609, 610, 611,
            612, 613, 614, 615, 616, 617, 618, 619, 620, 621, 622, 623, 624, 625, 627, 628, 629, 632, 633, 635, 636,
            638, 639, 640, 641, 642, 643, 645, 647, 648, 649, 650, 651, 652, 653, 654, 655, 657, 702, 704, 706, 708,
            710, 712, 714, 716, 722, 724, 730, 732, 734, 736, 738, 740, 742, 744, 748, 405};

    // country code: ISO 3166-1 two letters
    String[] countryTable = new String[]{"GR", "NL", "NL", "BE", "FR", "MC", "AD", "ES", "ES", "HU", "HR",
            "RS", "IT", "VA", "CH", "CZ", "SK", "AT", "GB", "GB", "GB", "GB", "GB", "DK", "SE", "NO", "FI", "LT", "LV",
            "EE", "RU", "UA", "BY", "MD", "PL", "DE", "GI", "PT", "PT", "PT", "LU", "IE", "IS", "AL", "MT", "CY", "BG",
            "TR", "FO", "GL", "SM", "SI", "MK", "LI", "ME", "CA", "US", "PR", "VI", "VI", "VI", "VI", "MX", "JM", "MQ",
            "BB", "AG", "KY", "VG", "VG", "VG", "BM", "GD", "MS", "KN", "KN", "LC", "VC", "VC", "AN", "AN", "AN", "AN",
            "AN", "AN", "AW", "BS", "AI", "DM", "DO", "HT", "TT", "TC", "KZ", "BT", "IN", "PK", "AF", "LK", "MM", "LB",
            "JO", "IQ", "KW", "SA", "YE", "OM", "AE", "IL", "BH", "QA", "MN", "NP", "AE", "AE", "JP", "KR", "VN", "HK",
            "MO", "KH", "LA", "CN", "TW", "BD", "MV", "MY", "AU", "GG", "ID", "JE", "YT", "TL", "AN", "AN", "AN", "AN",
            "AN", "AN", "PH", "TH", "TV", "SG", "BN", "NZ", "MP", "MP", "MP", "MP", "GU", "PG", "TO", "SB", "VU", "FJ",
            "WF", "AS", "KI", "NC", "PF", "PF", "CK", "WS", "FM", "FM", "FM", "FM", "FM", "MH", "PW", "EG", "DZ", "MA",
            "TN", "LY", "GM", "SN", "MR", "ML", "GN", "CI", "BF", "NE", "TG", "BJ", "MU", "LR", "SL", "GH", "NG", "TD",
            "CF", "CM", "CV", "GQ", "GA", "CG", "GW", "SC", "RW", "ET", "DJ", "KE", "TZ", "UG", "BI", "MZ", "ZM", "RE",
            "ZW", "NA", "MW", "LS", "BW", "SZ", "KM", "ZA", "ER", "BZ", "GT", "SV", "HN", "NI", "CR", "PA", "PE", "AR",
            "BR", "CL", "CO", "VE", "BO", "GY", "EC", "GF", "PY", "UY", "IN"};

    // currency code: ISO 4217
    String[] currencyTable = new String[]{"EUR", "EUR", "EUR", "EUR", "EUR", "EUR", "EUR", "EUR", "EUR", "HUF", "EUR",
            "EUR", "EUR", "EUR", "CHF", "CZK", "SKK", "EUR", "GBP", "GBP", "GBP", "GBP", "GBP", "DKK", "SEK", "NOK",
            "EUR", "LTL", "LVL", "EEK", "RUB", "UAH", "BYR", "MDL", "PLN", "EUR", "GIP", "EUR", "EUR", "EUR", "EUR",
            "EUR", "ISK", "EUR", "EUR", "EUR", "EUR", "TRY", "DKK", "DKK", "EUR", "EUR", "EUR", "CHF", "EUR", "CAD",
            "USD", "USD", "USD", "USD", "USD", "USD", "MXN", "JMD", "EUR", "BBD", "XCD", "KYD", "USD", "USD", "USD",
            "BMD", "XCD", "XCD", "XCD", "XCD", "XCD", "XCD", "XCD", "ANG", "ANG", "ANG", "ANG", "ANG", "ANG", "AWG",
            "BSD", "XCD", "XCD", "DOP", "HTG", "TTD", "USD", "KZT", "BTN", "INR", "PKR", "USD", "LKR", "MMK", "USD",
            "JOD", "IQD", "KWD"



            , "SAR", "YER", "OMR", "AED", "ILS", "BHD", "QAR", "MNT", "NPR", "AED", "AED", "JPY", "KRW", "VND", "HKD",
            "MOP", "USD", "LAK", "CNY", "TWD", "BDT", "MVR", "MYR", "AUD", "GBP", "IDR", "GBP", "EUR", "USD", "ANG",
            "ANG", "ANG", "ANG", "ANG", "ANG", "PHP", "THB", "AUD", "SGD", "BND", "NZD", "USD", "USD", "USD", "USD",
            "USD", "PGK", "TOP", "SBD", "VUV", "FJD", "XPF", "USD", "AUD", "XPF", "XPF", "XPF", "NZD", "WST", "USD",
            "USD", "USD", "USD", "USD", "USD", "USD", "EGP", "DZD", "MAD", "TND", "LYD", "GMD", "XOF", "MRO", "XOF",
            "GNF", "XOF", "XOF", "XOF", "XOF", "XOF", "MUR", "LRD", "SLL", "GHS", "NGN", "XAF", "XAF", "XAF", "CVE",
            "XAF", "XAF", "XAF", "XOF", "SCR", "RWF", "ETB", "DJF", "KES", "TZS", "UGX", "BIF", "MZN", "ZMK", "EUR",
            "ZWD", "NAD", "MWK", "LSL", "BWP", "SZL", "USD", "ZAR", "ERN", "BZD", "GTQ", "USD", "HNL", "NIO", "CRC",
            "PAB", "PEN", "ARS", "BRL", "CLP", "COP", "VEB", "BOB", "GYD", "USD", "EUR", "PYG", "UYU", "INR"};



    /**
     * Returns at once, and the result arrives only through callback, which gets null when nothing
     * matched. Each call queues a separate task on the shared cached thread pool. The context
     * given here is used only for the rate lookup; the SIM, locale and preference reads all go
     * through GlobalCache's context, which must already be set.
     */
    public void loadCountryCurrency(Context context, CountryCurrencyCallback callback) {
        if(rateProvider == null){
            rateProvider = new RateCenter();
        }
        GlobalCache.cachedThreadPool.submit(new CountryCurrencyTask(this, callback, context));
    }

    /**
     * 先按 SIM 卡 MCC 查找，找不到时按系统 Locale 的国家查找.
     * @param mcc MCC table
     * @param countries country table matching {@code mcc}
     * @param currencies currency table matching {@code mcc}
     * @return matched data, or null
     */
    final CountryCurrencyData lookupCountry(int[] mcc, String[] countries, String[] currencies) {
        // The MCC match wins. The locale lookup runs only when there is no SIM MCC, the MCC isn't
        // numeric, or it isn't found in mcc.
        CountryCurrencyData data = findByMcc(GlobalCache.getInstance().mContext, mcc, countries, currencies);
        if(data != null) return data;
        // Unlike the MCC search, the locale search reads the table fields directly, not the arrays
        // passed in. The two hold the same rows unless parseConfig replaced the fields after
        // copyDefaults took its copies.
        data = findByLocale(GlobalCache.getInstance().mContext);
        return data;
    }

    /**
     * 根据SIM卡MCC获取对应国家和币种.
     *
     * @return 国家币种数据，找不到时为 null
     */
    private CountryCurrencyData findByMcc(Context context, int[] intSimMcc, final String[] arrayCountryCode, final String[] arrayCurrency) {
        CountryCurrencyData data = null;
        // An empty MCC string means there is no SIM MCC to use, so null here sends lookupCountry
        // on to the locale search.
        String strDefaultSimMcc = PayUtil.getDefaultSimMcc(context);
        if (TextUtils.isEmpty(strDefaultSimMcc)) {
            return null;
        }
        int index = -1;
        // A non-numeric MCC throws here and the exception is ignored, so index stays -1 and the
        // method returns null.
        try {
            index = indexOfMcc(intSimMcc, Integer.parseInt(strDefaultSimMcc));
        } catch (Exception ignored) {

        }

        // Example with the built-in tables: SIM MCC "310" is first found at index 56, which gives
        // countryCode "US" and currency "USD". For MCCs listed more than once, such as 234 in rows
        // 18 to 22, the first row wins. The mcc field keeps the SIM's own string, not the table
        // value.
        if (-1 != index) {
            data = new CountryCurrencyData();
            data.currency = arrayCurrency[index];
            data.countryCode = arrayCountryCode[index];
            data.mcc = strDefaultSimMcc;
        }
        return data;
    }
    /**
     * 根据系统 Locale 的国家查询.
     *
     * @param context 上下文
     * @return 国家币种数据，找不到时为 null
     */
    private CountryCurrencyData findByLocale(Context context) {
        CountryCurrencyData data = null;
        // The locale country is matched exactly and case-sensitively against countryTable, so an
        // empty or unlisted country yields null.
        String packageCountry = context.getResources().getConfiguration().locale.getCountry();
        int index = indexOfCountry(countryTable, packageCountry);
        if (-1 != index) {
            data = new CountryCurrencyData();
            data.currency = currencyTable[index];
            data.countryCode = packageCountry;
            // The MCC comes from the first row for that country, not from a SIM. Locale "IN"
            // matches the 404 row before the later 405 row, so mcc becomes "404". Likewise "GB"
            // gives "234".
            data.mcc = mccTable[index] + "";
        }
        return data;
    }


    /**
     * copies the current tables into the working arrays
     */
    final void copyDefaults() {
        // These are snapshots taken at this moment. Tables that a later parseConfig installs, for
        // example from a fetch response, don't show up in them until copyDefaults runs again in a
        // later task.
        mccs = Arrays.copyOf(mccTable,mccTable.length);
        countries = Arrays.copyOf(countryTable, countryTable.length);
        currencies = Arrays.copyOf(currencyTable, currencyTable.length);
    }

    /**
     * 查询当天是否已经拉取过国家配置，并加载缓存的配置.
     *
     * @return 需要重新拉取时为 true
     */
    final boolean isCacheStale() {
        // Besides answering the question, this method loads a cached config into the table fields,
        // which is why the task calls it before copyDefaults.
        String lastDate = SPUtils.getParam(GlobalCache.getInstance().mContext,
                "DATA_TAG_LAST_NET_DATE_COUNTRY_CURRENCY", "");
        String configJson = SPUtils.getParam(GlobalCache.getInstance().mContext,
                "DATA_TAG_COUNTRY_INFO", "");
        // The cache counts as stale whenever the stored date string differs from getTodayDate's,
        // so a date stored by a successful fetch stops refetching for the rest of that day.
        boolean isCacheStale = !TextUtils.equals(lastDate, getTodayDate());
        // An empty or "{}" cache skips parsing and leaves whichever tables are currently in the
        // fields.
        if (!TextUtils.isEmpty(configJson) && !"{}".equals(configJson)) {
            try {
                final JSONObject configObject = new JSONObject(configJson);
                parseConfig(configObject);
            } catch (Exception e) {
                // A cache that isn't valid JSON, or that lacks any of the three arrays, forces a
                // refetch. Both entries are cleared so the same bad JSON isn't parsed again on the
                // next run.
                isCacheStale = true;
                SPUtils.setParam(GlobalCache.getInstance().mContext, "DATA_TAG_COUNTRY_INFO", "");
                SPUtils.setParam(GlobalCache.getInstance().mContext, "DATA_TAG_LAST_NET_DATE_COUNTRY_CURRENCY", "");
            }
        }
        return isCacheStale;
    }

    /**
     * 国家支持查询接口.
     */
    final void fetchRemoteConfig() {
        // Success requires the response field code to equal "0000". The config field is itself a
        // JSON string, which is parsed a second time and then stored as-is.
        NetClient.requestPost(ApiConsts.URL_PAYNICORN_COUNTRY_QUERY, new ObjectCallBack<String>() {

            @Override
            public void onResponse(final Call call, final String content) {
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                try {
                    final JSONObject object = new JSONObject(content);
                    if (!object.getString("code").equals("0000")) {
                        return;
                    }
                    final String configStr = object.getString("config");
                    final JSONObject configObject = new JSONObject(configStr);
                    // The tables are replaced before anything is cached, so a config that throws
                    // during parsing is neither applied nor stored. A config that parseConfig
                    // skips because of empty or unequal arrays returns normally, so it is still
                    // stored with today's date and isn't refetched that day.
                    parseConfig(configObject);
                    // 存储拉取的结果.
                    SPUtils.setParam(GlobalCache.getInstance().mContext, "DATA_TAG_COUNTRY_INFO", configStr);
                    SPUtils.setParam(GlobalCache.getInstance().mContext, "DATA_TAG_LAST_NET_DATE_COUNTRY_CURRENCY", getTodayDate());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A failed request stores nothing, so the stored date stays old and the next task
            // tries again.
            @Override
            public void onFailure(final Call call, final int errorType, final String msg) {

            }
        });
    }

    /**
     * find index from mcc array
     * @param input value
     * @return index
     */
    private int indexOfMcc(int[] intSimMcc, int input) {
        // A linear scan that returns the first matching index, or -1 for a null table or no match.
        if (intSimMcc == null) {
            return -1;
        }
        for (int i = 0; i < intSimMcc.length; i++) {
            if (intSimMcc[i] == input) {
                return i;
            }
        }
        return -1;
    }

    private int indexOfCountry(String[] countries, String packageCountry) {
        // A first-match linear scan, mirroring indexOfMcc but with String equality; it returns -1
        // when the country is absent.
        for (int i = 0; i < countries.length; i++) {
            if (countries[i].equals(packageCountry)) {
                return i;
            }
        }
        return -1;
    }



    /**
     * 获取年月日.
     *
     * @return 年月日
     */
    private String getTodayDate() {
        // Only compared for equality with the stored string, so its format just has to stay the
        // same from call to call.
        return DateUtil.getYYMMDDDate();
    }

    /**
     * 解析国家配置.
     *
     * @param configObject 配置数据
     */
    private void parseConfig(JSONObject configObject) throws Exception {

        // getJSONArray throws when a key is missing or its value isn't an array. That exception
        // reaches the caller: isCacheStale clears the cache, and fetchRemoteConfig logs it.
        final JSONArray code = configObject.getJSONArray("countrycode");
        final JSONArray curCode = configObject.getJSONArray("currencyvalue");
        final JSONArray mckKey = configObject.getJSONArray("mcckey");
        // Empty arrays or arrays of unequal length return without touching the tables, so the
        // three tables keep the same length and stay aligned row by row.
        if (code.length() <= 0) {
            return;
        }
        if (curCode.length() <= 0) {
            return;
        }
        if (mckKey.length() <= 0) {
            return;
        }

        if (!(code.length() == curCode.length() && curCode.length() == mckKey.length() && mckKey.length() == code.length())) {
            return;
        }

        // If one array fails to parse after an earlier one was already assigned, the catch
        // replaces all three, so the tables never mix remote and built-in rows.
        try {
            this.mccTable = parseIntArray(mckKey);
            this.countryTable = parseStringArray(code);
            this.currencyTable = parseStringArray(curCode);
        } catch (Exception e) {
            // 解析失败时恢复内置表.
            this.mccTable = new int[]{202, 204, 204, 206, 208, 212, 213, 214, 214, 216, 219, 220,
                    222, 225, 228, 230, 231, 232, 234, 234, 234, 234, 234, 238, 240, 242, 244, 246, 247, 248, 250, 255, 257, 259,
                    260, 262, 266, 268, 268, 268, 270, 272, 274, 276, 278, 280, 284, 286, 288, 290, 292, 293, 294, 295, 297,
                    302, 310, 330, 332, 332, 332, 332, 334, 338, 3401, 342, 344, 346, 348, 348, 348, 350, 352, 354, 356, 356,
                    358, 360, 360, 362, 362, 362, 362, 362, 362, 363, 364, 365, 366, 370, 372, 374, 376, 401, 402, 404, 410,
                    412, 413, 414, 415, 416, 418, 419, 420, 421, 422, 424, 425, 426, 427, 428, 429, 430, 431, 440, 450, 452,
                    454, 455, 456, 457, 460, 466, 470, 472, 502, 505, 5085, 510, 5105, 5133, 514, 5148, 5148, 5148, 5148, 5148,
                    5148, 515, 520, 5222, 525, 528, 530, 534, 534, 534, 534, 535, 537, 539, 540, 541, 542, 543, 544, 545, 546,
                    547, 547, 548, 549, 550, 550, 550, 550, 550, 551, 552, 602, 603, 604, 605, 606, 607, 608, 609, 610, 611,
                    612, 613, 614, 615, 616, 617, 618, 619, 620, 621, 622, 623, 624, 625, 627, 628, 629, 632, 633, 635, 636,
                    638, 639, 640, 641, 642, 643, 645, 647, 648, 649, 650, 651, 652, 653, 654, 655, 657, 702, 704, 706, 708,
                    710, 712, 714, 716, 722, 724, 730, 732, 734, 736, 738, 740, 742, 744, 748, 405};
            this.countryTable = new String[]{"GR", "NL", "NL", "BE", "FR", "MC", "AD", "ES", "ES", "HU", "HR",
                    "RS", "IT", "VA", "CH", "CZ", "SK", "AT", "GB", "GB", "GB", "GB", "GB", "DK", "SE", "NO", "FI", "LT", "LV",
                    "EE", "RU", "UA", "BY", "MD", "PL", "DE", "GI", "PT", "PT", "PT", "LU", "IE", "IS", "AL", "MT", "CY", "BG",
                    "TR", "FO", "GL", "SM", "SI", "MK", "LI", "ME", "CA", "US", "PR", "VI", "VI", "VI", "VI", "MX", "JM", "MQ",
                    "BB", "AG", "KY", "VG", "VG", "VG", "BM", "GD", "MS", "KN", "KN", "LC", "VC", "VC", "AN", "AN", "AN", "AN",
                    "AN", "AN", "AW", "BS", "AI", "DM", "DO", "HT", "TT", "TC", "KZ", "BT", "IN", "PK", "AF", "LK", "MM", "LB",
                    "JO", "IQ", "KW", "SA", "YE", "OM", "AE", "IL", "BH", "QA", "MN", "NP", "AE", "AE", "JP", "KR", "VN", "HK",
                    "MO", "KH", "LA", "CN", "TW", "BD", "MV", "MY", "AU", "GG", "ID", "JE", "YT", "TL", "AN", "AN", "AN", "AN",
                    "AN", "AN", "PH", "TH", "TV", "SG", "BN", "NZ", "MP", "MP", "MP", "MP", "GU", "PG", "TO", "SB", "VU", "FJ",
                    "WF", "AS", "KI", "NC", "PF", "PF", "CK", "WS", "FM", "FM", "FM", "FM", "FM", "MH", "PW", "EG", "DZ", "MA",
                    "TN", "LY", "GM", "SN", "MR", "ML", "GN", "CI", "BF", "NE", "TG", "BJ", "MU", "LR", "SL", "GH", "NG", "TD",
                    "CF", "CM", "CV", "GQ", "GA", "CG", "GW", "SC", "RW", "ET", "DJ", "KE", "TZ", "UG", "BI", "MZ", "ZM", "RE",
                    "ZW", "NA", "MW", "LS", "BW", "SZ", "KM", "ZA", "ER", "BZ", "GT", "SV", "HN", "NI", "CR", "PA", "PE", "AR",
                    "BR", "CL", "CO", "VE", "BO", "GY", "EC", "GF", "PY", "UY", "IN"};
            // Unlike the field initializer, this currency table has "ZMW" where the initializer
            // has "ZMK".
            this.currencyTable = new String[]{"EUR", "EUR", "EUR", "EUR", "EUR", "EUR", "EUR", "EUR", "EUR", "HUF", "EUR",
                    "EUR", "EUR", "EUR", "CHF", "CZK", "SKK", "EUR", "GBP", "GBP", "GBP", "GBP", "GBP", "DKK", "SEK", "NOK",
                    "EUR", "LTL", "LVL", "EEK", "RUB", "UAH", "BYR", "MDL", "PLN", "EUR", "GIP", "EUR", "EUR", "EUR", "EUR",
                    "EUR", "ISK", "EUR", "EUR", "EUR", "EUR", "TRY", "DKK", "DKK", "EUR", "EUR", "EUR", "CHF", "EUR", "CAD",
                    "USD", "USD", "USD", "USD", "USD", "USD", "MXN", "JMD", "EUR", "BBD", "XCD", "KYD", "USD", "USD", "USD",
                    "BMD", "XCD", "XCD", "XCD", "XCD", "XCD", "XCD", "XCD", "ANG", "ANG", "ANG", "ANG", "ANG", "ANG", "AWG",
                    "BSD", "XCD", "XCD", "DOP", "HTG", "TTD", "USD", "KZT", "BTN", "INR", "PKR", "USD", "LKR", "MMK", "USD",
                    "JOD", "IQD", "KWD", "SAR", "YER", "OMR", "AED", "ILS", "BHD", "QAR", "MNT", "NPR", "AED", "AED", "JPY",
                    "KRW", "VND", "HKD", "MOP", "USD", "LAK", "CNY", "TWD", "BDT", "MVR", "MYR", "AUD", "GBP", "IDR", "GBP",
                    "EUR", "USD", "ANG", "ANG", "ANG", "ANG", "ANG", "ANG", "PHP", "THB", "AUD", "SGD", "BND", "NZD", "USD",
                    "USD", "USD", "USD", "USD", "PGK", "TOP", "SBD", "VUV", "FJD", "XPF", "USD", "AUD", "XPF", "XPF", "XPF",
                    "NZD", "WST", "USD", "USD", "USD", "USD", "USD", "USD", "USD", "EGP", "DZD", "MAD", "TND", "LYD", "GMD",
                    "XOF", "MRO", "XOF", "GNF", "XOF", "XOF", "XOF", "XOF", "XOF", "MUR", "LRD", "SLL", "GHS", "NGN", "XAF",
                    "XAF", "XAF", "CVE", "XAF", "XAF", "XAF", "XOF", "SCR", "RWF", "ETB", "DJF", "KES", "TZS", "UGX", "BIF",
                    "MZN", "ZMW", "EUR", "ZWD", "NAD", "MWK", "LSL", "BWP", "SZL", "USD", "ZAR", "ERN", "BZD", "GTQ", "USD",
                    "HNL", "NIO", "CRC", "PAB", "PEN", "ARS", "BRL", "CLP", "COP", "VEB", "BOB", "GYD", "USD", "EUR", "PYG",
                    "UYU", "INR"};
        }

    }

    private String[] parseStringArray(JSONArray array) throws Exception {
        int len = array.length();
        String[] result = new String[len];
        for(int i=0;i<len;i++){
            // Entries are copied in order, so index i here lines up with index i of the other two
            // arrays.
            result[i] = array.getString(i);
        }
        return result;
    }

    private int[] parseIntArray(JSONArray array) throws Exception {
        int len = array.length();
        int[] result = new int[len];
        for(int i=0;i<len;i++){
            // getInt throws for an entry that can't be read as a number, which sends parseConfig
            // into its restore branch.
            result[i] = array.getInt(i);
        }
        return result;
    }

    /**
     * Receives null when no country matched. Otherwise it receives the matched data, where usdRate
     * is set only if the rate lookup returned a rate.
     */
    public interface CountryCurrencyCallback {
        void onCountryCurrencyLoaded(CountryCurrencyData data);
    }
}
