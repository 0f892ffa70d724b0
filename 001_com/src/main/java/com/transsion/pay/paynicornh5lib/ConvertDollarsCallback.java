/*
 * Wraps a caller's ConvertCallBack for one price conversion, so that each outcome first clears the
 * converting flag on the shared PaynicornLite, asks for the loading dialog to close and records a
 * statistics event, and only then reaches the caller. Success and failure are handed to Dispatcher
 * as runnables. A network error goes to ConvertNetErrorTask, which reads this object's
 * package-private fields.
 */
package com.transsion.pay.paynicornh5lib;

import android.app.Activity;
import android.widget.Toast;

import com.transsion.pay.paynicornh5lib.callback.ConvertCallBack;

import java.util.Map;

import payn.adid.Dispatcher;
import payn.statistics.StatisticsTracker;
import payn.ui.SdkContext;

public class ConvertDollarsCallback extends ConvertCallBack {
    final PaynicornLite lite;
    final String country;
    final ConvertCallBack callback;
    final Activity activity;
    /**
     * True for convertDollars and false for convertDollersNoUi; ConvertNetErrorTask shows the
     * net-error dialog only when it is set.
     */
    final boolean showLoading;

    public ConvertDollarsCallback(PaynicornLite lite, String country, ConvertCallBack callback, Activity activity, boolean showLoading) {
        this.lite = lite;
        this.country = country;
        this.callback = callback;
        this.activity = activity;
        this.showLoading = showLoading;
    }

    @Override
    public void onSuccess(final Map<Double, LocalPricesEntity> prices) {
        Dispatcher.dispatch(new Runnable() {
            @Override
            public void run() {
                // The flag is cleared before the caller's callback runs, so a new conversion
                // started from inside that callback is not rejected as still running.
                PaynicornLite.setConverting(lite, false);
                PaynicornLite.dismissLoading(lite);
                StatisticsTracker.trackConvertResult(1001, 1000, "success", country);
                callback.onSuccess(prices);
            }
        });
    }

    @Override
    public void onFail(final String message) {
        Dispatcher.dispatch(new Runnable() {
            @Override
            public void run() {
                PaynicornLite.setConverting(lite, false);
                PaynicornLite.dismissLoading(lite);
                StatisticsTracker.trackConvertResult(1002, 1002, message, country);

                // Toasts appear only after showTips(true), and a Toast failure is caught so the
                // caller's onFail still runs.
                if (SdkContext.Holder.instance.initialized) {
                    try {
                        Toast toast = Toast.makeText(activity, "query prices error:" + message, Toast.LENGTH_LONG);
                        toast.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                callback.onFail(message);
            }
        });
    }

    @Override
    public void responseDataError(String message) {
        // Only records the event; it neither clears the converting flag nor notifies the caller.
        StatisticsTracker.trackConvertResult(1003, 1001, message, country);
    }

    @Override
    public void netError() {
        Dispatcher.dispatch(new ConvertNetErrorTask(this));
    }
}
