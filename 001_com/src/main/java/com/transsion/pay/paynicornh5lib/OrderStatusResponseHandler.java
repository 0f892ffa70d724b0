/*
 * Turns the order-status reply into one call on the requester's callback and records each outcome
 * with the time elapsed since the request. A parsed reply maps status 1 to onSuccess, -1 to
 * onPending, and 0 or any other value to onFail. A transport failure becomes netError.
 */
package com.transsion.pay.paynicornh5lib;

import org.json.JSONObject;

import payn.adid.LogHelper;
import payn.http.ResponseCallback;
import payn.statistics.StatisticsTracker;

public class OrderStatusResponseHandler extends ResponseCallback.StringResponseCallback {
    private final long startTime;
    private final OrderStatusRequester requester;

    public OrderStatusResponseHandler(OrderStatusRequester requester, long startTime) {
        this.requester = requester;
        this.startTime = startTime;
    }

    @Override
    public void onSuccess(Object data) {
        String stringData = (String) data;
        LogHelper.getInstance().logInfo("queryOrder success onResponse:" + stringData);

        JSONObject json = null;
        try {
            json = new JSONObject(stringData);

            // All three keys must be present whatever the status. If orderStatus is missing,
            // getString throws, and even a status of 1 ends in the catch block as onFail with an
            // empty order number and "server error".
            int status = json.getInt("status");
            String orderStatus = json.getString("orderStatus");
            String orderNumber = json.getString("orderNumber");

            if (status == 0) {
                StatisticsTracker.trackQueryOrderNetResult(1001, 1000, "success", requester.orderNum, System.currentTimeMillis() - startTime, "fail");
                // onFail passes the order number and status from the reply, while onPending and
                // onSuccess pass the order number that was sent.
                requester.callback.onFail(orderNumber, orderStatus);
            } else if (status == -1) {
                StatisticsTracker.trackQueryOrderNetResult(1001, 1000, "success", requester.orderNum, System.currentTimeMillis() - startTime, "pending");
                requester.callback.onPending(requester.orderNum);
            } else if (status == 1) {
                StatisticsTracker.trackQueryOrderNetResult(1001, 1000, "success", requester.orderNum, System.currentTimeMillis() - startTime, "success");
                requester.callback.onSuccess(requester.orderNum);
            } else {
                StatisticsTracker.trackQueryOrderNetResult(1003, 1001, "status wrong:" + status, requester.orderNum, System.currentTimeMillis() - startTime, "fail");
                requester.callback.onFail(orderNumber, orderStatus);
            }
        } catch (Exception e) {
            e.printStackTrace();

            StatisticsTracker.trackQueryOrderNetResult(1003, 1002, "json error:" + stringData, requester.orderNum, System.currentTimeMillis() - startTime, "fail");
            // Malformed JSON, a missing key or a non-integer status all land here.
            requester.callback.onFail("", "server error");
        }
    }

    @Override
    public void onError(int errorCode, String message, int responseCode) {
        // do nothing
    }

    @Override
    public void onFailure(int errorCode, String message) {
        // Only onFailure forwards a failure to the callback; onError above records nothing and
        // calls nothing.
        LogHelper.getInstance().logError("queryOrder fail code:" + errorCode + ",msg:" + message);
        StatisticsTracker.trackQueryOrderNetResult(1002, errorCode, message, requester.orderNum, System.currentTimeMillis() - startTime, "fail");
        requester.callback.netError();
    }

}
