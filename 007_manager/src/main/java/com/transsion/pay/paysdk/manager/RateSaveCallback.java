/*
 * Carries a rate read from the rate_config file back to the original caller. A non-null rate is
 * first written to the per-pair preference cache so the next query skips the file, and then the
 * rate, null included, is passed to the callback given to getRate.
 */
package com.transsion.pay.paysdk.manager;

import com.transsion.pay.paysdk.manager.entity.RateData;
import com.transsion.pay.paysdk.manager.utils.SPUtils;

class RateSaveCallback implements RateCenter.RateCallback {
    final RateQueryCallback queryCallback;
    RateSaveCallback(RateQueryCallback queryCallback) {
        this.queryCallback = queryCallback;
    }

    @Override
    public void onRateResult(RateData rate) {
        if (rate != null) {
            //写入缓存
            SPUtils.setParam(GlobalCache.getInstance().mContext
                    , "DATA_RATE_DATA_" + queryCallback.fromCurrency + "_" + queryCallback.toCurrency
                    , RateData.rateToJson(rate).toString());
        }

        queryCallback.callback.onRateResult(rate);
    }
}
