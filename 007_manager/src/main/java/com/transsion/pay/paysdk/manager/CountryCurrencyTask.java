/*
 * Runs one country-and-currency load on a pool thread: it refreshes the helper's tables from the
 * cache, copies them, starts a remote fetch when the cache is stale, looks the device up, and then
 * reports null or hands off to RateCenter.
 */
package com.transsion.pay.paysdk.manager;

import android.content.Context;

import com.transsion.pay.paysdk.manager.entity.CountryCurrencyData;

class CountryCurrencyTask implements Runnable{


    final CountryCurrencyHelper helper;

    final CountryCurrencyHelper.CountryCurrencyCallback callback;
    final Context context;


    CountryCurrencyTask(CountryCurrencyHelper helper, CountryCurrencyHelper.CountryCurrencyCallback callback, Context countryCurrencyData) {
        this.helper = helper;

        this.callback = callback;
        this.context = countryCurrencyData;
    }

    //fetch and read
    @Override
    public void run() {
        // Must come first, because it loads any cached config into the tables that copyDefaults
        // copies.
        boolean needFetch = helper.isCacheStale();
        if(needFetch){
            helper.copyDefaults();
            helper.fetchRemoteConfig();
        }else{
            helper.copyDefaults();
        }

        // A fetch started above can't change these arrays, because they were copied before it
        // began.
        CountryCurrencyData query = helper.lookupCountry(this.helper.mccs,this.helper.countries,this.helper.currencies);

        if (query != null) {
            helper.rateProvider.getRate(this.context,"USD",query.currency,new RateLookupCallback(this,query));
        } else {
            this.callback.onCountryCurrencyLoaded(query);
        }
    }

}
