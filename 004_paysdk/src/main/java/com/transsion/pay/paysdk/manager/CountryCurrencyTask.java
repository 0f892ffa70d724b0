/*
 * Runs one load request on the executor: refreshes the country config when the cache is stale,
 * resolves the country data, then either reports null at once or asks the manager's rate service
 * for the USD rate before reporting.
 */
package com.transsion.pay.paysdk.manager;

import android.content.Context;

import com.transsion.pay.paysdk.manager.entity.CountryCurrencyData;

class CountryCurrencyTask implements Runnable {
	final CountryCurrencyManager.CountryCurrencyCallback callback;
	final Context context;
	final CountryCurrencyManager manager;

	CountryCurrencyTask(CountryCurrencyManager manager, CountryCurrencyManager.CountryCurrencyCallback callback, Context context) {
		this.manager = manager;
		this.callback = callback;
		this.context = context;
	}

	@Override
	public void run() {
		CountryCurrencyData data;

		if (manager.isCacheStale()) {
			manager.fetchCountryConfig();
		}
		data = manager.resolveCountryCurrency();
		if (data == null) {
			callback.onResult(data);
		} else {
			// countryService was set by load before this task was submitted.
			manager.countryService.getRate(context, "USD", data.currency, new CountryRateCallback(this, data));
		}
	}
}
