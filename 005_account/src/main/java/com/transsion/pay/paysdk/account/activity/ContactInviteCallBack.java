/*
 * Handles the reply to a contact invite sent from ContactActivity, using that screen's view model
 * for the error and login paths.
 */
package com.transsion.pay.paysdk.account.activity;

import com.transsion.pay.paysdk.account.R;
import com.transsion.pay.paysdk.account.bean.BindPhoneRsp;
import com.transsion.pay.paysdk.account.utils.ToastUtil;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;

import okhttp3.Call;

/**
 * "200" shows a success toast. ObjectCallBack.RESULT_LOGIN_CODE calls handleAuthCodeLogin with a listener that acts on no
 * result. Any other code shows the server's message.
 */
public class ContactInviteCallBack extends ObjectCallBack<BindPhoneRsp> {

    public final ContactActivity activity;

    public ContactInviteCallBack(ContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, int errorCode, String message) {
        // Every failure shows the same network error, whatever the errorCode or message.
        activity.viewModel.showNetworkError(activity);
    }

    @Override
    public void onResponse(Call call, BindPhoneRsp response) {
        // Codes are compared as strings: String.valueOf(200) is "200", so a reply code of "0200"
        // would fall through to the toast branch.
        if(response.code.equals(String.valueOf(200))){
            // The success toast uses the application context rather than the activity.
            ToastUtil.showSuccessToast(activity.getApplicationContext(),
                    activity.getString(R.string.successful_apply));
        }else if(response.code.equals(ObjectCallBack.RESULT_LOGIN_CODE)){
            activity.viewModel.handleAuthCodeLogin(activity,new
                    NoOpAuthResultListener(activity));
        }else{
            // The server's message is shown as it was sent.
            ToastUtil.showToast(activity.getApplicationContext(),
                    response.message);
        }
    }
}
