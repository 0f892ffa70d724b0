package com.transsion.pay.paysdk.account.activity;

import com.transsion.pay.paysdk.account.bean.BindPhoneRsp;
import com.transsion.pay.paysdk.account.utils.ToastUtil;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;

import okhttp3.Call;

/**
 * Handles the reply to choosing "no show". The waiting dialog is dismissed first on every path.
 * "200" shows the server message and reloads account info, ObjectCallBack.RESULT_LOGIN_CODE restarts auth-code login, and
 * any other code only shows the server message.
 */
public class NoShowSelectCallback extends ObjectCallBack<BindPhoneRsp> {
    public final NoShowClickListener clickListener;

    public NoShowSelectCallback(NoShowClickListener eventListener) {
        this.clickListener = eventListener;
    }

    @Override
    public void onFailure(Call call, int errorCode, String msg) {
        clickListener.activity.viewModel.dismissWaitingDialog();
        clickListener.activity.viewModel.showNetworkError(clickListener.activity);

    }

    @Override
    public void onResponse(Call call, BindPhoneRsp bindPhoneRsp) {
        clickListener.activity.viewModel.dismissWaitingDialog();
        if (bindPhoneRsp.code.equals(String.valueOf(200))) {
            ToastUtil.showSuccessToast(clickListener.activity.getApplicationContext(), bindPhoneRsp.message);
            clickListener.activity.loadAccountInfo();
        } else if (bindPhoneRsp.code.equals(ObjectCallBack.RESULT_LOGIN_CODE)) {
            PersonDataActivity.observeAccountInfo(clickListener.activity);
        } else {
            ToastUtil.showToast(clickListener.activity.getApplicationContext(), bindPhoneRsp.message);
        }
    }
}
