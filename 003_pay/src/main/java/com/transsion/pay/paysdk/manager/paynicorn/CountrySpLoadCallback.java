/*
 * Decides where country SP info comes from once the asset copy step has finished, and ignores the
 * argument it receives. With networkMode false, it first passes locally stored info to the caller.
 * It also fires a network request, and a non-null reply is saved in the background and to shared
 * preferences, put into GlobalCache and used to refresh the manager, without calling the caller
 * again. With networkMode true, it falls back to local data only when no network is available.
 * Otherwise NetworkSpCallback handles the network reply and its own local fallback.
 */
package com.transsion.pay.paysdk.manager.paynicorn;

import com.transsion.pay.paysdk.manager.GlobalCache;
import com.transsion.pay.paysdk.manager.entity.CountryCurrencyData;
import com.transsion.pay.paysdk.manager.entity.CountrySpInfo;
import com.transsion.pay.paysdk.manager.utils.DateUtil;
import com.transsion.pay.paysdk.manager.utils.NetworkUtils;
import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;
import com.transsion.pay.paysdk.manager.utils.SPUtils;

import org.json.JSONObject;

public class CountrySpLoadCallback implements PaynicornSpManager.CountrySpInfoCallback{


    public final PaynicornSpManager center;
    public final CountryCurrencyData currencyData;
    public final PaynicornSpManager.CountrySpInfoCallback callback;
    /**
     * False means local data first with a silent network update; true means network first with
     * local data as the fallback.
     */
    public final boolean networkMode;
    public CountrySpLoadCallback(PaynicornSpManager center,
                                 boolean networkMode,
                                 CountryCurrencyData currencyData,
                                 PaynicornSpManager.CountrySpInfoCallback callback){
        this.center = center;
        this.networkMode = networkMode;
        this.currencyData = currencyData;
        this.callback = callback;
    }

    @Override
    public void onCountrySpInfo(final CountrySpInfo countrySpInfo) {
        if (!networkMode) {

            // 走本地
            final PaynicornSpManager.CountrySpInfoCallback localCountrySpCallback = new PaynicornSpManager.CountrySpInfoCallback() {
                @Override
                public void onCountrySpInfo(CountrySpInfo countrySpInfo) {
                    PaySDKLogUtil.logI("aa", "getLocalCountrySp DONE countrySpInfo:" + countrySpInfo);
                    callback.onCountrySpInfo(countrySpInfo);

                }
            };
            // The local load and the network request below start back to back. Only the local
            // result reaches the caller; the network callback never calls it.
            PaynicornSpManager.getLocalCountrySp(center, currencyData, localCountrySpCallback);

            final PaynicornSpManager.CountrySpInfoCallback netWorkCountrySpCallback = new PaynicornSpManager.CountrySpInfoCallback() {
                @Override
                public void onCountrySpInfo(final CountrySpInfo countrySpInfo) {
                    if (countrySpInfo != null) {
                        JSONObject object_data = CountrySpInfo.entityToJson(countrySpInfo);

                        // 保存到本地
                        GlobalCache.singleThreadPool.submit(new LocalCountrySpSaver(center, GlobalCache.getInstance().mContext, countrySpInfo));


                        // Cached under a per-country key, e.g. country code XX gives
                        // DATA_TAG_PAYNICORN_INFO_XX. The date of the last successful network load
                        // is stored next to it.
                        SPUtils.setParam(GlobalCache.getInstance().mContext, "DATA_TAG_PAYNICORN_INFO_" + currencyData.countryCode, object_data.toString());
                        SPUtils.setParam(GlobalCache.getInstance().mContext, "LAST_NET_DATE_PAYNICORN", DateUtil.getYYMMDDDate());

                        GlobalCache.getInstance().countrySpInfo = countrySpInfo;
                        GlobalCache.getInstance().fillCountryCurrencyInfo();
                        // 刷新
                        CountrySpLoadCallback.this.center.refreshSupportPayInfo();
                    }


                }
            };

            PaynicornSpManager.requestCountrySpInfo(center, currencyData, netWorkCountrySpCallback);

        } else {

            // Without connectivity the network request is skipped and local data is the only
            // source. The return keeps the network path below from also running.
            if(!NetworkUtils.isNetworkAvailable(GlobalCache.getInstance().mContext)) {
                PaySDKLogUtil.logI("ExampleCheckout", "initCurrentCountryAndSubMountByNet 无网络-请检查网络");

                final PaynicornSpManager.CountrySpInfoCallback localCountrySpCallback = new PaynicornSpManager.CountrySpInfoCallback() {
                    @Override
                    public void onCountrySpInfo( CountrySpInfo countrySpInfo) {
                        PaySDKLogUtil.logI("aa", "getLocalCountrySp DONE countrySpInfo:" + countrySpInfo);
                        CountrySpLoadCallback.this.callback.onCountrySpInfo(countrySpInfo);
                    }
                };
                PaynicornSpManager.getLocalCountrySp(center, currencyData, localCountrySpCallback);
                return;
            }


            // NetworkSpCallback keeps this object so it can reach center, currencyData and
            // callback, both when the reply arrives and when it must fall back to local data.
            NetworkSpCallback networkSpCallback = new NetworkSpCallback(this);
            PaynicornSpManager.requestCountrySpInfo(center, currencyData, networkSpCallback);


        }
    }
}
