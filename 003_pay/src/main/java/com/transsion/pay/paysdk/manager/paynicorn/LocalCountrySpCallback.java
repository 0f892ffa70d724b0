/*
 * Wraps another CountrySpInfoCallback so that provider info loaded from the local config file is
 * cached in shared preferences before being passed on; getLocalCountrySp pairs it with
 * LocalCountrySpLoader when the cache holds nothing usable.
 */
package com.transsion.pay.paysdk.manager.paynicorn;

import com.transsion.pay.paysdk.manager.GlobalCache;
import com.transsion.pay.paysdk.manager.entity.CountryCurrencyData;
import com.transsion.pay.paysdk.manager.entity.CountrySpInfo;
import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;
import com.transsion.pay.paysdk.manager.utils.SPUtils;

public class LocalCountrySpCallback implements PaynicornSpManager.CountrySpInfoCallback {

    public final PaynicornSpManager.CountrySpInfoCallback callback;
    public final CountryCurrencyData currencyData;

    public LocalCountrySpCallback(PaynicornSpManager PaynicornSpManager, PaynicornSpManager.CountrySpInfoCallback callback,
                                  CountryCurrencyData currencyData){
        this.callback = callback;
        this.currencyData = currencyData;

    }

    @Override
    public void onCountrySpInfo(CountrySpInfo countrySpInfo) {
        PaySDKLogUtil.logI("aa", "initCountrySpInfoLocal DONE countrySpInfo:" + countrySpInfo);
        // A null result is forwarded without writing anything, so the preference entry stays as it
        // was and the next lookup goes back to the file.
        if (countrySpInfo == null){
            this.callback.onCountrySpInfo(null);
            return;
        }

        // Stored under the same per-country key that getLocalCountrySp reads, and written before
        // forwarding so the cache is filled by the time the caller sees the result.
        SPUtils.setParam(GlobalCache.getInstance().mContext, "DATA_TAG_PAYNICORN_INFO_" + currencyData.countryCode, CountrySpInfo.entityToJson(countrySpInfo).toString());
        this.callback.onCountrySpInfo(countrySpInfo);
    }



}
