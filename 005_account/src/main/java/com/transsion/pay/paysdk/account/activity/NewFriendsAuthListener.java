/*
 * Auth-code login listener for NewFriendsActivity. A reply code of "200" reloads the pending
 * requests through reloadRequests, and any other code is ignored.
 */
package com.transsion.pay.paysdk.account.activity;

import com.transsion.pay.paysdk.manager.inter.AuthcodeLoginResultListener;
import com.transsion.pay.paysdk.manager.net.AuthCodeRsp;

public class NewFriendsAuthListener implements AuthcodeLoginResultListener {
    public final NewFriendsActivity activity;

    public NewFriendsAuthListener(NewFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void authResult(AuthCodeRsp rsp) {
        if (rsp.code.equals(String.valueOf(200))) {
            NewFriendsActivity.reloadRequests(activity);
        }
    }
}
