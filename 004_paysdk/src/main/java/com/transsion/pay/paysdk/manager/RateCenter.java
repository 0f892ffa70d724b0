/*
 * Supplies a currency rate for a country and currency from three sources: a preferences cache per
 * key, a "rate_config" JSON file in the app's files directory, and a remote service. getRate first
 * copies the bundled "rateinfo" asset to that file. RateLookupListener then answers from the cache
 * or, failing that, from the file through loadLocalRate and RateSaveListener. A remote fetch runs
 * alongside when no net refresh is recorded for today or nothing is cached; its result rewrites
 * the file and the cache but is never passed to the caller. File reads and writes run as tasks on
 * GlobalCache.singleExecutor.
 */
package com.transsion.pay.paysdk.manager;

import android.content.Context;

import com.transsion.pay.paysdk.manager.entity.CurrencyRate;
import com.transsion.pay.paysdk.manager.utils.DateUtil;
import com.transsion.pay.paysdk.manager.utils.FileUtil;
import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;
import com.transsion.pay.paysdk.manager.utils.PreferenceUtil;
import com.transsion.pay.paysdk.pay.json.StringUtils;
import com.transsion.pay.paysdk.pay.net.urlhttp.HttpClient;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class RateCenter {
    /**
     * Level per two-letter country code, filled once in the static block and read only through
     * getRateLevel.
     */
    private static final HashMap<String, Integer> countryRateLevels = new HashMap<>();

    final CurrencyRate getCachedRate(Context context, String country, String currency) {
        // This key format is shared with RateSaveListener and NetRateSaveListener; e.g. country
        // "NG" and currency "NGN" give "DATA_RATE_DATA_NG_NGN".
        String cacheDataKey = "DATA_RATE_DATA_" + country + "_" + currency;
        // Reads through GlobalCache's context; the context argument is not used here.
        String json = PreferenceUtil.getValue(GlobalCache.getInstance().context, cacheDataKey, "");
        // A missing entry and a stored empty object both count as no cache, which makes
        // RateLookupListener fall back to the file.
        if (StringUtils.isEmpty(json) || "{}".equals(json)) {
            return null;
        }
        return CurrencyRate.fromJson(json);
    }

    /**
     * 在线获取汇率数据，国家数据集合存入文件后，刷新本地缓存
     */
    final void fetchRemoteRate(final Context context, final String country, final String currency) {
        // Nothing waits for the reply; NetRateCallback handles it later, and the caller of getRate
        // gets no result from this path.
        HttpClient.get("https://rates.example/data/basic/rate/usd", new NetRateCallback(this, context, country, currency));
    }

    /**
     * 从本地加载汇率配置
     */
    final void loadLocalRate(final Context context, final String country, final String currency, final RateListener listener) {
        GlobalCache.singleExecutor.submit(new Runnable() {
            @Override
            public void run() {
                // Same path that refreshRateConfig writes and the asset copy in loadRateConfigFile
                // fills.
                File filesdir = new File(FileUtil.getFilesDirPath(context), "rate_config");
                String rateData = FileUtil.readFile(filesdir.getAbsolutePath());
                try {
                    JSONObject data = new JSONObject(rateData);
                    // Quotes are keyed by currency code; a missing file, bad JSON or absent
                    // currency throws and ends in a null result, as does a quote of zero or below.
                    double rate = data.getJSONObject("quotes").getDouble(currency);
                    if (rate > 0) {
                        CurrencyRate rateItem = new CurrencyRate();
                        rateItem.rate = rate;
                        // fromCurrency holds the country argument, the same way refreshRateConfig
                        // fills it.
                        rateItem.fromCurrency = country;
                        rateItem.toCurrency = currency;
                        listener.onRateResult(rateItem);
                        // Returning here keeps the listener from also receiving the trailing null.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    PaySDKLogUtil.logE("RateCenter", "parseLocalRate-onFail: ------------------filePath:" + filesdir.getAbsolutePath() + ",excep:" + e.getMessage());
                }
                listener.onRateResult(null);
            }
        });
    }

    final void refreshRateConfig(final Context context, final String rateData, final String country, final String currency, final RateListener listener) {
        GlobalCache.singleExecutor.submit(new Runnable() {
            @Override
            public void run() {
                // Reached from NetRateCallback with the raw reply; an empty reply reports null
                // without touching the file.
                if (StringUtils.isEmpty(rateData)) {
                    listener.onRateResult(null);
                    return;
                }
                File filesdir = new File(FileUtil.getFilesDirPath(context), "rate_config");
                try {
                    JSONObject object = new JSONObject(rateData);
                    double value = object.getJSONObject("quotes").getDouble(currency);
                    // The file is replaced only when the reply has a positive quote for this
                    // currency, so other replies keep the previous file. The whole reply is saved,
                    // so later loadLocalRate calls can read quotes for other currencies from it.
                    if (value > 0) {
                        FileUtil.writeFile(filesdir.getAbsolutePath(), object.toString());
                        CurrencyRate rateItem = new CurrencyRate();
                        rateItem.rate = value;
                        rateItem.fromCurrency = country;
                        rateItem.toCurrency = currency;
                        listener.onRateResult(rateItem);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    PaySDKLogUtil.logE("RateCenter", "refreshRateConfig-onFail: ------------------rateData:" + rateData + ",excep:" + e.getMessage());
                }
                listener.onRateResult(null);
            }
        });
    }


    private void loadRateConfigFile(Context context, final RateListener listener) {
        // Both outcomes of the copy report null, so the lookup goes on whether or not the copy
        // worked; the listener uses the call only as a signal to start.
        FileUtil.copyAssetAsync(context, "rateinfo", "rate_config", new FileUtil.FileCallback() {
            @Override
            public void onSuccess() {
                listener.onRateResult(null);
            }

            @Override
            public void onError(String msg) {
                listener.onRateResult(null);
            }
        });
    }

    /**
     * 此方法为常用获取汇率的方法，按照如下方式处理：
     * 1、从本地加载配置文件；
     * 2、从缓存加载汇率，如果有，则直接返回，否则从配置文件查询汇率数据
     * 3、比较缓存时间，如果缓存时间旧（与当前日期比较）或没有缓存，则从网络加载汇率，并存储
     * 4、最后结果存入缓存，并返回给调用方
     */
    public void getRate(final Context context, final String country, final String currency, final RateListener listener) {
        // All steps after the asset copy run in RateLookupListener; the caller's listener gets a
        // cached or file-based rate, or null.
        loadRateConfigFile(context, new RateLookupListener(this, context, country, currency, listener));
    }

    final String getCurrentDate() {
        return DateUtil.getCurrentDate();
    }

    public static int getRateLevel(String countryCode) {
        // Unlisted codes and null give level 0; every listed code maps to 1 or 2.
        if (countryRateLevels.containsKey(countryCode)) {
            return countryRateLevels.get(countryCode);
        }
        return 0;
    }

    public interface RateListener {
        /**
         * @param rate null=条件不满足，或者数据无对应记录
         */
        void onRateResult(CurrencyRate rate);
    }

    static {
        countryRateLevels.put("HK", 1);
        countryRateLevels.put("KH", 2);
        countryRateLevels.put("MY", 2);
        countryRateLevels.put("SG", 2);
        countryRateLevels.put("TH", 2);
        countryRateLevels.put("MM", 2);

        //LBP JOD SAR KWD BHD QAR OMR AED EGP NGN KES ETB RUB
        countryRateLevels.put("LB", 1);
        countryRateLevels.put("JO", 1);
        countryRateLevels.put("SA", 1);
        countryRateLevels.put("KW", 2);
        countryRateLevels.put("BH", 1);
        countryRateLevels.put("QA", 1);
        countryRateLevels.put("OM", 1);
        countryRateLevels.put("AE", 2);
        countryRateLevels.put("EG", 1);
        countryRateLevels.put("NG", 2);
        countryRateLevels.put("KE", 2);
        countryRateLevels.put("ET", 2);
        countryRateLevels.put("RU", 2);

        //CAD BRL GHS
        countryRateLevels.put("CA", 1);
        countryRateLevels.put("BR", 1);
        countryRateLevels.put("GH", 2);
    }
}
