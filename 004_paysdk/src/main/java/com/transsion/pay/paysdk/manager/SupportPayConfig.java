/*
 * Keeps a parsed list of countries, operators and money entries in a static cache loaded from the
 * default config, merges an incoming config for one mcc and mnc into it, and turns entries into
 * SupportPayInfoEntity price lists. refreshSupportConfig first copies the asset default2mnc to the
 * file confignew; saveSupportConfig then merges on GlobalCache.singleExecutor, writes the whole
 * list back to confignew as JSON when it changed, and calls back. getSupportPayInfo reads from the
 * cache and parseSupportPayInfo from one JSON string; both split mccmnc into a three-character mcc
 * and the remaining mnc, and pick a currency through mccList and currencyCodes.
 */
package com.transsion.pay.paysdk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.transsion.pay.paysdk.manager.entity.PriceEntity;
import com.transsion.pay.paysdk.manager.entity.SupportPayInfoEntity;
import com.transsion.pay.paysdk.manager.utils.FileUtil;
import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;
import com.transsion.pay.paysdk.pay.PaySdkHelper;
import com.transsion.pay.paysdk.pay.bean.CountryList;
import com.transsion.pay.paysdk.pay.bean.MccEntry;
import com.transsion.pay.paysdk.pay.bean.MoneyEntry;
import com.transsion.pay.paysdk.pay.bean.OperatorEntry;
import com.transsion.pay.paysdk.pay.json.JsonParser;

import java.io.File;
import java.util.List;

public class SupportPayConfig {

    /**
     * Reports the end of refreshSupportConfig; onSuccess also covers runs where nothing was
     * merged, and once the merge task runs, both methods are called on the executor's thread.
     */
    public interface ConfigCallback {
        void onSuccess();

        void onFailed();
    }
    /**
     * Shared parsed list, null until getCachedConfig reads a non-empty default config that parses;
     * saveSupportConfig changes this same object in place.
     */
    private static CountryList cachedConfig;

    /**
     * Double-checked lazy load under the class lock. When the default config is empty or parses to
     * null, nothing is stored and the next call tries again, so callers must handle a null result.
     */
    public static CountryList getCachedConfig(Context context) {
        if (cachedConfig == null) {
            synchronized (SupportPayConfig.class) {
                if (cachedConfig == null) {
                    String defaultConfig = PaySdkHelper.readDefaultConfig(context);
                    if (TextUtils.isEmpty(defaultConfig)) {
                        return null;
                    }
                    cachedConfig = JsonParser.parseCountries(defaultConfig);
                }
            }
        }
        return cachedConfig;
    }

    /**
     * The merge starts only after the asset copy succeeds, so confignew exists as a copy of the
     * asset before any merged list replaces it; a copy error goes straight to onFailed and the
     * incoming config is dropped.
     */
    public static void refreshSupportConfig(final Context context, String config, String mcc, String mnc, final ConfigCallback callback) {
        FileUtil.copyAssetAsync(context, "default2mnc", "confignew", new FileUtil.FileCallback() {
            @Override
            public void onSuccess() {
                PaySDKLogUtil.logE("ParseSupport", "onSuccess: ------------------:" + mcc);
                saveSupportConfig(context, config, mcc, mnc, callback);
            }
            @Override
            public void onError(String error) {
                PaySDKLogUtil.logE("ParseSupport", "onFailed: ------------------:" + mcc+",error:"+error);
                callback.onFailed();
            }
        });
    }

