/*
 * Wraps the caller's PayResultCallBack for one payment. Each of the four outcomes is handed to
 * Dispatcher as a task that clears the paying flag, records the pay result with this object's
 * currency and then calls the wrapped callback. The tasks read the package-private fields
 * directly.
 */
package com.transsion.pay.paynicornh5lib;

import android.app.Activity;

import com.transsion.pay.paynicornh5lib.callback.PayResultCallBack;

import payn.adid.Dispatcher;

public class PayCallback implements PayResultCallBack {
    final PaynicornLite lite;
    final String currency;
    final PayResultCallBack callback;
    final Activity activity;

    public PayCallback(PaynicornLite lite, String currency, PayResultCallBack callback, Activity activity) {
        this.lite = lite;
        this.currency = currency;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void onSuccess(final String orderNum) {
        Dispatcher.dispatch(new PaySuccessTask(this, orderNum));
    }

    @Override
    public void onFail(final String orderNum, final String message) {
        // PayFailTask takes the message before the order number, the reverse of onFail's order.
        Dispatcher.dispatch(new PayFailTask(this, message, orderNum));
    }

    @Override
    public void onPending(final String orderNum) {
        Dispatcher.dispatch(new PayPendingTask(this, orderNum));
    }

    @Override
    public void netError() {
        Dispatcher.dispatch(new PayNetErrorTask(this));
    }
}
