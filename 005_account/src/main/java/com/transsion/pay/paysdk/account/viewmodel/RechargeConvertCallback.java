/*
 * Fills the recharge amount list from the server's conversion response. On code "200" it appends
 * one extra entry and hands the whole list to the adapter, and on the login code it opens the
 * login screen. A failed request shows the model's network error and leaves the list untouched.
 */
package com.transsion.pay.paysdk.account.viewmodel;

import android.app.Activity;

import com.transsion.pay.paysdk.account.adapter.SimpleListAdapter;
import com.transsion.pay.paysdk.account.banner.util.BannerUtils;
import com.transsion.pay.paysdk.account.bean.RechargeRsp;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;

import okhttp3.Call;

public class RechargeConvertCallback extends ObjectCallBack<RechargeRsp>{
    public final RechargeViewModel model;
    public final SimpleListAdapter adapter;
    public final Activity activity;

    public RechargeConvertCallback(RechargeViewModel model, SimpleListAdapter adapter, Activity activity) {
        this.model = model;
        this.adapter = adapter;
        this.activity = activity;
    }

    @Override
    public void onResponse(Call call,RechargeRsp object) {
        RechargeRsp rsp = object;
        // A null response is ignored, leaving the list as it was; a non-null response with a null
        // code throws on equals.
        if (rsp != null) {
            if (rsp.code.equals(String.valueOf(200))) {

                // The added entry takes the response's minAmount in walletCurrencyValue and
                // maxAmount in walletCurrency, with isOther set to mark it as the added entry
                // rather than a server one.
                RechargeRsp.ConvertDTO convert = new RechargeRsp.ConvertDTO();
                convert.walletCurrencyValue = rsp.minAmount;
                convert.walletCurrency = rsp.maxAmount;
                convert.isOther = true;
                // currencyConvert is changed in place, so a success response must carry a non-null
                // list.
                rsp.currencyConvert.add(convert);

                // The list is replaced by the server entries plus the extra one. Code ObjectCallBack.RESULT_LOGIN_CODE
                // opens login instead, and other codes leave the list as it was.
                adapter.setItems(rsp.currencyConvert,false);
            } else if (rsp.code.equals(ObjectCallBack.RESULT_LOGIN_CODE)) {
                BannerUtils.startLoginActivity(activity);
            }

        }
    }

    @Override
    public void onFailure(Call call,int errorCode,final String errorMsg) {
        // 请求失败

        model.showNetworkError(activity);

    }
}
