/*
 * Handles the pre-order reply. A parsed reply with an order number and a cashier URL is recorded
 * as a success, stores the caller's own callback as lastCallback and opens the cashier page
 * through openPayPage. An empty field or a parse failure reports "server error" through the
 * PayCallback wrapper, and a transport failure reports netError.
 */
package com.transsion.pay.paynicornh5lib;

import org.json.JSONObject;

import payn.adid.LogHelper;
import payn.http.ResponseCallback;
import payn.statistics.StatisticsTracker;
import payn.util.PayUtil;

public class PreOrderResponseHandler extends ResponseCallback.StringResponseCallback {
    private final long startTime;
    private final PreOrderRequester requester;

    public PreOrderResponseHandler(PreOrderRequester requester, long startTime) {
        this.requester = requester;
        this.startTime = startTime;
    }

    @Override
    public void onSuccess(Object data) {
        String stringData = (String) data;
        LogHelper.getInstance().logInfo("preOrder success response:" + stringData);
        // The loading dialog is closed before parsing, so it goes away on every parsed outcome,
        // including the failures below.
        PaynicornLite.dismissLoading(requester.lite);

        try {
            JSONObject json = new JSONObject(stringData);
            // All four keys are required; a reply without orderStatus ends in the catch block even
            // when it carries a URL.
            int status = json.getInt("status");
            String orderNumber = json.getString("orderNumber");
            String cashierUrl = json.getString("cashierUrl");
            String orderStatus = json.getString("orderStatus");
            if (PayUtil.isEmpty(orderNumber) || PayUtil.isEmpty(cashierUrl)) {
                StatisticsTracker.trackPreOrderNetResult(1003, 1001, "cashierUrl or orderNumber empty", requester.currency, status + "", System.currentTimeMillis() - startTime);
                requester.wrapped.onFail("", "server error");
            } else {
                StatisticsTracker.trackPreOrderNetResult(1001, 1000, "success", requester.currency, status + "", System.currentTimeMillis() - startTime);
                // lastCallback holds the unwrapped callback, so a later success from
                // queryLastOrderNum reaches the caller without another pay-result record.
                requester.lite.lastCallback = requester.originalCallback;
                PaynicornLite.openPayPage(requester.lite, requester.activity, status, orderNumber, cashierUrl, orderStatus, requester.wrapped);
            }
        } catch (Exception e) {
            e.printStackTrace();
            StatisticsTracker.trackPreOrderNetResult(1003, 1001, "json error", requester.currency, "", System.currentTimeMillis() - startTime);
            requester.wrapped.onFail("", "server error");
        }
    }

    @Override
    public void onError(int errorCode, String message, int responseCode) {
        // Only records the event; neither the loading dialog nor the paying flag is touched.
        StatisticsTracker.trackPreOrderNetResult(1004, errorCode, message, requester.currency, "", System.currentTimeMillis() - startTime);
    }

    @Override
    public void onFailure(int errorCode, String message) {
        LogHelper.getInstance().logError("preOrder fail code:" + errorCode + ",msg:" + message);
        PaynicornLite.dismissLoading(requester.lite);
        StatisticsTracker.trackPreOrderNetResult(1002, 1002, message, requester.currency, "", System.currentTimeMillis() - startTime);
        requester.wrapped.netError();
    }

}
