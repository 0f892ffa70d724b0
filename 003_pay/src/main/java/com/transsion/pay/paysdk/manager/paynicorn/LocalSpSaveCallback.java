/*
 * Wraps a country SP callback so that any non-null info it receives is first written to shared
 * preferences under the per-country key DATA_TAG_PAYNICORN_INFO_ plus the country code, then
 * forwarded. Null is forwarded unchanged and nothing is stored.
 */
package com.transsion.pay.paysdk.manager.paynicorn;

import com.transsion.pay.paysdk.manager.GlobalCache;
import com.transsion.pay.paysdk.manager.entity.CountryCurrencyData;
import com.transsion.pay.paysdk.manager.entity.CountrySpInfo;
import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;
import com.transsion.pay.paysdk.manager.utils.SPUtils;

public class LocalSpSaveCallback implements PaynicornSpManager.CountrySpInfoCallback{

    public final PaynicornSpManager.CountrySpInfoCallback callback;
    public final CountryCurrencyData currencyData;

    public LocalSpSaveCallback(PaynicornSpManager center, PaynicornSpManager.CountrySpInfoCallback callback, CountryCurrencyData currencyData){
        this.callback = callback;
        this.currencyData = currencyData;

    }

    @Override
    public void onCountrySpInfo(final CountrySpInfo countrySpInfo) {
        PaySDKLogUtil.logI("aa", "paynicorn  initCountrySpInfoLocal DONE countrySpInfo:" + countrySpInfo);
        // Returning early on null keeps entityToJson away from a null entity and leaves any entry
        // stored earlier in place.
        if(countrySpInfo == null) {
            callback.onCountrySpInfo(null);
            return;
        }

        SPUtils.setParam(GlobalCache.getInstance().mContext, "DATA_TAG_PAYNICORN_INFO_" + currencyData.countryCode, CountrySpInfo.entityToJson(countrySpInfo).toString());
        callback.onCountrySpInfo(countrySpInfo);
    }
}
