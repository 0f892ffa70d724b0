/*
 * Ends the file lookup. A non-null rate is saved under the key that getCachedRate reads, so later
 * lookups skip the file. The caller's listener receives the rate either way, null included.
 */
package com.transsion.pay.paysdk.manager;

import com.transsion.pay.paysdk.manager.entity.CurrencyRate;
import com.transsion.pay.paysdk.manager.utils.PreferenceUtil;

class RateSaveListener implements RateCenter.RateListener {
    final RateLookupListener lookupListener;

    RateSaveListener(RateLookupListener lookupListener) {
        this.lookupListener = lookupListener;
    }

    @Override
    public void onRateResult(CurrencyRate rate) {

        if (rate != null) {
            String cacheDataKey = "DATA_RATE_DATA_" + lookupListener.country + "_" + lookupListener.currency;
            PreferenceUtil.putValue(GlobalCache.getInstance().context, cacheDataKey, CurrencyRate.toJson(rate).toString());
        }

        lookupListener.listener.onRateResult(rate);
    }
}
