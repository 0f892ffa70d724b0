/*
 * Handles the avatar upload response. On code "200" it sends the uploaded file URL with the stored
 * access token as an update-info request. UpdateInfoCallback then handles that request's outcome.
 * A non-200 response or a transport failure removes the waiting dialog here, and the login code
 * starts re-authorization instead.
 */
package com.transsion.pay.paysdk.account.viewmodel;

import android.app.Activity;

import com.transsion.pay.paysdk.account.bean.AccountRequest;
import com.transsion.pay.paysdk.account.bean.UploadFileRsp;
import com.transsion.pay.paysdk.account.utils.ToastUtil;
import com.transsion.pay.paysdk.manager.ApiConsts;
import com.transsion.pay.paysdk.manager.GlobalCache;
import com.transsion.pay.paysdk.manager.net.okhttp.NetClient;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.utils.SPUtils;

import okhttp3.Call;

public class UploadAvatarCallback extends ObjectCallBack<UploadFileRsp> {
    public final MyQRCodeViewModel model;
    public final Activity activity;

    public UploadAvatarCallback(MyQRCodeViewModel model, Activity activity) {
        this.model = model;
        this.activity = activity;
    }


    @Override
    public void onResponse(Call call, UploadFileRsp object) {
        UploadFileRsp rsp = object;
        // Codes are compared as strings: "200" means success, ObjectCallBack.RESULT_LOGIN_CODE starts re-authorization,
        // and anything else shows the server message.
        if (rsp.code.equals(String.valueOf(200))) {
            AccountRequest.UpdateInfoRequest request = new AccountRequest.UpdateInfoRequest();

            // The uploaded file's URL becomes the new headPicture, while the other request fields
            // keep their defaults.
            request.headPicture = rsp.url;

            // The token comes from the same key that LogoutCallback clears, so after a logout an
            // empty string is sent.
            request.accessToken = SPUtils.getParam(activity, "ACCESS_TOKEN", "");

            // The waiting dialog stays up across this second request, and UpdateInfoCallback
            // dismisses it when that request ends.
            NetClient.secureProtocolRequestPost(PayUtil.toJson(request),
                    ApiConsts.URL_UPDATEINFO, new UpdateInfoCallback(model, activity));


        } else if (rsp.code.equals(ObjectCallBack.RESULT_LOGIN_CODE)) {
            // 重新授权
            model.handleAuthCodeLogin(activity, new AuthCodeIgnoreListener(this));
        } else {
            // 上传文件失败，toast提示
            ToastUtil.showToast(GlobalCache.getInstance().mContext, rsp.message);
            // 移除控制层加载框
            model.dismissWaitingDialog();
        }
    }

    @Override
    public void onFailure(Call call, int errorCode, final String errorMsg) {

        // A transport failure shows the model's network error, where a non-200 response shows the
        // server message instead.
        model.showNetworkError(activity);
        // 移除控制层加载框
        model.dismissWaitingDialog();

    }
}
