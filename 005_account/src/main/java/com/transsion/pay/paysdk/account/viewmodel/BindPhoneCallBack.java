/*
 * Handles the reply to a phone-binding request and picks the next step from rsp.code. Code 200
 * either opens the set-payment-password prompt or finishes login. The login-required code starts
 * an auth-code login, 101056 shows a dialog that offers mergePhone, and any other code shows the
 * server message. Every branch, including a network failure, first closes the model's waiting
 * dialog, and the fields carry the phone, area code, currency and fromType into whichever step
 * follows.
 */
package com.transsion.pay.paysdk.account.viewmodel;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.transsion.pay.paysdk.account.R;
import com.transsion.pay.paysdk.account.activity.SetPayPwPromptActivity;
import com.transsion.pay.paysdk.account.bean.BindPhoneRsp;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;
import com.transsion.pay.paysdk.manager.utils.CommonDialog;

import okhttp3.Call;

public class BindPhoneCallBack extends ObjectCallBack<BindPhoneRsp> {

    public final LoginViewModel model;
    public final boolean needSetPayPassword;
    public final String fromType;
    public final Activity activity;
    public final String phone;
    public final int areaCode;
    public final String currency;

    public BindPhoneCallBack(LoginViewModel model, boolean needSetPayPassword, String fromType, Activity activity, String phone, int areaCode, String currency) {
        this.model = model;
        this.needSetPayPassword = needSetPayPassword;
        this.fromType = fromType;
        this.activity = activity;
        this.phone = phone;
        this.areaCode = areaCode;
        this.currency = currency;
    }

    @Override
    public void onFailure(Call call, int errorCode, String errorMessage) {
        model.dismissWaitingDialog();
        Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(Call obj, BindPhoneRsp rsp) {
        model.dismissWaitingDialog();
        // The server code is a string, so success is a match on the text "200".
        if (rsp.code.equals(String.valueOf(200))) {
            if (needSetPayPassword) {
                // The listener reaches the prompt activity through a static field, not the intent,
                // and it is set before startActivityForResult so it is in place when the prompt
                // opens.
                SetPayPwPromptActivity.pendingCallback = new SetPayPwResultListener(this);
                Intent intent = new Intent(activity, SetPayPwPromptActivity.class);
                intent.putExtra("sms_code_phone", phone);
                intent.putExtra("sms_code_areacode", areaCode);
                intent.putExtra("sms_code_currency", currency);
                intent.putExtra("sms_code_fromtype", fromType);
                // The four extras carry the bind details to the prompt, and its result returns to
                // activity under request code 444.
                activity.startActivityForResult(intent, 444);
            } else {
                // fromType is passed as the first argument of navigateAfterLogin.
                model.navigateAfterLogin(fromType, activity, false);
            }
        } else if (rsp.code.equals(ObjectCallBack.RESULT_LOGIN_CODE)) {
            // A reply equal to ObjectCallBack.RESULT_LOGIN_CODE starts a new auth-code login
            // through the model instead of finishing the bind.
            model.handleAuthCodeLogin(activity, new BindAuthCodeListener(this));
        } else if (rsp.code.equals("101056")) {//phone 已绑定
            // The dialog is rebuilt for each response, so its text and callback use the current
            // phone and activity.
            String content = String.format(activity.getString(R.string.dialog_bind_account), phone);
            String okText = activity.getString(R.string.ok);
            // OK on this dialog calls mergePhone again with empty strings for the last two
            // arguments (see BindAccountDialogCallBack).
            model.bindDialog = new CommonDialog(activity, content, okText,
                    new BindAccountDialogCallBack(model, activity, phone, areaCode, fromType));
            model.bindDialog.show();
        } else {
            // For any other code the toast text is the server message as received.
            Toast.makeText(activity, rsp.message, Toast.LENGTH_SHORT).show();
        }
    }
}
