/*
 * Ends the network-first fallback: after NetworkSpCallback got no network data, it logs whatever
 * the local load returned and hands it, even null, to the original caller through the chained
 * loadCallback.
 */
package com.transsion.pay.paysdk.manager.paynicorn;

import com.transsion.pay.paysdk.manager.entity.CountrySpInfo;
import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;

public class LocalSpCallback implements PaynicornSpManager.CountrySpInfoCallback{


    public final NetworkSpCallback networkSpCallback;
    public LocalSpCallback(NetworkSpCallback networkSpCallback){
        this.networkSpCallback = networkSpCallback;
    }

    @Override
    public void onCountrySpInfo(CountrySpInfo countrySpInfo) {
        PaySDKLogUtil.logI("aa", "getLocalCountrySp DONE countrySpInfo:" + countrySpInfo);
        networkSpCallback.loadCallback.callback.onCountrySpInfo(countrySpInfo);

    }
}
