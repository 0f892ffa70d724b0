package com.transsion.pay.paysdk.account.activity;

import com.transsion.pay.paysdk.account.bean.BindPhoneRsp;
import com.transsion.pay.paysdk.account.utils.ToastUtil;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;

import okhttp3.Call;

/**
 * Handles the reply to a birthdate change. The waiting dialog is dismissed first either way. "200"
 * shows the message and reloads account info. Every other code, ObjectCallBack.RESULT_LOGIN_CODE included, only shows the
 * server message.
 */
public class BirthdateUpdateCallback extends ObjectCallBack<BindPhoneRsp> {
    public final BirthdateSetListener listener;

    public BirthdateUpdateCallback(BirthdateSetListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(Call call, int errorCode, String msg) {
        listener.activity.viewModel.dismissWaitingDialog();
        listener.activity.viewModel.showNetworkError(listener.activity);
    }

    @Override
    public void onResponse(Call call, BindPhoneRsp bindPhoneRsp) {
        listener.activity.viewModel.dismissWaitingDialog();
        if (bindPhoneRsp.code.equals(String.valueOf(200))) {
            ToastUtil.showSuccessToast(listener.activity.getApplicationContext(), bindPhoneRsp.message);
            listener.activity.loadAccountInfo();
        } else {
            ToastUtil.showToast(listener.activity.getApplicationContext(), bindPhoneRsp.message);
        }
    }
}
