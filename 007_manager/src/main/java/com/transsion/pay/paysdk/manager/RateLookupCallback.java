/*
 * Finishes a task's lookup once RateCenter answers: it stores the rate in the country data, then
 * calls the task's callback, and does so even when no rate came back.
 */
package com.transsion.pay.paysdk.manager;

import com.transsion.pay.paysdk.manager.entity.CountryCurrencyData;
import com.transsion.pay.paysdk.manager.entity.RateData;

class RateLookupCallback implements RateCenter.RateCallback {

    final CountryCurrencyData countryData;
    final CountryCurrencyTask task;

    RateLookupCallback(CountryCurrencyTask task, CountryCurrencyData countryData) {
        this.task = task;
        this.countryData = countryData;

    }



    @Override
    public void onRateResult(RateData rate) {
        // Without a rate, usdRate keeps its existing value in CountryCurrencyData.
        if(rate == null){
            task.callback.onCountryCurrencyLoaded(countryData);
            return;
        }
        countryData.usdRate = rate.rate;
        task.callback.onCountryCurrencyLoaded(countryData);
    }
}
