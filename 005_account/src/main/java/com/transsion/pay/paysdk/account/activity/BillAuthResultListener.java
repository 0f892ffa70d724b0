/*
 * Reacts to an auth-code login result by reloading the BIllActivity's bills, but only when the
 * response code string equals "200"; every other code is ignored.
 */
package com.transsion.pay.paysdk.account.activity;

import com.transsion.pay.paysdk.manager.inter.AuthcodeLoginResultListener;
import com.transsion.pay.paysdk.manager.net.AuthCodeRsp;

public class BillAuthResultListener implements AuthcodeLoginResultListener {
    public final BIllActivity activity;
    public BillAuthResultListener(BIllActivity activity){
        this.activity  = activity;
    }

    @Override
    public void authResult(AuthCodeRsp authCodeRsp) {
        if(authCodeRsp.code.equals(String.valueOf(200))){
            BIllActivity.reloadBills(activity);
        }
    }

}
