/*
 * Runs a query's failure outcome: it clears the querying flag, records the message with the order
 * number and passes both to the caller's onFail. The constructor takes the message before the
 * order number.
 */
package com.transsion.pay.paynicornh5lib;

import payn.statistics.StatisticsTracker;

public class QueryFailTask implements Runnable {
    private final QueryOrderCallback queryOrderCallback;
    private final String orderNum;
    private final String message;

    public QueryFailTask(QueryOrderCallback callbackWrapper, String message, String orderNum) {
        this.queryOrderCallback = callbackWrapper;
        this.message = message;
        this.orderNum = orderNum;
    }

    @Override
    public void run() {
        PaynicornLite.setQuerying(queryOrderCallback.lite, false);
        StatisticsTracker.trackQueryResult(1002, 1002, message, orderNum);
        queryOrderCallback.callback.onFail(orderNum, message);
    }
}
