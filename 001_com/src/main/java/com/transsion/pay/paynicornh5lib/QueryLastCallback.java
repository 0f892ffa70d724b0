/*
 * Receives the result of queryLastOrderNum's re-check and forwards only a success, through
 * QueryLastSuccessTask, to the lastCallback stored by the last pre-order. Failure, pending and
 * network errors are dropped. Any exception from dispatching is caught and printed.
 */
package com.transsion.pay.paynicornh5lib;

import com.transsion.pay.paynicornh5lib.callback.PayResultCallBack;

import payn.adid.Dispatcher;

public class QueryLastCallback implements PayResultCallBack {
    final PaynicornLite lite;

    public QueryLastCallback(PaynicornLite lite) {
        this.lite = lite;
    }

    @Override
    public void onSuccess(String orderNum) {
        try {
            Dispatcher.dispatch(new QueryLastSuccessTask(this, orderNum));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFail(String orderNum, String message) {
    }

    @Override
    public void onPending(String orderNum) {
    }

    @Override
    public void netError() {
    }
}
