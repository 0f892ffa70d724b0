/*
 * Callback for BalanceActivity's bind-phone dialog: ok() opens the bind-account screen with the
 * stored pay type, then dismisses the activity's accountDialog, while close() does nothing.
 */
package com.transsion.pay.paysdk.account.activity;

import com.transsion.pay.paysdk.account.banner.util.BannerUtils;
import com.transsion.pay.paysdk.manager.inter.CommonDialogCallBack;

public class BalanceDialogCallBack implements CommonDialogCallBack {
    public final BalanceActivity activity;
    public final String payType;

    public BalanceDialogCallBack(BalanceActivity activity, String payType) {
        this.activity = activity;
        this.payType = payType;
    }

    @Override
    public void ok() {
        BannerUtils.startBindAccountActivity(activity, payType);
        activity.accountDialog.dismiss();
    }

    @Override
    public void close() {

    }
}
