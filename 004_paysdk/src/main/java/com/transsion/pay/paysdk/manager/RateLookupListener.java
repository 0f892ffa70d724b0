/*
 * Runs after the asset copy in RateCenter.getRate and chooses where the rate comes from; the
 * incoming rate is ignored. A cached rate goes straight to the caller. Without one, loadLocalRate
 * reads the file, and RateSaveListener caches and forwards that result. A remote fetch starts when
 * "LAST_NET_DATE_RATE" is not today or nothing was cached, so a cache miss fetches even after a
 * refresh earlier the same day.
 */
package com.transsion.pay.paysdk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.transsion.pay.paysdk.manager.entity.CurrencyRate;
import com.transsion.pay.paysdk.manager.utils.PreferenceUtil;

class RateLookupListener implements RateCenter.RateListener {

    final RateCenter rateCenter;
    final Context context;
    final String country;
    final String currency;
    final RateCenter.RateListener listener;

    RateLookupListener(RateCenter rateCenter, Context context, String country, String currency, RateCenter.RateListener listener){
        this.rateCenter = rateCenter;
        this.context = context;
        this.country = country;
        this.currency = currency;
        this.listener = listener;
    }

    @Override
    public void onRateResult(CurrencyRate rate) {
        boolean isNetCache = TextUtils.equals(
                (String) PreferenceUtil.getValue(GlobalCache.getInstance().context, "LAST_NET_DATE_RATE", ""),
                rateCenter.getCurrentDate()
        );

        CurrencyRate rateItem = rateCenter.getCachedRate(context, country, currency);

        if (rateItem == null) {
            rateCenter.loadLocalRate(context, country, currency, new RateSaveListener(this));
        } else {
            listener.onRateResult(rateItem);
        }

        if (!isNetCache || rateItem == null) {
            rateCenter.fetchRemoteRate(context, country, currency);
        }
    }

}
