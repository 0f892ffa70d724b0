/*
 * Runs a conversion's network-error outcome: it clears the converting flag, asks for the loading
 * dialog to close, records the event and calls the caller's netError. The net-error dialog follows
 * only for conversions that were started with the loading dialog.
 */
package com.transsion.pay.paynicornh5lib;

import payn.statistics.StatisticsTracker;

public class ConvertNetErrorTask implements Runnable {
    private final ConvertDollarsCallback dollarsCallback;

    public ConvertNetErrorTask(ConvertDollarsCallback dollarsCallback) {
        this.dollarsCallback = dollarsCallback;
    }

    @Override
    public void run() {
        PaynicornLite.setConverting(dollarsCallback.lite, false);
        PaynicornLite.dismissLoading(dollarsCallback.lite);
        StatisticsTracker.trackConvertResult(1004, 0, "net error", dollarsCallback.country);

        dollarsCallback.callback.netError();
        if (dollarsCallback.showLoading) {
            PaynicornLite.showNetError(dollarsCallback.lite, dollarsCallback.activity);
        }
    }
}
