/*
 * Abstract receiver for a price conversion: a map of results on success, a failure message, or a
 * network error; responseDataError has an empty body, so subclasses need not override it.
 */
package com.transsion.pay.paynicornh5lib.callback;

import com.transsion.pay.paynicornh5lib.LocalPricesEntity;

import java.util.Map;

/**
 * What the host gets back from convertDollars and convertDollersNoUi, on the main thread.
 */
public abstract class ConvertCallBack {

    /**
     * One local price for each requested dollar price, keyed by that dollar price.
     */
    public abstract void onSuccess(Map<Double, LocalPricesEntity> prices);

    public abstract void onFail(String message);

    public abstract void netError();

    /**
     * The server's answer held no usable price.
     */
    public void responseDataError(String message) {
    }
}
