/*
 * Links the confirmation dialog shown by AddFriendActivity to an invite SMS request. Cancelling
 * only closes the dialog, while confirming sends an invite to the typed number and then closes the
 * dialog.
 */
package com.transsion.pay.paysdk.account.activity;

import com.transsion.pay.paysdk.manager.inter.CommonDialogCallBack;

public class AddFriendDialogCallBack implements CommonDialogCallBack {
    public final AddFriendActivity activity;

    public AddFriendDialogCallBack(AddFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void close() {
        activity.registerDialog.dismiss();
    }

    @Override
    public void ok() {
        // The waiting dialog is dismissed before the request; AddFriendCallBack dismisses it again
        // when the reply arrives.
        activity.viewModel.dismissWaitingDialog();
        // Integer.parseInt throws NumberFormatException if areaCode is not a plain integer, and
        // the dialog then stays open.
        activity.viewModel.sendInviteSms(
                Integer.parseInt(activity.areaCode),
                activity.phoneInput.getText().toString(),
                activity,
                new AddFriendCallBack(activity));
        activity.registerDialog.dismiss();
    }
}
