/*
 * Handles the logout response. On code "200" it clears the stored account info and access token,
 * opens the login screen and finishes the activity.
 */
package com.transsion.pay.paysdk.account.viewmodel;

import android.app.Activity;

import com.transsion.pay.paysdk.account.banner.util.BannerUtils;
import com.transsion.pay.paysdk.account.bean.BindPhoneRsp;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;
import com.transsion.pay.paysdk.manager.utils.SPUtils;

import okhttp3.Call;

/**
 * 登出请求回调
 */
public class LogoutCallback extends ObjectCallBack<BindPhoneRsp> {

    public final Activity activity;

    public LogoutCallback(MyViewModel myViewModel, Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call call, BindPhoneRsp object) {
        BindPhoneRsp rsp = object;
        // Any other code leaves the user signed in on this page. A null code throws on equals.
        if (rsp.code.equals(String.valueOf(200))) {
            // 1.清除用户本地保存信息
            if (activity != null) {
                // Empty strings overwrite these keys; UploadAvatarCallback reads ACCESS_TOKEN from
                // the same key, so after logout it gets an empty token.
                SPUtils.setParam(activity, "sp_account_info", "");
                SPUtils.setParam(activity, "ACCESS_TOKEN", "");
            }

            // 2.跳转登录页面
            BannerUtils.startLoginActivity(activity);

            // 3.关闭当前页面
            activity.finish();
        }
    }

    @Override
    public void onFailure(Call call, int errorCode, final String errorMsg) {
    }
}
