/*
 * Reads lastCallback when it runs rather than when it is queued, so a callback stored by a newer
 * pre-order in between receives this success.
 */
package com.transsion.pay.paynicornh5lib;

public class QueryLastSuccessTask implements Runnable {
    private final QueryLastCallback queryLastCallback;
    private final String orderNum;

    public QueryLastSuccessTask(QueryLastCallback queryLastCallback, String orderNum) {
        this.queryLastCallback = queryLastCallback;
        this.orderNum = orderNum;
    }

    @Override
    public void run() {
        queryLastCallback.lite.lastCallback.onSuccess(orderNum);
    }
}
