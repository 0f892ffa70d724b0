/*
 * Handles the server reply to a login request. The waiting dialog is closed before anything else.
 * A failed call or a null reply shows a network error, and a reply without a token shows the
 * server message as a toast. A reply that carries an access token is saved to shared preferences,
 * and then LoginViewModel.navigateAfterLogin continues with the accountName given at construction.
 */
package com.transsion.pay.paysdk.account.viewmodel;

import android.app.Activity;

import com.transsion.pay.paysdk.account.bean.LoginRsp;
import com.transsion.pay.paysdk.account.utils.ToastUtil;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;
import com.transsion.pay.paysdk.manager.utils.SPUtils;

import okhttp3.Call;

public class AccountLoginCallBack extends ObjectCallBack<LoginRsp> {
    public final LoginViewModel model;
    public final Activity activity;
    public final String accountName;

    public AccountLoginCallBack(LoginViewModel model, Activity activity, String accountName) {
        this.model = model;
        this.activity = activity;
        this.accountName = accountName;
    }

    @Override
    public void onFailure(Call call, int errorCode, String errorMessage) {
        model.dismissWaitingDialog();
        model.showNetworkError(activity);
    }

    @Override
    public void onResponse(Call call, LoginRsp rsp) {
        model.dismissWaitingDialog();
        if (rsp == null) {
            model.showNetworkError(activity);
            return;
        }
        // A reply that arrived but has no account info or no access token counts as a rejected
        // login, so only rsp.message is shown and nothing is stored.
        if (rsp.accountInfo == null || rsp.accountInfo.accessToken == null) {
            ToastUtil.showToast(activity.getApplicationContext(), rsp.message);
            return;
        }
        //登录成功
        String loginRspString = PayUtil.toJson(rsp);
        // The whole reply is saved as JSON under sp_account_info and the token on its own under
        // ACCESS_TOKEN, which LocationPermissionListener reads back for its requests.
        SPUtils.setParam(activity, "sp_account_info", loginRspString);
        SPUtils.setParam(activity, "ACCESS_TOKEN", rsp.accountInfo.accessToken);
        // The last argument is the inverse of needPwd, so a reply with needPwd false passes true.
        model.navigateAfterLogin(accountName, activity, !rsp.accountInfo.needPwd);
    }
}
