/*
 * Receives the payment-method list for CheckPaymentActivity and hands it to addBindItem. A
 * login-code reply instead clears the activity's refresh flag and starts login. A network failure
 * shows the message as a toast, then still calls addBindItem with an empty CheckPaymentRsp, so the
 * list step runs either way.
 */
package com.transsion.pay.paysdk.account.activity;

import android.widget.Toast;

import com.transsion.pay.paysdk.account.bean.CheckPaymentRsp;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;

import okhttp3.Call;

public class CheckPaymentCallBack extends ObjectCallBack<CheckPaymentRsp> {
    public final CheckPaymentActivity activity;

    public CheckPaymentCallBack(CheckPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, int code, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        CheckPaymentActivity.addBindItem(activity, new CheckPaymentRsp());
    }

    @Override
    public void onResponse(Call call, CheckPaymentRsp object) {
        CheckPaymentRsp rsp = object;
        if (rsp.code.equals(ObjectCallBack.RESULT_LOGIN_CODE)) {
            // jump to login
            CheckPaymentActivity.setShouldRefresh(activity, false);
            activity.startLogin();
        } else {
            CheckPaymentActivity.addBindItem(activity, rsp);
        }
    }
}
