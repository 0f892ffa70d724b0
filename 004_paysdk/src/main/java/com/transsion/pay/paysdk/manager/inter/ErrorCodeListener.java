/*
 * Callback that receives a single integer error code.
 */
package com.transsion.pay.paysdk.manager.inter;

public interface ErrorCodeListener {
    void onError(int code);
}
