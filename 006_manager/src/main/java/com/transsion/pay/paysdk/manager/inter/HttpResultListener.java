package com.transsion.pay.paysdk.manager.inter;

/**
 * T is the parsed response type; a failure gives only a numeric code and a message.
 */
public interface HttpResultListener<T> {

    /**
     * 网络返回成功
     *
     * @param paySdkResponse
     */
    void onSuccess(T paySdkResponse);

    /**
     * 网络返回失败
     *
     * @param code
     * @param emsg
     */
    void onFail(int code, String emsg);

}
