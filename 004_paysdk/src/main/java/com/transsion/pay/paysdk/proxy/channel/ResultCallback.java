package com.transsion.pay.paysdk.proxy.channel;

/**
 * 自定义回调接口
 */

public interface ResultCallback<T> {
    /**
     * 回调结果
     */
    void onResult(T result);

    /**
     * 回调错误
     */
    void onError(int errorCode, String message);
}
