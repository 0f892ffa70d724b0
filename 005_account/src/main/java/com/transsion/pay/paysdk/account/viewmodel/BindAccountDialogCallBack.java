/*
 * Button handler for the bind-account dialog that BindPhoneCallBack builds. Both buttons dismiss
 * model.bindDialog. OK also calls mergePhone with the phone, area code and fromType captured when
 * the dialog was made.
 */
package com.transsion.pay.paysdk.account.viewmodel;

import android.app.Activity;

import com.transsion.pay.paysdk.manager.inter.CommonDialogCallBack;

public class BindAccountDialogCallBack implements CommonDialogCallBack {
    public final LoginViewModel model;
    public final Activity activity;
    public final String phone;
    public final int areaCode;
    public final String fromType;

    public BindAccountDialogCallBack(LoginViewModel model, Activity activity, String phone, int areaCode, String fromType) {
        this.model = model;
        this.activity = activity;
        this.phone = phone;
        this.areaCode = areaCode;
        this.fromType = fromType;
    }

    @Override
    public void close() {
        // Dismisses through the shared model field rather than a reference of its own, so it
        // closes whichever dialog is stored there when the button is pressed.
        model.bindDialog.dismiss();
    }

    @Override
    public void ok() {
        model.bindDialog.dismiss();
        // Confirming re-runs mergePhone with the same phone and empty strings for the two trailing
        // arguments.
        model.mergePhone(activity, phone, areaCode, fromType, "", "");
    }
}
