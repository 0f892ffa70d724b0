/*
 * Runs a payment's success outcome: it clears the paying flag before the caller's onSuccess runs,
 * so a payment started from that callback is not rejected, and it records the success with the
 * currency.
 */
package com.transsion.pay.paynicornh5lib;

import payn.statistics.StatisticsTracker;

public class PaySuccessTask implements Runnable {
    private final PayCallback payCallback;
    private final String result;

    public PaySuccessTask(PayCallback payCallback, String result) {
        this.payCallback = payCallback;
        this.result = result;
    }

    @Override
    public void run() {
        PaynicornLite.setPaying(payCallback.lite, false);
        StatisticsTracker.trackPreOrderPayResult(1001, 1000, "success", payCallback.currency);

        payCallback.callback.onSuccess(result);
    }
}
