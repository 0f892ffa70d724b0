/*
 * Handles the reply to the bind-phone check. A "200" reply either opens the bind confirmation or,
 * when data is false, starts a captcha request through VerifyImageCallBack. "101055" shows a
 * dialog naming the number. A failure shows the network error, and no waiting dialog is closed on
 * this path.
 */
package com.transsion.pay.paysdk.account.activity;

import com.transsion.pay.paysdk.account.R;
import com.transsion.pay.paysdk.account.bean.BindPhoneRsp;
import com.transsion.pay.paysdk.manager.ApiConsts;
import com.transsion.pay.paysdk.manager.net.okhttp.NetClient;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;
import com.transsion.pay.paysdk.manager.utils.CommonDialog;

import okhttp3.Call;

/**
 * Handles the check of whether the entered phone number can be bound.
 */
public class BindPhoneCheckCallBack extends ObjectCallBack<BindPhoneRsp> {
    public final BindAccountActivity activity;

    /**
     * Instantiates a new Bind phone call-back.
     *
     * @param activity the activity
     */
    public BindPhoneCheckCallBack(BindAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, int i, String s) {
        // The failure's code and message are not used; only the generic network error appears.
        activity.loginViewModel.showNetworkError(activity);
    }

    @Override
    public void onResponse(Call call, BindPhoneRsp bindPhoneRsp) {
        // A null reply, or a code other than "200" and "101055", leaves the screen unchanged.
        if (bindPhoneRsp != null) {
            if (bindPhoneRsp.code.equals(String.valueOf(200))) {
                // If data is true, the bind confirmation is shown for the entered phone. If false,
                // a captcha is fetched first.
                if (bindPhoneRsp.data) {
                    // The phone is read from the field now, so the dialog shows any edit the user
                    // made while the request was pending.
                    String phone = activity.phoneEditText.getText().toString();
                    // A non-numeric areaCode throws NumberFormatException here, before the dialog
                    // is shown.
                    Integer.parseInt(activity.areaCode);
                    activity.showBindDialog(activity, phone);
                } else {
                    // The waiting dialog opens here and stays up while the captcha request runs.
                    activity.loginViewModel.showWaitingDialog(activity);
                    // Passes false where the retry dialog passes true.
                    VerifyImageCallBack verifyImageCallBack = new VerifyImageCallBack(activity, false);
                    // The captcha request sends an empty string as its body, just as
                    // FixPwActivity's send-code tap does.
                    String json = "";
                    NetClient.secureProtocolRequestPost(json,
                            ApiConsts.URL_GET_VERIFY_IMAGE, verifyImageCallBack);
                }
            } else if (bindPhoneRsp.code.equals("101055")) {
                // Code "101055" means the number is already used. The number is formatted into the
                // message, and either dialog action finishes the screen.
                String pendText = activity.getResources().getString(R.string.paynicorn_pay_phone_number_already_used);
                // String.format puts the typed phone into the resource text's placeholder.
                pendText = String.format(pendText, activity.phoneEditText.getText().toString());
                // Any exception while building or showing the dialog is only logged.
                try {
                    // The dialog is kept in activity.confirmDialog, so the activity can reach it
                    // later.
                    activity.confirmDialog = new CommonDialog(activity, pendText, activity.getString(R.string.ok), true,
                            new BindAccountDialogCallBack(activity));
                    activity.confirmDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
