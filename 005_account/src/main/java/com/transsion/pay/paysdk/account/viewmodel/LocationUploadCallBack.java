/*
 * Receives the reply of a location upload, typed as BindPhoneRsp. Both overrides return without
 * acting on the reply, the error code or the message.
 */
package com.transsion.pay.paysdk.account.viewmodel;

import com.transsion.pay.paysdk.account.bean.BindPhoneRsp;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;

import okhttp3.Call;

/**
 * Response callback for the location upload; the view model passed to the constructor is not
 * kept.
 */
public class LocationUploadCallBack extends ObjectCallBack<BindPhoneRsp> {

    public LocationUploadCallBack(MyFriendsViewModel model) {
    }

    @Override
    public void onResponse(Call call, BindPhoneRsp object) {

        BindPhoneRsp rsp = object;
    }

    @Override
    public void onFailure(Call call, int errorCode, final String errorMsg) {
    }
}
