/*
 * Runs a payment's failure outcome: it clears the paying flag on the shared PaynicornLite, records
 * the failure message with the currency and passes the order number and message on to the caller's
 * callback.
 */
package com.transsion.pay.paynicornh5lib;

import payn.statistics.StatisticsTracker;

public class PayFailTask implements Runnable {
    private final PayCallback payCallback;
    private final String orderNum;
    private final String message;

    public PayFailTask(PayCallback payCallback, String message, String orderNum) {
        this.payCallback = payCallback;
        this.message = message;
        this.orderNum = orderNum;
    }

    @Override
    public void run() {
        PaynicornLite.setPaying(payCallback.lite, false);
        StatisticsTracker.trackPreOrderPayResult(1002, 1002, message, payCallback.currency);
        payCallback.callback.onFail(orderNum, message);
    }
}
