/*
 * Final step of a network rate refresh. A non-null rate records today's date under
 * LAST_NET_DATE_RATE, which stops further network fetches that day while a cached rate exists, and
 * caches the rate under the per-pair key that RateCenter.readCachedRate reads. A null rate changes
 * nothing, so the next query tries the network again.
 */
package com.transsion.pay.paysdk.manager;

import com.transsion.pay.paysdk.manager.entity.RateData;
import com.transsion.pay.paysdk.manager.utils.SPUtils;

class RateNetSaveCallback implements RateCenter.RateCallback {
    final RateRequestCallback requestCallback;

    RateNetSaveCallback(RateRequestCallback requestCallback) {
        this.requestCallback = requestCallback;
    }

    @Override
    public void onRateResult(RateData rate) {
        if (rate == null) {
            return;
        }

        //记录当日请求时间
        SPUtils.setParam(GlobalCache.getInstance().mContext, "LAST_NET_DATE_RATE", requestCallback.rateCenter.getToday());
        //记录当日数据
        SPUtils.setParam(GlobalCache.getInstance().mContext
                , "DATA_RATE_DATA_" + requestCallback.fromCurrency + "_" + requestCallback.toCurrency
                , RateData.rateToJson(rate).toString());

    }
}
