/*
 * Stores a rate from the remote path. It records today's date under "LAST_NET_DATE_RATE", which
 * RateLookupListener compares to decide whether to fetch again. It also writes the rate as JSON
 * under the per-country-and-currency key. A null rate leaves both values untouched.
 */
package com.transsion.pay.paysdk.manager;

import com.transsion.pay.paysdk.manager.entity.CurrencyRate;
import com.transsion.pay.paysdk.manager.utils.PreferenceUtil;

class NetRateSaveListener implements RateCenter.RateListener {
    final NetRateCallback netRateCallback;

    NetRateSaveListener(NetRateCallback netRateCallback) {
        this.netRateCallback = netRateCallback;
    }

    @Override
    public void onRateResult(CurrencyRate rate) {
        if (rate == null) {
            return;
        }
        PreferenceUtil.putValue(GlobalCache.getInstance().context, "LAST_NET_DATE_RATE", netRateCallback.rateCenter.getCurrentDate());
        String cacheDataKey = "DATA_RATE_DATA_" + netRateCallback.country + "_" + netRateCallback.currency;
        PreferenceUtil.putValue(GlobalCache.getInstance().context, cacheDataKey, CurrencyRate.toJson(rate).toString());
    }
}
