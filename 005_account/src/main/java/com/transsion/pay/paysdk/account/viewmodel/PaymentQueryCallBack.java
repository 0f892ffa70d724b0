/*
 * Maps a payment-query reply onto the OrderQueryCallBack given at construction. Result 1 reports
 * success, -1 still paying, and -2 or any other value failure, each with the stored entity. A
 * transport failure becomes netError, while a null reply triggers no callback.
 */
package com.transsion.pay.paysdk.account.viewmodel;

import com.transsion.pay.paysdk.account.bean.PaymentQuestRsp;
import com.transsion.pay.paysdk.manager.entity.OrderEntity;
import com.transsion.pay.paysdk.manager.inter.OrderQueryCallBack;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;

import okhttp3.Call;

public class PaymentQueryCallBack extends ObjectCallBack<PaymentQuestRsp> {

    public final OrderQueryCallBack callback;

    public final OrderEntity entity;

    public PaymentQueryCallBack(CheckPaymentViewModel model, OrderQueryCallBack callback, OrderEntity entity) {
        this.callback = callback;
        this.entity = entity;
    }

    @Override
    public void onFailure(Call call, int errorCode, String errorMessage) {
        callback.netError();
    }

    @Override
    public void onResponse(Call call, PaymentQuestRsp rsp) {
        if (rsp == null) {
            return;
        }
        if (rsp.result == 1) {//支付成功
            callback.onSucess(entity);
        } else if (rsp.result == -1) {//支付中
            callback.onPaying(entity);
        } else if (rsp.result == -2) {//支付失败
            callback.onFail(entity);
        } else {
            callback.onFail(entity);
        }
    }
}
