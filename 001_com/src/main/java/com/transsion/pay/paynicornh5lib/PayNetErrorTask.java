/*
 * Runs a payment's network-error outcome: it clears the paying flag, records the error, calls the
 * caller's netError and then asks for the net-error dialog on the payment's activity.
 */
package com.transsion.pay.paynicornh5lib;

import payn.statistics.StatisticsTracker;

public class PayNetErrorTask implements Runnable {
    private final PayCallback payCallback;

    public PayNetErrorTask(PayCallback payCallback) {
        this.payCallback = payCallback;
    }

    @Override
    public void run() {
        PaynicornLite.setPaying(payCallback.lite, false);
        StatisticsTracker.trackPreOrderPayResult(1004, 0, "net error", payCallback.currency);
        payCallback.callback.netError();
        PaynicornLite.showNetError(payCallback.lite, payCallback.activity);
    }
}
