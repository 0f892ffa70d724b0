package com.transsion.pay.paysdk.account.activity;

import com.transsion.pay.paysdk.manager.inter.CommonDialogCallBack;
import com.transsion.pay.paysdk.manager.utils.Consts;

/**
 * The type Login exit call-back.
 */
public class LoginExitCallBack implements CommonDialogCallBack {
    public final LoginActivity activity;

    /**
     * Instantiates a new Login exit call-back.
     *
     * @param activity the activity
     */
    public LoginExitCallBack(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok() {
        // Both actions clear Consts.loginFromBalance, but only close also finishes the login
        // screen.
        activity.loginDialog.dismiss();
        Consts.loginFromBalance = false;
    }

    @Override
    public void close() {
        activity.loginDialog.dismiss();
        activity.finish();
        Consts.loginFromBalance = false;
    }
}
