package com.transsion.pay.paysdk.account.activity;

import com.transsion.pay.paysdk.account.adapter.FriendsAdapter;

/**
 * Friend-row click listener, holding the screen that FriendsAdapter opens a tapped friend from.
 */
public class MyFriendsActivity$FriendClickHost implements FriendsAdapter.OnFriendClickListener {
    public final MyFriendsActivity val$activity;

    public MyFriendsActivity$FriendClickHost(MyFriendsActivity activity) {
        this.val$activity = activity;
    }
}
