/*
 * Handles the bind-phone reply sent from NewFriendsActivity. Code "200" reloads the pending
 * requests, and the login code opens the login screen through BannerUtils. Any other code shows
 * the server message as a toast on the application context. A network failure shows the view
 * model's error instead.
 */
package com.transsion.pay.paysdk.account.activity;

import com.transsion.pay.paysdk.account.bean.BindPhoneRsp;
import com.transsion.pay.paysdk.account.banner.util.BannerUtils;
import com.transsion.pay.paysdk.account.utils.ToastUtil;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;

import okhttp3.Call;

public class NewFriendsBindPhoneCallBack extends ObjectCallBack<BindPhoneRsp> {
    public final NewFriendsActivity activity;

    public NewFriendsBindPhoneCallBack(NewFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, int code, String message) {
        activity.viewModel.showNetworkError(activity);
    }

    @Override
    public void onResponse(Call call, BindPhoneRsp object) {
        BindPhoneRsp rsp = object;
        if (rsp.code.equals(String.valueOf(200))) {
            NewFriendsActivity.reloadRequests(activity);
        } else if (rsp.code.equals(ObjectCallBack.RESULT_LOGIN_CODE)) {
            // jump to login
            BannerUtils.startLoginActivity(activity);
        } else {
            ToastUtil.showToast(activity.getApplicationContext(), rsp.message);
        }
    }
}
