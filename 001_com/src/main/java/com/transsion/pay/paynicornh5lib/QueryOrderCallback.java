/*
 * Wraps the caller's PayResultCallBack for one order query. Each outcome is handed to Dispatcher
 * as a task that clears the querying flag, records the query result and then calls the wrapped
 * callback. QueryPendingTask uses the context to decide whether a dialog can be shown.
 * QueryNetErrorTask uses orderNum, the order the query was made for.
 */
package com.transsion.pay.paynicornh5lib;

import android.content.Context;

import com.transsion.pay.paynicornh5lib.callback.PayResultCallBack;

import payn.adid.Dispatcher;

public class QueryOrderCallback implements PayResultCallBack {
    final PaynicornLite lite;
    final PayResultCallBack callback;
    final Context context;
    final String orderNum;

    public QueryOrderCallback(PaynicornLite lite, PayResultCallBack callback, Context context, String orderNum) {
        this.lite = lite;
        this.callback = callback;
        this.context = context;
        this.orderNum = orderNum;
    }

    @Override
    public void onSuccess(final String orderNum) {
        Dispatcher.dispatch(new QuerySuccessTask(this, orderNum));
    }

    @Override
    public void onFail(final String orderNum, final String message) {
        Dispatcher.dispatch(new QueryFailTask(this, message, orderNum));
    }

    @Override
    public void onPending(final String orderNum) {
        Dispatcher.dispatch(new QueryPendingTask(this, orderNum));
    }

    @Override
    public void netError() {
        Dispatcher.dispatch(new QueryNetErrorTask(this));
    }
}
