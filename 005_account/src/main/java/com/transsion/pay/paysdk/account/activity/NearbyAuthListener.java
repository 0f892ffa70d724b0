/*
 * Auth-code login listener for NearbyPeopleActivity. When the reply code is "200" it reloads the
 * nearby list through reloadFriends, and any other code leaves the screen unchanged.
 */
package com.transsion.pay.paysdk.account.activity;

import com.transsion.pay.paysdk.manager.inter.AuthcodeLoginResultListener;
import com.transsion.pay.paysdk.manager.net.AuthCodeRsp;

public class NearbyAuthListener implements AuthcodeLoginResultListener {
    public final NearbyPeopleActivity activity;

    public NearbyAuthListener(NearbyPeopleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void authResult(AuthCodeRsp rsp) {
        if (rsp.code.equals(String.valueOf(200))) {
            NearbyPeopleActivity.reloadFriends(activity);
        }
    }
}
