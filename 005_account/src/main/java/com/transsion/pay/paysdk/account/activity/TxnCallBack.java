/*
 * Handles the transaction list response for MainActivity and then chains the friends request, so
 * transactions load before friends. Failure still requests friends, keeping the chain going; a
 * null response or an unexpected code ends it without loading friends.
 */
package com.transsion.pay.paysdk.account.activity;

import com.transsion.pay.paysdk.account.bean.TxnRsp;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.utils.SPUtils;

import okhttp3.Call;

public class TxnCallBack extends ObjectCallBack<TxnRsp> {
    public final MainActivity activity;

    public TxnCallBack(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, int i, String s) {
        // A failed transaction request doesn't block the screen: friends are still fetched, and
        // FriendsCallBack shows a network error if that request also fails and no balance items
        // exist.
        MainActivity.requestFriends(activity);
    }

    @Override
    public void onResponse(Call call, TxnRsp txnRsp) {
        if (txnRsp != null) {
            if (txnRsp.code.equals(String.valueOf(200))) {
                // Only non-null data is cached under "sp_main_txn" and applied. Friends load on
                // any 200, while ObjectCallBack.RESULT_LOGIN_CODE asks for login and skips them.
                if (txnRsp.data != null) {
                    String toJson = PayUtil.toJson(txnRsp);
                    SPUtils.setParam(activity, "sp_main_txn", toJson);
                    MainActivity.applyTxnResult(activity, txnRsp);
                }
                MainActivity.requestFriends(activity);
            } else if (txnRsp.code.equals(ObjectCallBack.RESULT_LOGIN_CODE)) {
                MainActivity.requireLogin(activity);
            }

        }
    }


}
