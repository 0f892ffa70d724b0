/*
 * Runs a query's pending outcome: it clears the querying flag, records the pending result, passes
 * the order number to the caller's onPending and then asks for the net-error dialog.
 */
package com.transsion.pay.paynicornh5lib;

import android.app.Activity;

import payn.statistics.StatisticsTracker;

public class QueryPendingTask implements Runnable {
    private final QueryOrderCallback queryOrderCallback;
    private final String orderNum;

    public QueryPendingTask(QueryOrderCallback queryOrderCallback, String orderNum) {
        this.queryOrderCallback = queryOrderCallback;
        this.orderNum = orderNum;
    }

    @Override
    public void run() {
        PaynicornLite.setQuerying(queryOrderCallback.lite, false);
        StatisticsTracker.trackQueryResult(1005, 1000, "pending", orderNum);
        queryOrderCallback.callback.onPending(orderNum);

        // 只有 Activity 才能弹出对话框
        if (queryOrderCallback.context instanceof Activity) {
            PaynicornLite.showNetError(queryOrderCallback.lite, queryOrderCallback.context);
        }
    }
}
