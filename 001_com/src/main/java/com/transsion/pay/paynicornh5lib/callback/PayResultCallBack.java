/*
 * Callback for a payment's outcome; every case except netError carries the order number it refers
 * to.
 */
package com.transsion.pay.paynicornh5lib.callback;

/**
 * What the host gets back from startPay and queryOrder, on the main thread.
 */
public interface PayResultCallBack {

    void onSuccess(String orderNum);

    void onFail(String orderNum, String message);

    void onPending(String orderNum);

    void netError();
}
