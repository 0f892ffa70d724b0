/*
 * Each instance is made for one gender dialog on one PersonDataActivity. The request it builds
 * sets only gender. Passing itself to MaleSelectCallback lets the reply handler reach both the
 * screen and the dialog.
 */
package com.transsion.pay.paysdk.account.activity;

import android.app.Dialog;
import android.view.View;

import com.transsion.pay.paysdk.account.bean.AccountRequest;

/**
 * Gender option male in the bottom dialog: closes the dialog and sends gender 1 as the
 * profile update; MaleSelectCallback handles the reply.
 */
public class MaleClickListener implements View.OnClickListener {
    public final PersonDataActivity activity;
    public final Dialog dialog;

    public MaleClickListener(PersonDataActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog closes before the request is sent, so a slow reply cannot leave it open.
        dialog.dismiss();
        AccountRequest.UpdateInfoRequest request = new AccountRequest.UpdateInfoRequest();
        request.gender = 1;
        activity.viewModel.updateInfo(activity, request, new MaleSelectCallback(this));
    }
}
