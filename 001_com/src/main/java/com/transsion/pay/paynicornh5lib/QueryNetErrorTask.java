/*
 * Runs a query's network-error outcome: it clears the querying flag, records the error with the
 * order number the query was made for and calls the caller's netError.
 */
package com.transsion.pay.paynicornh5lib;

import payn.statistics.StatisticsTracker;

public class QueryNetErrorTask implements Runnable {
    private final QueryOrderCallback queryOrderCallback;

    public QueryNetErrorTask(QueryOrderCallback queryOrderCallback) {
        this.queryOrderCallback = queryOrderCallback;
    }

    @Override
    public void run() {
        PaynicornLite.setQuerying(queryOrderCallback.lite, false);
        StatisticsTracker.trackQueryResult(1004, 0, "net error", queryOrderCallback.orderNum);
        queryOrderCallback.callback.netError();
    }
}
