/*
 * Runs a payment's pending outcome: it clears the paying flag, records a pending result with the
 * currency and passes the order number, held in result, to the caller's onPending.
 */
package com.transsion.pay.paynicornh5lib;

import payn.statistics.StatisticsTracker;

public class PayPendingTask implements Runnable {
    private final PayCallback payCallback;
    private final String result;

    public PayPendingTask(PayCallback payCallback, String result) {
        this.payCallback = payCallback;
        this.result = result;
    }

    @Override
    public void run() {
        PaynicornLite.setPaying(payCallback.lite, false);
        StatisticsTracker.trackPreOrderPayResult(1005, 1000, "pending", payCallback.currency);
        payCallback.callback.onPending(result);
    }
}
