/*
 * Processes a login reply after closing the waiting dialog. A failed call or null reply shows a
 * network error, and a reply without account info or token shows its message as a toast using the
 * activity itself. A reply with a token is saved as JSON under sp_account_info and as ACCESS_TOKEN
 * before navigateAfterLogin continues with accountName.
 */
package com.transsion.pay.paysdk.account.viewmodel;

import android.app.Activity;

import com.transsion.pay.paysdk.account.bean.LoginRsp;
import com.transsion.pay.paysdk.account.utils.ToastUtil;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.utils.SPUtils;

import okhttp3.Call;

public class SimpleLoginCallBack extends ObjectCallBack<LoginRsp> {

    public final LoginViewModel model;
    public final Activity activity;
    public final String accountName;

    public SimpleLoginCallBack(LoginViewModel model, Activity activity, String accountName) {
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
        // One combined check covers all three rejected cases, and the inner test then separates a
        // null reply (network error) from a reply without a token (server message).
        if (rsp == null || rsp.accountInfo == null || rsp.accountInfo.accessToken == null) {
            if (rsp != null) {
                ToastUtil.showToast(activity, rsp.message);
            } else {
                model.showNetworkError(activity);
            }
            return;
        }
        //登录成功
        String loginRspString = PayUtil.toJson(rsp);
        SPUtils.setParam(activity, "sp_account_info", loginRspString);
        SPUtils.setParam(activity, "ACCESS_TOKEN", rsp.accountInfo.accessToken);
        // needPwd is inverted, so a reply with needPwd true passes false.
        model.navigateAfterLogin(accountName, activity, !rsp.accountInfo.needPwd);
    }
}
