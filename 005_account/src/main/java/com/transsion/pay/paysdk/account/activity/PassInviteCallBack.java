/*
 * Handles the reply to passing a friend invite, parsed into a BindPhoneRsp. On success it
 * refreshes both friend lists of the owning MyFriendsActivity. A login code sends the user to the
 * login screen. Anything else, including a network failure, is silently ignored.
 */
package com.transsion.pay.paysdk.account.activity;

import com.transsion.pay.paysdk.account.bean.BindPhoneRsp;
import com.transsion.pay.paysdk.account.banner.util.BannerUtils;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;

import okhttp3.Call;

public class PassInviteCallBack extends ObjectCallBack<BindPhoneRsp> {
    public final MyFriendsActivity activity;

    public PassInviteCallBack(MyFriendsActivity activity) {
        this.activity = activity;
    }

    /**
     * A network failure shows nothing and leaves both lists unchanged.
     */
    @Override
    public void onFailure(Call call, int code, String message) {
    }

    @Override
    public void onResponse(Call call, BindPhoneRsp object) {
        BindPhoneRsp rsp = object;
        // The server code is a string, so it is compared with the text "200" rather than with a
        // number.
        if (rsp.code.equals(String.valueOf(200))) {
            // On success, both the new-friend requests and the friends list are refreshed.
            MyFriendsActivity.reloadNewFriends(activity);
            // The true argument is passed to loadFriends as part of the refresh.
            activity.loadFriends(true);
        } else {
            // Code 101041 sends the user to login, and other error codes show nothing.
            if (rsp.code.equals(ObjectCallBack.RESULT_LOGIN_CODE)) {
                // jump to login
                BannerUtils.startLoginActivity(activity);
            }
        }
    }
}
