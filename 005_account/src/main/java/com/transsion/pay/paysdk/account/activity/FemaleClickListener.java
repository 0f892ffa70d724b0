/*
 * Click handler for the female choice in the gender dialog.
 */
package com.transsion.pay.paysdk.account.activity;

import android.app.Dialog;
import android.view.View;

import com.transsion.pay.paysdk.account.bean.AccountRequest;

/**
 * Gender option female in the bottom dialog: closes the dialog and sends gender 0 as the
 * profile update; FemaleSelectCallback handles the reply.
 */
public class FemaleClickListener implements View.OnClickListener {
    public final PersonDataActivity activity;
    public final Dialog dialog;

    public FemaleClickListener(PersonDataActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog closes before the request is sent, so it is gone whatever the update's
        // outcome.
        dialog.dismiss();
        AccountRequest.UpdateInfoRequest request = new AccountRequest.UpdateInfoRequest();
        // Only gender is assigned before the request is sent; no other field of the request is set
        // here.
        request.gender = 0;
        activity.viewModel.updateInfo(activity, request, new FemaleSelectCallback(this));
    }
}
