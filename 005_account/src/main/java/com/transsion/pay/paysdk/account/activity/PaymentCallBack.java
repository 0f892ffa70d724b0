package com.transsion.pay.paysdk.account.activity;

import android.text.TextUtils;

import com.transsion.pay.paysdk.account.base.BaseViewModel;
import com.transsion.pay.paysdk.account.bean.AccountRequest;
import com.transsion.pay.paysdk.account.bean.PaymentRsp;
import com.transsion.pay.paysdk.account.utils.ToastUtil;
import com.transsion.pay.paysdk.manager.ApiConsts;
import com.transsion.pay.paysdk.manager.GlobalCache;
import com.transsion.pay.paysdk.manager.PaynicornWebviewH5;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;
import com.transsion.pay.paysdk.manager.utils.NetworkUtils;

import java.net.HttpURLConnection;

import okhttp3.Call;

public class PaymentCallBack extends ObjectCallBack<PaymentRsp> {
    public final AccountRequest.PaymentRequest request;
    public final CheckPaymentActivity activity;


    public PaymentCallBack(CheckPaymentActivity activity, AccountRequest.PaymentRequest request) {
        this.activity = activity;
        this.request = request;
    }

    @Override
    public void onFailure(Call call, int code, String msg) {
        ((BaseViewModel) activity.viewModel).showNetworkError(activity);
    }

    @Override
    public void onResponse(Call call, PaymentRsp response) {
        // A null response matches no branch, so nothing is shown and the activity is left as it
        // is.
        if (response != null) {
            if (response.code.equals(String.valueOf(HttpURLConnection.HTTP_OK))) {
                if (TextUtils.isEmpty(response.webUrl) || TextUtils.equals("null", response.webUrl)) {
                    CheckPaymentActivity.createOrder(activity, request);
                } else {
                    // The cookie carrying cpFrontPage is written for the login host before the
                    // launch, so it is already in place when the page loads.
                    NetworkUtils.syncCookie(activity, ApiConsts.HOST_TPLOGIN, "cpFrontPage=" + request.cpFrontPage);
                    PaynicornWebviewH5.ahaLaunchActivity(true, activity, response.webUrl, GlobalCache.increaseSeq(), "", "", false, new CheckPaymentListener(this));
                }
            } else if (response.code.equals(ObjectCallBack.RESULT_LOGIN_CODE)) {
                CheckPaymentActivity.triggerLogin(activity);
            } else {
                ToastUtil.showToast(activity.getApplicationContext(), response.message);
            }
        }
    }
}
