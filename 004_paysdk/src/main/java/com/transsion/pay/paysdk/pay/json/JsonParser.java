/*
 * Turns a country-config JSON document into the bean tree by hand with org.json. parseCountries or
 * parseCountry read the "countrys" array, parseMccEntry reads each country, and it calls
 * parseOperators, parseMoneys and parseKeyCodes in turn for the nested arrays. Each nested array
 * is passed down as a string and parsed again one level lower, which relies on getString yielding
 * that array's JSON text. Parse failures and empty arrays both come back as null, so callers must
 * null-check at every level.
 */
package com.transsion.pay.paysdk.pay.json;

import com.transsion.pay.paysdk.pay.bean.CountryList;
import com.transsion.pay.paysdk.pay.bean.CountryResult;
import com.transsion.pay.paysdk.pay.bean.MccEntry;
import com.transsion.pay.paysdk.pay.bean.MoneyEntry;
import com.transsion.pay.paysdk.pay.bean.OperatorEntry;
import com.transsion.pay.paysdk.pay.bean.SmsConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

    /**
     * Public and static, so any caller can turn off stack traces in getString and
     * getStringFromJson; the parse methods below print traces whatever this is set to.
     */
    public static boolean debugEnabled = true;


    public JsonParser() {
    }

    /**
     * Returns defaultValue when the object is null, the key is null or empty, or the lookup throws
     * JSONException, for example on a missing key; otherwise it returns the stored value as a
     * string.
     */
    public static String getString(JSONObject jsonObject, String key, String defaultValue) {
        try {
            if (jsonObject == null || StringUtils.isEmpty(key)) {
                return defaultValue;
            }
            return jsonObject.getString(key);
        } catch (JSONException e) {
            if (debugEnabled) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    /**
     * Parses the text as a JSON object, then reads one key through getString. Null or empty text,
     * malformed JSON and a missing key all give defaultValue.
     */
    public static String getStringFromJson(String jsonObjectStr, String key, String defaultValue) {
        try {
            if (StringUtils.isEmpty(jsonObjectStr)) {
                return defaultValue;
            }
            JSONObject jsonObject = new JSONObject(jsonObjectStr);
            return getString(jsonObject, key, defaultValue);
        } catch (JSONException e) {
            if (debugEnabled) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    /**
     * Builds a result from the first country only. Null or empty input returns null at once, and
     * every later failure is caught by the broad Exception handler and gives null.
     */
    public static CountryResult parseCountry(String json) {
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        try {
            // A missing "countrys" key yields null here, which makes the JSONArray parse on the
            // next line fail and land in the catch.
            String countries = getStringFromJson(json, "countrys", null);
            JSONArray jsonArray = new JSONArray(countries);
            // get(0) throws on an empty array, so an empty "countrys" list also ends in the catch
            // and returns null; the cast fails the same way if the first element isn't an object.
            JSONObject jsonObject = (JSONObject) jsonArray.get(0);
            CountryResult countryResult = new CountryResult();
            countryResult.setCountry(parseMccEntry(jsonObject));
            return countryResult;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Unlike parseCountry there is no up-front empty check. Null or empty json still ends as null,
     * because getStringFromJson then returns null and the catch-all handles the failed array
     * parse.
     */
    public static CountryList parseCountries(String json) {
        String countries = getStringFromJson(json, "countrys", null);
        try {
            JSONArray jsonArray = new JSONArray(countries);
            int len = jsonArray.length();
            // An empty "countrys" array returns null rather than an empty CountryList.
            if (len == 0) {
                return null;
            }
            List<MccEntry> mccEntries = new ArrayList<>();
            for (int i = 0; i < len; i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                // parseMccEntry can return null, and that null is added as is, so the list may
                // hold null entries.
                MccEntry mccEntry = parseMccEntry(jsonObject);
                mccEntries.add(mccEntry);
            }
            CountryList countryList = new CountryList();
            countryList.setCountries(mccEntries);
            return countryList;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies each key only when it is present, so a missing "mcc" or "operators" leaves that field
     * null. The operators value arrives as array text and goes to parseOperators.
     */
    public static MccEntry parseMccEntry(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        try {
            MccEntry mccEntry = new MccEntry();
            if (jsonObject.has("mcc")) {
                String mcc = getString(jsonObject, "mcc", null);
                mccEntry.setMcc(mcc);
            }
            if (jsonObject.has("operators")) {
                String operatorStr = getString(jsonObject, "operators", null);
                List<OperatorEntry> operators = parseOperators(operatorStr);
                mccEntry.setOperators(operators);
            }
            return mccEntry;
        } catch (Exception e) {
            e.printStackTrace();

        }

        return null;
    }

    /**
     * Returns null for empty input, an empty array or a JSONException. Other exceptions, such as a
     * ClassCastException when an element isn't an object, are not caught here and reach the
     * caller.
     */
    public static List<OperatorEntry> parseOperators(String operatorStr) {
        if (StringUtils.isEmpty(operatorStr)) {
            return null;
        }
        try {
            JSONArray operaArray = new JSONArray(operatorStr);
            int operaLen = operaArray.length();
            if (operaLen == 0) {
                return null;
            }
            List<OperatorEntry> operatorEntries = new ArrayList<>();
            for (int i = 0; i < operaLen; i++) {
                // A new entry is made for every element, so an element with neither key still adds
                // an OperatorEntry whose fields are both null.
                OperatorEntry operatorEntry = new OperatorEntry();
                JSONObject operaObj = (JSONObject) operaArray.get(i);
                if (operaObj.has("mnc")) {
                    String mnc = getString(operaObj, "mnc", null);
                    operatorEntry.setMnc(mnc);
                }
                if (operaObj.has("moneys")) {
                    String moneyStr = getString(operaObj, "moneys", null);
                    List<MoneyEntry> moneyEntries = parseMoneys(moneyStr);
                    operatorEntry.setMoneys(moneyEntries);
                }
                operatorEntries.add(operatorEntry);
            }
            return operatorEntries;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Follows the same pattern as parseOperators one level down: each element becomes a
     * MoneyEntry, and its "keycodes" text goes to parseKeyCodes.
     */
    public static List<MoneyEntry> parseMoneys(String moneyStr) {
        if (StringUtils.isEmpty(moneyStr)) {
            return null;
        }
        try {
            JSONArray moneyArray = new JSONArray(moneyStr);
            int moneyLen = moneyArray.length();
            if (moneyLen == 0) {
                // An empty moneys array gives null, not an empty list, so OperatorEntry.getMoneys
                // can be null even when the key exists.
                return null;
            }
            List<MoneyEntry> moneyEntries = new ArrayList<>();
            for (int n = 0; n < moneyLen; n++) {
                MoneyEntry moneyEntry = new MoneyEntry();
                JSONObject moneyObj = (JSONObject) moneyArray.get(n);
                if (moneyObj.has("money")) {
                    String money = getString(moneyObj, "money", "0");
                    moneyEntry.setMoney(money);
                }
                if (moneyObj.has("keycodes")) {
                    String keyCodeStr = getString(moneyObj, "keycodes", null);
                    List<SmsConfig> smsConfigList = parseKeyCodes(keyCodeStr);
                    moneyEntry.setKeyCodes(smsConfigList);
                }
                moneyEntries.add(moneyEntry);
            }
            return moneyEntries;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the innermost array into SmsConfig objects. Each of the five keys is copied only when
     * present, so a config can come back with any of its fields null; empty input, an empty array
     * or a JSONException gives null.
     */
    public static List<SmsConfig> parseKeyCodes(String keyCodeStr) {
        if (StringUtils.isEmpty(keyCodeStr)) {
            return null;
        }
        try {
            JSONArray moneyArray = new JSONArray(keyCodeStr);
            int moneyLen = moneyArray.length();
            if (moneyLen == 0) {
                return null;
            }
            List<SmsConfig> smsConfigList = new ArrayList<>();
            for (int n = 0; n < moneyLen; n++) {
                // A non-object element throws ClassCastException, which this method does not
                // catch; it travels up to parseMccEntry's catch-all.
                JSONObject smsObj = (JSONObject) moneyArray.get(n);
                SmsConfig smsConfig = new SmsConfig();
                if (smsObj.has("message")) {
                    String message = getString(smsObj, "message", null);
                    smsConfig.setMessage(message);
                }
                if (smsObj.has("shortCode")) {
                    String shortCode = getString(smsObj, "shortCode", null);
                    smsConfig.setShortCode(shortCode);
                }
                if (smsObj.has("keyword")) {
                    String keyword = getString(smsObj, "keyword", null);
                    smsConfig.setKeyword(keyword);
                }
                if (smsObj.has("config")) {
                    String config = getString(smsObj, "config", null);
                    smsConfig.setConfig(config);
                }
                if (smsObj.has("sp_id")) {
                    String spId = getString(smsObj, "sp_id", null);
                    smsConfig.setSpId(spId);
                }
                smsConfigList.add(smsConfig);
            }
            return smsConfigList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

}
