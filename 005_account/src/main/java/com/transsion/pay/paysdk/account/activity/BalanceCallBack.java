/*
 * Handles the balance reply that CheckPaymentLoginCallBack requests once the chosen payment item
 * needs no password step, and forwards that item to CheckPaymentActivity. A network failure shows
 * the view model's error. Code "200" passes the needPassword flag of each account in the cached
 * virtual currency to handlePaymentSelection. The login code asks the activity to log in.
 */
package com.transsion.pay.paysdk.account.activity;

import com.transsion.pay.paysdk.account.bean.BalanceRsp;
import com.transsion.pay.paysdk.account.bean.CheckPaymentRsp;
import com.transsion.pay.paysdk.manager.GlobalCache;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;

import okhttp3.Call;

public class BalanceCallBack extends ObjectCallBack<BalanceRsp> {
    public final CheckPaymentRsp.ListDTO item;
    public final CheckPaymentActivity activity;

    public BalanceCallBack(CheckPaymentActivity activity, CheckPaymentRsp.ListDTO item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onFailure(Call call, int code, String message) {
        activity.viewModel.showNetworkError(activity);
    }

    @Override
    public void onResponse(Call call, BalanceRsp object) {
        BalanceRsp rsp = object;
        if (rsp.code.equals(String.valueOf(200))) {
            if (rsp.accounts != null && rsp.accounts.size() > 0) {
                for (int i = 0; i < rsp.accounts.size(); i++) {
                    // Only accounts in GlobalCache's virtualCurrency count. If several match,
                    // handlePaymentSelection runs once per match. If none match, or the list is
                    // null or empty, nothing happens.
                    if (rsp.accounts.get(i).currencyCode.equals(GlobalCache.getInstance().virtualCurrency)) {
                        boolean needPassword = rsp.accounts.get(i).needPassword;
                        CheckPaymentActivity.handlePaymentSelection(activity, item, needPassword);
                    }
                }
            }
        } else if (rsp.code.equals(ObjectCallBack.RESULT_LOGIN_CODE)) {
            CheckPaymentActivity.triggerLogin(activity);
        }
    }
}
