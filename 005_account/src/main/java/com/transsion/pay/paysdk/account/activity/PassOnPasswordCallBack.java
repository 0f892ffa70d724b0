/*
 * Password prompt callback for PassOnActivity that hands the entered password straight to
 * transferWithPassword. Closing the prompt does nothing.
 */
package com.transsion.pay.paysdk.account.activity;

import com.transsion.pay.paysdk.manager.inter.PasswordCallBack;

public class PassOnPasswordCallBack implements PasswordCallBack {
    public final PassOnActivity activity;

    public PassOnPasswordCallBack(PassOnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void getPassword(String password) {
        PassOnActivity.transferWithPassword(activity, password);
    }

    @Override
    public void close() {

    }
}
