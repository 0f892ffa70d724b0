/*
 * Receives an order query outcome: success, failure or paying, or an error with a code and
 * message, each carrying the order result.
 */
package com.transsion.pay.paysdk.manager.inter;

import com.transsion.pay.paysdk.manager.entity.OrderResultEntity;

public interface OrderQuery {
    void onSuccess(OrderResultEntity orderResultEntity);

    void orderFail(OrderResultEntity orderResultEntity);

    void orderError(OrderResultEntity orderResultEntity, String errorCode, String emsg);

    void onPaying(OrderResultEntity orderResultEntity);

}
