/*
 * Handles the price service reply for a PriceFetcher. It parses prices for the requested list,
 * reports them through the fetcher's ConvertDollarsCallback and, on success, caches the raw reply
 * for the rest of the day. The country is the one captured when the request was built, so the
 * cache records that country even if the device's country changes in the meantime.
 */
package com.transsion.pay.paynicornh5lib;

import android.app.Activity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import payn.adid.LogHelper;
import payn.http.ResponseCallback;
import payn.statistics.StatisticsTracker;
import payn.util.PayUtil;

public class PriceResponseHandler extends ResponseCallback.StringResponseCallback {
    private final long startTime;
    private final String country;
    private final PriceFetcher fetcher;

    public PriceResponseHandler(PriceFetcher fetcher, long startTime, String country) {
        this.fetcher = fetcher;
        this.startTime = startTime;
        this.country = country;
    }

    @Override
    public void onSuccess(Object data) {
        String stringData = (String) data;
        LogHelper.getInstance().logInfo("convertDollars success response:" + stringData);
        Map<Double, LocalPricesEntity> prices = PayUtil.parsePrices(stringData, fetcher.priceList);
        // A response with no usable prices is recorded and forwarded as onFail.
        if (prices.size() <= 0) {
            StatisticsTracker.trackConvertNetResult(1003, 1001, System.currentTimeMillis() - startTime);
            // The cast requires the fetcher's callback to be a ConvertDollarsCallback.
            StatisticsTracker.trackConvertResult(1003, 1001, stringData, ((ConvertDollarsCallback) fetcher.callback).country);
            fetcher.callback.onFail("no prices in response");
        } else {
            StatisticsTracker.trackConvertNetResult(1001, 1000, System.currentTimeMillis() - startTime);
            // 缓存本次返回的价格、日期和国家
            Activity activity = fetcher.activity;
            String baseCountry = "USA";
            List priceList = fetcher.priceList;
            if (!PayUtil.isEmpty(stringData)) {
                // The raw reply is stored rather than the parsed map, and on a cache hit
                // PriceFetcher parses it again against the requested list. The key, date and
                // country written here are exactly what PriceFetcher checks.
                PayUtil.putPreference(activity, "paynicorn_lite_prices", PayUtil.buildPriceKey(baseCountry, priceList), stringData);
                new Date();
                PayUtil.putPreference(activity, "paynicorn_lite_prices", "last_date",
                        new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime()));
                PayUtil.putPreference(activity, "paynicorn_lite_prices", "last_country", country);
            }
            fetcher.callback.onSuccess(prices);
        }
    }

    @Override
    public void onFailure(int errorCode, String message) {
        LogHelper.getInstance().logInfo("convertDollars fail code:" + errorCode + ",msg:" + message);
        StatisticsTracker.trackConvertNetResult(1002, errorCode, System.currentTimeMillis() - startTime);
        fetcher.callback.onFail(message);
    }

    @Override
    public void onError(int errorCode, String message, int responseCode) {
        // Only records the event; the callback is not called, so the converting flag stays as it
        // is.
        StatisticsTracker.trackConvertNetResult(1004, errorCode, System.currentTimeMillis() - startTime);
    }

}
