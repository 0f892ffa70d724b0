/*
 * Handles the local-currency reply for CheckPaymentActivity, the step that fills in the order text
 * before the payment methods load. On code "200" it stores the currency, builds the
 * amount-with-currency string, formats the order description, then loads the payment-method list
 * for the country and that currency. Network failures show the view model's error. A login-code
 * reply starts login only while shouldRefresh is set, and other codes or a null reply do nothing.
 */
package com.transsion.pay.paysdk.account.activity;

import com.transsion.pay.paysdk.account.R;
import com.transsion.pay.paysdk.account.bean.LocalCurrencyRsp;
import com.transsion.pay.paysdk.manager.GlobalCache;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;

import okhttp3.Call;

public class LocalCurrencyCallBack extends ObjectCallBack<LocalCurrencyRsp> {
    public final CheckPaymentActivity activity;

    public LocalCurrencyCallBack(CheckPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, int code, String message) {
        activity.viewModel.showNetworkError(activity);
    }

    @Override
    public void onResponse(Call call, LocalCurrencyRsp object) {
        LocalCurrencyRsp result = object;
        if (result == null) {
            return;
        }
        LocalCurrencyRsp localCurrencyRsp = result;
        if (localCurrencyRsp.code.equals(String.valueOf(200))) {
            activity.currency = localCurrencyRsp.currency;
            // Amount and currency are joined with no separator, so amount "100" and currency "XYZ"
            // give "100XYZ". That string feeds both the description and the amount view.
            activity.amountWithCurrency = localCurrencyRsp.amount + localCurrencyRsp.currency;
            String description = String.format(activity.getResources().getString(R.string.paynicorn_pay_rechharge_order_des), activity.amountWithCurrency, activity.appName, activity.rechargeAmount + GlobalCache.getInstance().virtualCurrency, activity.orderId);
            activity.descriptionView.setText(description);

            activity.currencyAmountView.setText(activity.amountWithCurrency);

            CheckPaymentActivity.loadPaymethodList(activity, activity.countryCode, localCurrencyRsp.currency);

        } else {
            if (localCurrencyRsp.code.equals(ObjectCallBack.RESULT_LOGIN_CODE) && activity.shouldRefresh) {
                // jump to login
                activity.startLogin();
            }
        }
    }
}
