/*
 * Callback for BindAccountActivity's bind dialog: ok() dismisses it, shows the waiting dialog and
 * posts an empty JSON body to fetch a verify image, handled by VerifyImageCallBack with its flag
 * true; close() dismisses and finishes the activity.
 */
package com.transsion.pay.paysdk.account.activity;

import com.transsion.pay.paysdk.manager.ApiConsts;
import com.transsion.pay.paysdk.manager.inter.CommonDialogCallBack;
import com.transsion.pay.paysdk.manager.net.okhttp.NetClient;

public class BindAccountRetryCallBack implements CommonDialogCallBack {
    public final BindAccountActivity activity;

    public BindAccountRetryCallBack(BindAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok() {
        activity.bindDialog.dismiss();
        activity.loginViewModel.showWaitingDialog(activity);
        VerifyImageCallBack verifyImageCallBack = new VerifyImageCallBack(activity, true);
        String json = "";
        NetClient.secureProtocolRequestPost(json,
                ApiConsts.URL_GET_VERIFY_IMAGE, verifyImageCallBack);
    }

    @Override
    public void close() {
        activity.bindDialog.dismiss();
        activity.finish();
    }
}
