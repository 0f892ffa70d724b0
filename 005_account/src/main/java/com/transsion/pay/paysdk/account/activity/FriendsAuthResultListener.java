/*
 * Listener given to MyFriendsActivity's auth-code login. When the reply code is "200", it reloads
 * the friends list with the isFirst flag chosen at construction and then loads new friends. Any
 * other code is ignored.
 */
package com.transsion.pay.paysdk.account.activity;

import com.transsion.pay.paysdk.manager.inter.AuthcodeLoginResultListener;
import com.transsion.pay.paysdk.manager.net.AuthCodeRsp;

/**
 * from friends list activity
 */
public class FriendsAuthResultListener implements AuthcodeLoginResultListener {
    public final boolean isFirst;
    public final MyFriendsActivity activity;

    public FriendsAuthResultListener(MyFriendsActivity activity, boolean isFirst) {
        this.activity = activity;
        this.isFirst = isFirst;
    }

    @Override
    public void authResult(AuthCodeRsp rsp) {
        if (rsp.code.equals(String.valueOf(200))) {
            MyFriendsActivity.reloadFriends(activity, isFirst);
            activity.loadNewFriends();
        }
    }
}
