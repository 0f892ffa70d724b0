/*
 * Runs a query's success outcome: it clears the querying flag, records the success with the order
 * number and passes that number to the caller's onSuccess; for queryLastOrderNum that caller is
 * QueryLastCallback.
 */
package com.transsion.pay.paynicornh5lib;

import payn.statistics.StatisticsTracker;

public class QuerySuccessTask implements Runnable {
    private final QueryOrderCallback queryOrderCallback;
    private final String orderNum;

    public QuerySuccessTask(QueryOrderCallback queryOrderCallback, String orderNum) {
        this.queryOrderCallback = queryOrderCallback;
        this.orderNum = orderNum;
    }

    @Override
    public void run() {
        PaynicornLite.setQuerying(queryOrderCallback.lite, false);
        StatisticsTracker.trackQueryResult(1001, 1000, "success", orderNum);
        queryOrderCallback.callback.onSuccess(orderNum);
    }
}
