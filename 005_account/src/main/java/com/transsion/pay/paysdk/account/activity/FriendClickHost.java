/*
 * Keeps the friends screen that a friend-row click is meant to reach. The class defines no methods
 * of its own, and its only state is this screen reference.
 */
package com.transsion.pay.paysdk.account.activity;

import com.transsion.pay.paysdk.account.adapter.FriendsAdapter;

/**
 * Friend-row click listener, holding the screen that FriendsAdapter opens a tapped friend from.
 */
public class FriendClickHost implements FriendsAdapter.OnFriendClickListener {
    /**
     * Set once in the constructor and never changed afterwards.
     */
    public final MyFriendsActivity activity;

    public FriendClickHost(MyFriendsActivity activity) {
        this.activity = activity;
    }
}
