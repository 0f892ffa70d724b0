/*
 * Second step of RateCenter.getRate, run once the asset copy finishes. It answers the caller at
 * once from the per-pair preference cache when one exists; otherwise it answers through
 * RateSaveCallback after reading the rate_config file. Separately, it starts a network fetch when
 * none has succeeded today or when the cache was empty. That fetch updates only the caches, so a
 * caller served from cache sees the newer rate on a later query.
 */
package com.transsion.pay.paysdk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.transsion.pay.paysdk.manager.entity.RateData;
import com.transsion.pay.paysdk.manager.utils.SPUtils;

class RateQueryCallback implements RateCenter.RateCallback {

    final Context context;
    final String fromCurrency;
    final String toCurrency;
    final RateCenter rateCenter;
    final RateCenter.RateCallback callback;

    RateQueryCallback(RateCenter rateCenter, Context context, String rateFromCode, String rateToCode, RateCenter.RateCallback callback) {
        this.rateCenter = rateCenter;
        this.context = context;
        this.fromCurrency = rateFromCode;
        this.toCurrency = rateToCode;
        this.callback = callback;
    }

    @Override
    public void onRateResult(RateData rate) {
        // 当日第一次从网络请求汇率
        boolean isFirstNet = !TextUtils.equals(SPUtils.getParam(GlobalCache.getInstance().mContext, "LAST_NET_DATE_RATE", ""), rateCenter.getToday());

        // 本地最近更新的汇率
        RateData localRate = rateCenter.readCachedRate(context, fromCurrency, toCurrency);

        if (localRate == null) {
            rateCenter.loadLocalRate(context, fromCurrency, toCurrency, new RateSaveCallback(this));
        } else {
            callback.onRateResult(localRate);
        }

        // Example: with a cached rate and LAST_NET_DATE_RATE already today, no request is sent;
        // with no cached rate, a request goes out even if one succeeded earlier today.
        if (isFirstNet || localRate == null) {
            rateCenter.fetchRateFromNet(context, fromCurrency, toCurrency);
        }

    }
}
