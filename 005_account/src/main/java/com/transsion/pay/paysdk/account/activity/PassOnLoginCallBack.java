/*
 * Handles the account-info reply for PassOnActivity. On code "200" it stores the phone as
 * accountType, then passes the level and the inverted needPwd flag to showTransferPrompt with
 * action "set_pw_type_pay". On the login code it runs the auth-code login with a
 * PassOnAuthListener, which refreshes the balance afterwards. Network failures show the view
 * model's error, and a null reply is ignored.
 */
package com.transsion.pay.paysdk.account.activity;

import com.transsion.pay.paysdk.account.bean.LoginRsp;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;

import okhttp3.Call;

public class PassOnLoginCallBack extends ObjectCallBack<LoginRsp> {
    public final PassOnActivity activity;

    public PassOnLoginCallBack(PassOnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, int code, String message) {
        activity.viewModel.showNetworkError(activity);
    }

    @Override
    public void onResponse(Call call, LoginRsp object) {
        LoginRsp result = object;
        if (result == null) {
            return;
        }
        LoginRsp rsp = result;
        if (rsp.code.equals(String.valueOf(200))) {
            if (rsp.accountInfo != null) {
                activity.accountType = rsp.accountInfo.phone;
            }
            PassOnActivity.showTransferPrompt(activity, "set_pw_type_pay", rsp.accountInfo.level, !rsp.accountInfo.needPwd);
        } else if (rsp.code.equals(ObjectCallBack.RESULT_LOGIN_CODE)) {
            activity.viewModel.handleAuthCodeLogin(activity, new PassOnAuthListener(activity));
        }
    }
}
