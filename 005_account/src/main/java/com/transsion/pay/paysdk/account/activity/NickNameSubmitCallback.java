/*
 * Handles the server reply to a nickname change, reaching the activity and its view model through
 * the NickNameSubmitListener passed in. Both outcomes first close the waiting dialog, and a
 * network failure then shows the view model's network error.
 */
package com.transsion.pay.paysdk.account.activity;

import androidx.appcompat.app.AppCompatActivity;

import com.transsion.pay.paysdk.account.base.BaseViewModel;
import com.transsion.pay.paysdk.account.bean.BindPhoneRsp;
import com.transsion.pay.paysdk.account.utils.ToastUtil;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;

import okhttp3.Call;

public class NickNameSubmitCallback extends ObjectCallBack<BindPhoneRsp> {
    /**
     * Only its activity is used: for the view model, the toasts, the result code and finishing.
     */
    public final NickNameSubmitListener listener;
    public NickNameSubmitCallback(NickNameSubmitListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(Call call, int code, String msg) {
        ((BaseViewModel) listener.activity.viewModel).dismissWaitingDialog();
        ((BaseViewModel) listener.activity.viewModel).showNetworkError(listener.activity);
    }

    @Override
    public void onResponse(Call call, BindPhoneRsp response) {
        ((BaseViewModel) listener.activity.viewModel).dismissWaitingDialog();
        // On success, RESULT_OK tells the caller to refresh. ObjectCallBack.RESULT_LOGIN_CODE triggers auth-code re-login,
        // and any other code shows the server message.
        if (response.code.equals(String.valueOf(200))){
            // Shows the server's message before the screen closes.
            ToastUtil.showSuccessToast(listener.activity.getApplicationContext(), response.message);
            listener.activity.setResult(AppCompatActivity.RESULT_OK);
            listener.activity.finish();
        }else if (response.code.equals(ObjectCallBack.RESULT_LOGIN_CODE)) {
            ((BaseViewModel)listener.activity.viewModel).handleAuthCodeLogin(listener.activity, new FixNickNameAuthListener(listener.activity));
        }else {
            ToastUtil.showToast(listener.activity.getApplicationContext(), response.message);
        }
    }
}
