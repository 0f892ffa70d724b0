/*
 * Both buttons of BindAccountActivity's confirm dialog act alike: each dismisses confirmDialog,
 * which must already be set, and then finishes the activity.
 */
package com.transsion.pay.paysdk.account.activity;

import com.transsion.pay.paysdk.manager.inter.CommonDialogCallBack;

public class BindAccountDialogCallBack implements CommonDialogCallBack {
    public final BindAccountActivity activity;

    public BindAccountDialogCallBack(BindAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok() {
        activity.confirmDialog.dismiss();
        activity.finish();
    }

    @Override
    public void close() {
        activity.confirmDialog.dismiss();
        activity.finish();
    }
}
