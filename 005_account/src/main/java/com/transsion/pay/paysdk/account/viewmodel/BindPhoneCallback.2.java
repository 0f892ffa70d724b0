package com.transsion.pay.paysdk.account.viewmodel;

import com.transsion.pay.paysdk.account.bean.BindPhoneRsp;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;

import okhttp3.Call;

/**
 * Response callback for a bind-phone request; the view model passed to the constructor is not
 * kept.
 */
public class BindPhoneCallback extends ObjectCallBack<BindPhoneRsp> {

    public BindPhoneCallback(MyFriendsViewModel model) {
    }

    @Override
    public void onResponse(Call call, Object object) {

        BindPhoneRsp rsp = (BindPhoneRsp) object;
    }

    @Override
    public void onFailure(Call call, int errorCode, final String errorMsg) {
    }
}
