/*
 * Dialog callback for PassOnActivity: its OK button opens the bind-account screen with the stored
 * action string, and closing the dialog does nothing.
 */
package com.transsion.pay.paysdk.account.activity;

import com.transsion.pay.paysdk.account.banner.util.BannerUtils;
import com.transsion.pay.paysdk.manager.inter.CommonDialogCallBack;

public class PassOnDialogCallBack implements CommonDialogCallBack {
    public final String action;
    public final PassOnActivity activity;

    public PassOnDialogCallBack(PassOnActivity activity, String action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void ok() {
        BannerUtils.startBindAccountActivity(activity, action);
    }

    @Override
    public void close() {

    }
}
