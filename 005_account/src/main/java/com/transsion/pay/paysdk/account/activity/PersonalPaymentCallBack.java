/*
 * Handles the reply to a personal payment request made from CheckPaymentActivity. It first closes
 * the waiting dialog that the screen's view model opened. A 200 reply with a usable web URL opens
 * that URL in the SDK web view. A 200 reply without one returns from the screen. The login code
 * starts login, and any other code is toasted. Network failure shows the view model's network
 * error.
 */
package com.transsion.pay.paysdk.account.activity;

import android.text.TextUtils;
import android.widget.Toast;

import com.transsion.pay.paysdk.account.bean.AccountRequest;
import com.transsion.pay.paysdk.account.bean.PaymentRsp;
import com.transsion.pay.paysdk.manager.ApiConsts;
import com.transsion.pay.paysdk.manager.GlobalCache;
import com.transsion.pay.paysdk.manager.PaynicornWebviewH5;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;
import com.transsion.pay.paysdk.manager.utils.NetworkUtils;

import okhttp3.Call;

public class PersonalPaymentCallBack extends ObjectCallBack<PaymentRsp> {
    /**
     * The request is kept only so its cpFrontPage value can be put into a cookie before the web
     * page opens.
     */
    public final AccountRequest.PaymentRequest request;
    public final CheckPaymentActivity activity;

    public PersonalPaymentCallBack(CheckPaymentActivity activity, AccountRequest.PaymentRequest request) {
        this.activity = activity;
        this.request = request;
    }

    @Override
    public void onFailure(Call call, int code, String message) {
        // The dialog is closed before the error is shown, so the error is not hidden behind the
        // waiting dialog.
        activity.viewModel.dismissWaitingDialog();
        activity.viewModel.showNetworkError(activity);
    }

    @Override
    public void onResponse(Call call, PaymentRsp object) {
        PaymentRsp result = object;
        // The waiting dialog is closed before any branch, including a null result.
        activity.viewModel.dismissWaitingDialog();
        if (result != null) {
            PaymentRsp rsp = result;
            // The code is compared as the string "200".
            if (rsp.code.equals(String.valueOf(200))) {
                // The literal text "null" is treated the same as an empty URL.
                if (!TextUtils.isEmpty(rsp.webUrl) && !TextUtils.equals("null", rsp.webUrl)) {
                    // The cookie is synced before the web page launches, so the page load carries
                    // cpFrontPage.
                    NetworkUtils.syncCookie(activity, ApiConsts.HOST_TPLOGIN, "cpFrontPage=" + request.cpFrontPage);
                    // GlobalCache.increaseSeq() gives each launch a new sequence number.
                    PaynicornWebviewH5.ahaLaunchActivity(false, activity, rsp.webUrl, GlobalCache.increaseSeq(), "", "", false, null);
                } else {
                    // A 200 with no usable URL leaves the screen.
                    activity.onBackPressed();
                }
            } else if (rsp.code.equals(ObjectCallBack.RESULT_LOGIN_CODE)) {
                // The screen's own startLogin is used here, not BannerUtils.
                activity.startLogin();
            } else {
                // Any other code shows the server message as a toast.
                Toast.makeText(activity, rsp.message, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