    private static void saveSupportConfig(final Context context, final String config, final String mcc, final String mnc, final ConfigCallback callback) {

        // An empty mcc skips the merge and reports success with nothing changed.
        if (TextUtils.isEmpty(mcc)) {
            callback.onSuccess();
            return;
        }
        GlobalCache.singleExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // When the cache loaded, globalCache is the static cachedConfig itself, so the
                    // changes below also update the in-memory list; a new CountryList made for a
                    // null cache is not stored back and reaches only the file.
                    CountryList globalCache = getCachedConfig(context);
                    // The incoming data is read below as the first country of temp and its first
                    // operator, through get(0) calls; a null temp is handled separately in each
                    // branch.
                    CountryList temp = JsonParser.parseCountries(config);
                    // isNeedChange marks that this mcc was handled, so no whole country is
                    // appended at the end; isNeedNotifyFileChange marks that the list really
                    // changed and must be written.
                    boolean isNeedNotifyFileChange = false;
                    boolean isNeedChange = false;
                    if (globalCache == null) {
                        globalCache = new CountryList();
                    }
                    // With no countries cached at all, the incoming countries are adopted whole.
                    if (globalCache.getCountries() == null) {
                        if (temp == null) {
                            callback.onSuccess();
                            return;
                        }
                        globalCache.setCountries(temp.getCountries());
                        isNeedNotifyFileChange = true;
                        isNeedChange = true;
                    }else {
                        for (MccEntry entry : globalCache.getCountries()) {
                            // Only the first country with this mcc is examined; the outer loop
                            // breaks after it in every branch.
                            if (entry.getMcc().equals(mcc)) {
                                List<OperatorEntry> operators = entry.getOperators();
                                if (operators != null) {
                                    for (OperatorEntry operatorEntry : entry.getOperators()) {
                                        // Operators match by exact mnc string here, so 05 and 5
                                        // differ, unlike the numeric match in getSupportPayInfo.
                                        if (TextUtils.equals(operatorEntry.getMnc(), mnc)) {
                                            isNeedChange = true;
                                            try {
                                                // A null temp clears the matched operator's moneys,
                                                // which getSupportPayInfo then answers with null;
                                                // otherwise they are replaced by the incoming first
                                                // operator's moneys.
                                                if (temp == null) {
                                                    operatorEntry.setMoneys(null);
                                                } else {
                                                    operatorEntry.setMoneys(temp.getCountries().get(0).getOperators().get(0).getMoneys());
                                                }
                                                isNeedNotifyFileChange = true;
                                            } catch (Exception e) {
                                                PaySDKLogUtil.logE("ParseSupport", "put: ------------------e:" + mcc+",excep:"+e.getMessage());
                                            }
                                            break;
                                        }
                                    }
                                    // No operator matched: the incoming first operator is appended
                                    // to this country, or with a null temp the method reports
                                    // success without writing.
                                    if (!isNeedChange) {
                                        if (temp == null) {
                                            callback.onSuccess();

                                            return;
                                        } else {
                                            try {
                                                operators.add(temp.getCountries().get(0).getOperators().get(0));
                                                isNeedNotifyFileChange = true;
                                                isNeedChange = true;
                                            } catch (Exception e) {
                                                // isNeedChange is set even on failure so the
                                                // incoming data is not appended again as a whole new
                                                // country.
                                                isNeedChange = true;
                                                PaySDKLogUtil.logE("ParseSupport", "put: ------------------e:" + mcc+",excep:"+e.getMessage());
                                            }
                                        }
                                    }
                                } else {
                                    // A known country with no operator list takes over all
                                    // incoming operators of the first incoming country.
                                    if (temp == null) {
                                        callback.onSuccess();
                                        return;
                                    }
                                    try {
                                        entry.setOperators(temp.getCountries().get(0).getOperators());
                                        isNeedNotifyFileChange = true;
                                        isNeedChange = true;
                                    } catch (Throwable e) {
                                        isNeedChange = true;
                                    }
                                }
                                break;
                            }
                        }
                    }
                    // The mcc was not in the cache, so the incoming first country is appended;
                    // with a null temp nothing changes and success is reported.
                    if (!isNeedChange) {
                        if (temp == null) {
                            callback.onSuccess();
                            return;
                        }
                        try {
                            globalCache.getCountries().add(temp.getCountries().get(0));
                            isNeedNotifyFileChange = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                    // Only a real change rewrites confignew, serialized from globalCache with
                    // Gson; onSuccess follows whether or not a write took place.
                    if (isNeedNotifyFileChange) {
                        File temple = new File(FileUtil.getFilesDirPath(context), "confignew");
                        FileUtil.writeFile(temple.getAbsolutePath(), new Gson().toJson(globalCache));
                    }
                    callback.onSuccess();

                } catch (Exception e) {
                    // Any other exception in the merge, in the write or thrown by onSuccess itself
                    // ends in onFailed.
                    e.printStackTrace();
                    PaySDKLogUtil.logE("ParseSupport", "put-onFail: ------------------e:" + mcc+",excep:"+e.getMessage());
                    callback.onFailed();
                }
            }
        });
    }

    /**
     * mccmnc is split after three characters, so 12345 gives mcc 123 and mnc 45; a shorter string,
     * a null cache or a bad number throws and ends in null. The first country with this mcc
     * decides the result: a null or empty operator list returns null without looking at later
     * countries.
     */
    public static SupportPayInfoEntity getSupportPayInfo(Context context, String mccmnc) {
        try {
            CountryList countryList = SupportPayConfig.getCachedConfig(context);
            List<MccEntry> countries = countryList.getCountries();

            if (countries == null) return null;
            if (countries.size() == 0) return null;

            String mcc = mccmnc.substring(0, 3);
            String mnc = mccmnc.substring(3);

            for (MccEntry countriesItem : countries) {
                if(TextUtils.isEmpty(countriesItem.getMcc()))continue;
                if (TextUtils.isEmpty(mcc)) continue;
                if (!mcc.equals(countriesItem.getMcc())) continue;

                List<OperatorEntry> operatorsItems = countriesItem.getOperators();
                if (operatorsItems == null) return null;

                if (operatorsItems.size() <= 0) return null;

                for (OperatorEntry operatorsItem : operatorsItems) {
                    // mnc values are compared as integers, so 05 matches 5; a non-numeric mnc on
                    // either side throws and the method returns null.
                    if (!(Integer.parseInt(mnc) == Integer.parseInt(operatorsItem.getMnc())))
                        continue;
                    SupportPayInfoEntity entity = new SupportPayInfoEntity();
                    List<MoneyEntry> moneysItems = operatorsItem.getMoneys();
                    // Null or empty moneys on the matched operator give null rather than an empty
                    // entity.
                    if (moneysItems == null) return null;

                    if (moneysItems.size() <= 0) return null;

                    for (MoneyEntry moneysItem : moneysItems) {
                        PriceEntity priceEntity = new PriceEntity();
                        // Entries without key codes are skipped, so the entity can come back with
                        // an empty price list when every entry lacks them.
                        if (moneysItem.getKeyCodes() == null) continue;
                        if (moneysItem.getKeyCodes().isEmpty()) continue;
                        // A money value that is not a number throws and makes the whole call
                        // return null.
                        priceEntity.price = Double.parseDouble(moneysItem.getMoney());
                        // indexOf gives the first position of this mcc in mccList and that
                        // position selects the currency; an mcc missing from the table gets the
                        // currency UnKnow.
                        int mccIndex = indexOf(mccList, Integer.parseInt(mcc));
                        if (-1 == mccIndex) priceEntity.currency = "UnKnow";
                        else priceEntity.currency = currencyCodes[mccIndex];
                        priceEntity.keyCodes = moneysItem.getKeyCodes();
                        entity.priceEntities.add(priceEntity);
                    }
                    entity.mcc = mcc;
                    entity.mnc = mnc;
                    // Only the first operator whose mnc matches is used.
                    return entity;
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }



    /**
     * Parses jsonData as one country and checks only its first operator: the country's mcc must
     * equal the first three characters of mccmnc and the operator's mnc must equal the rest
     * numerically, or null is returned. Unlike getSupportPayInfo, money entries are kept even
     * without key codes.
     */
    public static SupportPayInfoEntity parseSupportPayInfo(Context context, String mccmnc, String jsonData) {
        if (TextUtils.isEmpty(jsonData)) return null;
        // An empty JSON object counts as no data and is rejected before any parsing.
        if ("{}".equals(jsonData)) return null;
        try {
            MccEntry dynamicTempEntry = JsonParser.parseCountry(jsonData).getCountry();
            if (dynamicTempEntry == null) return null;

            List<OperatorEntry> operatorsItemsDynamic = dynamicTempEntry.getOperators();
            if (operatorsItemsDynamic == null) return null;
            if (operatorsItemsDynamic.size() <= 0) return null;
            SupportPayInfoEntity entity = null;

            String mcc = mccmnc.substring(0, 3);
            String mnc = mccmnc.substring(3);
            if (mcc.equals(dynamicTempEntry.getMcc())) {
                if (!(Integer.parseInt(mnc) == Integer.parseInt(operatorsItemsDynamic.get(0).getMnc())))
                    return null;

                List<MoneyEntry> moneysItems = operatorsItemsDynamic.get(0).getMoneys();
                if (moneysItems == null) return null;

                if (moneysItems != null && moneysItems.size() == 0) return null;

                for (MoneyEntry moneysItem : moneysItems) {
                    PriceEntity priceEntity = new PriceEntity();
                    priceEntity.price = Double.parseDouble(moneysItem.getMoney());
                    int mccIndex = indexOf(mccList, Integer.parseInt(mcc));
                    if (-1 == mccIndex) priceEntity.currency = "UnKnow";
                    else priceEntity.currency = currencyCodes[mccIndex];

                    // The entity is created on the first money entry; the size check above ensures
                    // the loop runs at least once, so entity is set before mcc and mnc are
                    // written.
                    if(entity ==null){
                        entity = new SupportPayInfoEntity();
                    }

                    priceEntity.keyCodes = moneysItem.getKeyCodes();
                    entity.priceEntities.add(priceEntity);
                }
            } else return null;

            entity.mcc = mcc;
            entity.mnc = mnc;
            return entity;

        } catch (Exception e) {

            // Parse and number errors are only logged, and the method returns null.
            PaySDKLogUtil.logI("ParseSupport", "getCacheConfigure: parse error");

        }
        return null;
    }


    /**
     * Linear search returning the first index that holds keyMcc, or -1; with repeats, such as 204
     * at positions 1 and 2, position 1 is returned.
     */
    public static int indexOf(int[] mcclist, int keyMcc) {
        for (int i = 0; i < mcclist.length; i++) {
            if (mcclist[i] == keyMcc) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Read only through indexOf, so for a repeated value only its first position is ever used to
     * pick a currency.
     */
    static int mccList[] = {202, 204, 204, 206, 208, 212, 213, 214, 214, 216, 219, 220, 222, 225, 228, 230, 231, 232, 234, 234,
            234, 234, 234, 238, 240, 242, 244, 246, 247, 248, 250, 255, 257, 259, 260, 262, 266, 268, 268, 268, 270, 272, 274,
            276, 278, 280, 284, 286, 288, 290, 292, 293, 294, 295, 297, 302, 310, 330, 332, 332, 332, 332, 334, 338, 3401, 342,
            344, 346, 348, 348, 348, 350, 352, 354, 356, 356, 358, 360, 360, 362, 362, 362, 362, 362, 362, 363, 364, 365, 366,
            370, 372, 374, 376, 401, 402, 404, 410, 412, 413, 414, 415, 416, 418, 419, 420, 421, 422, 424, 425, 426, 427, 428,
            429, 430, 431, 440, 450, 452, 454, 455, 456, 457, 460, 466, 470, 472, 502, 505, 5085, 510, 5105, 5133, 514, 5148,
            5148, 5148, 5148, 5148, 5148, 515, 520, 5222, 525, 528, 530, 534, 534, 534, 534, 535, 537, 539, 540, 541, 542, 543,
            544, 545, 546, 547, 547, 548, 549, 550, 550, 550, 550, 550, 551, 552, 602, 603, 604, 605, 606, 607, 608, 609, 610,
            611, 612, 613, 614, 615, 616, 617, 618, 619, 620, 621, 622, 623, 624, 625, 627, 628, 629, 632, 633, 635, 636, 638,
            639, 640, 641, 642, 643, 645, 647, 648, 649, 650, 651, 652, 653, 654, 655, 657, 702, 704, 706, 708, 710, 712, 714,
            716, 722, 724, 730, 732, 734, 736, 738, 740, 742, 744, 748, 405};

    // Currency for each entry of mccList, matched by index.
    static String currencyCodes[] = {"EUR", "EUR", "EUR", "EUR", "EUR", "EUR", "EUR", "EUR", "EUR", "HUF", "EUR", "EUR", "EUR",
            "EUR", "CHF", "CZK", "SKK", "EUR", "GBP", "GBP", "GBP", "GBP", "GBP", "DKK", "SEK", "NOK", "EUR", "LTL", "LVL",
            "EEK", "RUB", "UAH", "BYR", "MDL", "PLN", "EUR", "GIP", "EUR", "EUR", "EUR", "EUR", "EUR", "ISK", "EUR", "EUR", "EUR", "EUR",
            "TRY", "DKK", "DKK", "EUR", "EUR", "EUR", "CHF", "EUR", "CAD", "USD", "USD", "USD", "USD", "USD", "USD", "MXN", "JMD", "EUR",
            "BBD", "XCD", "KYD", "USD", "USD", "USD", "BMD", "XCD", "XCD", "XCD", "XCD", "XCD", "XCD", "XCD", "ANG", "ANG", "ANG", "ANG",
            "ANG", "ANG", "AWG", "BSD", "XCD", "XCD", "DOP", "HTG", "TTD", "USD", "KZT", "BTN", "INR", "PKR", "USD", "LKR", "MMK", "USD",
            "JOD", "IQD", "KWD", "SAR", "YER", "OMR", "AED", "ILS", "BHD", "QAR", "MNT", "NPR", "AED", "AED", "JPY", "KRW", "VND", "HKD",
            "MOP", "USD", "LAK", "CNY", "TWD", "BDT", "MVR", "MYR", "AUD", "GBP", "IDR", "GBP", "EUR", "USD", "ANG", "ANG", "ANG", "ANG",
            "ANG", "ANG", "PHP", "THB","AUD", "SGD", "BND", "NZD", "USD", "USD", "USD", "USD", "USD", "PGK", "TOP", "SBD", "VUV", "FJD",
            "XPF", "USD", "AUD", "XPF", "XPF", "XPF", "NZD", "WST", "USD", "USD", "USD", "USD", "USD", "USD", "USD", "EGP", "DZD", "MAD",
            "TND", "LYD", "GMD", "XOF", "MRO", "XOF", "GNF", "XOF", "XOF", "XOF", "XOF", "XOF", "MUR", "LRD", "SLL", "GHS", "NGN", "XAF", "XAF",
            "XAF", "CVE", "XAF", "XAF", "XAF", "XOF", "SCR", "RWF", "ETB", "DJF", "KES", "TZS", "UGX", "BIF", "MZN", "ZMK", "EUR", "ZWD", "NAD",
            "MWK", "LSL", "BWP", "SZL","USD", "ZAR", "ERN", "BZD", "GTQ", "USD", "HNL", "NIO", "CRC", "PAB","PEN", "ARS", "BRL", "CLP", "COP",
            "VEB", "BOB", "GYD", "USD", "EUR", "PYG", "UYU", "INR"};
}
