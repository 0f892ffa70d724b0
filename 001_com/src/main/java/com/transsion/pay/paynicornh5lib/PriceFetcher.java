/*
 * Produces local prices for a list of dollar prices once ensureAdId has run, first from a same-day
 * cache in the paynicorn_lite_prices preferences and otherwise from the price service. Both a
 * cache hit and a fresh reply reach the caller through the ConvertDollarsCallback, and
 * PriceResponseHandler writes the cache entries this class reads. The callback must be a
 * ConvertDollarsCallback, since the network-error path casts it.
 */
package com.transsion.pay.paynicornh5lib;

import android.app.Activity;

import com.transsion.pay.paynicornh5lib.callback.ConvertCallBack;
import com.transsion.pay.paynicornh5lib.core.CountryUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import payn.adid.LogHelper;
import payn.callback.ResultCallback;
import payn.statistics.StatisticsTracker;
import payn.util.PayUtil;

public class PriceFetcher implements ResultCallback {
    final PaynicornLite lite;
    final List priceList;
    final ConvertCallBack callback;
    final Activity activity;

    public PriceFetcher(PaynicornLite lite, List priceList, ConvertCallBack callback, Activity activity) {
        this.lite = lite;
        this.priceList = priceList;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void onResult(String result) {
        // A null list from convert's copy step and an empty list both fail here.
        if (priceList == null || priceList.size() <= 0) {
            callback.onFail("prices is empty");
            return;
        }

        String country = CountryUtil.getCurrentCountryCode(activity);
        // 先读取当天同一国家缓存的本地价格
        String baseCountry = "USA";
        Map<Double, LocalPricesEntity> localPricesEntityMap = new HashMap<>();
        String lastDate = PayUtil.getPreference(activity, "paynicorn_lite_prices", "last_date", "");
        new Date();
        // The cache lives for one calendar day: if last_date is missing or is not today's
        // yyyy-MM-dd string, every entry in the file is cleared and the request goes out.
        if (!lastDate.equals(new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime()))) {
            PayUtil.clearPreference(activity, "paynicorn_lite_prices");
        } else {
            String lastCountry = PayUtil.getPreference(activity, "paynicorn_lite_prices", "last_country", "");
            // A cached entry is used only when a country was stored and it matches the current
            // one, or when the current country cannot be determined; otherwise the whole file is
            // cleared.
            if (!PayUtil.isEmpty(lastCountry)
                    && (PayUtil.isEmpty(country) || lastCountry.equals(country))) {
                // The key is built from the fixed base "USA" and the requested list, the same way
                // PriceResponseHandler writes it, so a hit needs a list that buildPriceKey maps to
                // the same key.
                String cachedPrices = PayUtil.getPreference(activity, "paynicorn_lite_prices", PayUtil.buildPriceKey(baseCountry, priceList), "");
                if (PayUtil.isEmpty(cachedPrices)) {
                    PayUtil.clearPreference(activity, "paynicorn_lite_prices");
                } else {
                    localPricesEntityMap = PayUtil.parsePrices(cachedPrices, priceList);
                }
            } else {
                PayUtil.clearPreference(activity, "paynicorn_lite_prices");
            }
        }

        // A cached reply that yields no entries for this list falls through to the network
        // request.
        if (localPricesEntityMap.size() > 0) {
            callback.onSuccess(localPricesEntityMap);
            return;
        }

        if (!PayUtil.isNetworkConnected(activity)) {
            ((ConvertDollarsCallback) callback).netError();
            return;
        }

        StatisticsTracker.trackConvertStart(PayUtil.getNetworkType(activity) + "", "payn2_convert_network_start");
        // 请发起转换获取当地价格
        long startTime = System.currentTimeMillis();
        String packageName = activity.getPackageName();
        PriceResponseHandler responseHandler = new PriceResponseHandler(this, startTime, country);
        String url = "https://api.payment.example/getLocalPrice";
        JSONObject json = new JSONObject();
        try {
            json.put("countryCode", country);
            json.put("productId", packageName);
            JSONArray array = new JSONArray();
            // Each price is sent as a string; for example, 0.99 and 4.99 become ["0.99","4.99"].
            for (Double price : (List<Double>) priceList) {
                array.put(price + "");
            }
            json.put("dollarPrice", array);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-type", "application/json");
        LogHelper.getInstance().logInfo("conversionUStoLocal" + json.toString());
        PayUtil.postJson(url, json.toString(), headers, responseHandler);
    }
}
