/*
 * Finishes a load request: the resolved data always reaches the caller, with usdRate set only when
 * a rate came back.
 */
package com.transsion.pay.paysdk.manager;

import com.transsion.pay.paysdk.manager.entity.CountryCurrencyData;
import com.transsion.pay.paysdk.manager.entity.CurrencyRate;

class CountryRateCallback implements RateCenter.RateListener {
	final CountryCurrencyData data;
	final CountryCurrencyTask task;

	CountryRateCallback(CountryCurrencyTask task, CountryCurrencyData data) {
		this.task = task;
		this.data = data;
	}

	@Override
	public void onRateResult(CurrencyRate rate) {
		if (rate == null) {
			task.callback.onResult(data);
		} else {
			data.usdRate = rate.rate;
			task.callback.onResult(data);
		}
	}
}
