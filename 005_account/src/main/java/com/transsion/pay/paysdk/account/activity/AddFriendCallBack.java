/*
 * Handles the reply to an add-friend request through the activity's view model: a failure shows
 * the network error, and a reply leads to a toast or to a retry after login.
 */
package com.transsion.pay.paysdk.account.activity;

import com.transsion.pay.paysdk.account.R;
import com.transsion.pay.paysdk.account.bean.BindPhoneRsp;
import com.transsion.pay.paysdk.account.utils.ToastUtil;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;

import java.net.HttpURLConnection;

import okhttp3.Call;

/**
 * Reply handler for addFriend. The waiting dialog is always dismissed first, whatever the outcome.
 */
public class AddFriendCallBack extends ObjectCallBack<BindPhoneRsp> {
    public final AddFriendActivity activity;

    public AddFriendCallBack(AddFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, int code, String msg) {
        // Every transport failure gets the same generic error; the code and msg passed in are not
        // shown.
        activity.viewModel.dismissWaitingDialog();
        activity.viewModel.showNetworkError(activity);
    }

    @Override
    public void onResponse(Call call, BindPhoneRsp response) {
        activity.viewModel.dismissWaitingDialog();
        // The code is compared as a string. "200" shows the success toast, ObjectCallBack.RESULT_LOGIN_CODE calls
        // retryRequest, and anything else shows the server message.
        if (response.code.equals(String.valueOf(HttpURLConnection.HTTP_OK))) {
            // The toast uses the application context rather than the activity.
            ToastUtil.showSuccessToast(activity.getApplicationContext(), activity.getString(R.string.successful_apply));
        } else if (response.code.equals(ObjectCallBack.RESULT_LOGIN_CODE)) {
            AddFriendActivity.retryRequest(activity);
        } else {
            ToastUtil.showToast(activity.getApplicationContext(), response.message);
        }
    }
}
