/*
 * Handles the network reply for the network-first path that CountrySpLoadCallback starts. A null
 * reply switches to local data through LocalSpCallback. A non-null reply is queued for the
 * LocalCountrySpSaver on the single-thread pool and cached as JSON under the per-country
 * preferences key, with today's date stored as the last network date. It is then passed to the
 * original caller.
 */
package com.transsion.pay.paysdk.manager.paynicorn;

import com.transsion.pay.paysdk.manager.GlobalCache;
import com.transsion.pay.paysdk.manager.entity.CountrySpInfo;
import com.transsion.pay.paysdk.manager.utils.DateUtil;
import com.transsion.pay.paysdk.manager.utils.SPUtils;

import org.json.JSONObject;

public class NetworkSpCallback implements PaynicornSpManager.CountrySpInfoCallback{

    public final CountrySpLoadCallback loadCallback;
    public  NetworkSpCallback(CountrySpLoadCallback loadCallback){
        this.loadCallback = loadCallback;
    }

    @Override
    public void onCountrySpInfo(final CountrySpInfo countrySpInfo) {

        if (countrySpInfo == null) {
            final PaynicornSpManager.CountrySpInfoCallback localCountrySpCallback = new LocalSpCallback(this);
            PaynicornSpManager.getLocalCountrySp(loadCallback.center, loadCallback.currencyData, localCountrySpCallback);
            return;
        }

        JSONObject object_data = CountrySpInfo.entityToJson(countrySpInfo);

        // 保存到本地
        GlobalCache.singleThreadPool.submit(new LocalCountrySpSaver(loadCallback.center, GlobalCache.getInstance().mContext, countrySpInfo));


        SPUtils.setParam(GlobalCache.getInstance().mContext, "DATA_TAG_PAYNICORN_INFO_" + loadCallback.currencyData.countryCode, object_data.toString());
        SPUtils.setParam(GlobalCache.getInstance().mContext, "LAST_NET_DATE_PAYNICORN", DateUtil.getYYMMDDDate());

        // Unlike the local-first path, GlobalCache is not updated here; the caller receives the
        // network result directly.
        loadCallback.callback.onCountrySpInfo(countrySpInfo);


    }
}
