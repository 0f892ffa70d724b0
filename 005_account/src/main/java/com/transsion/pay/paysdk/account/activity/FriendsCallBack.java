/*
 * Handles the friends list response for MainActivity. A "200" response is cached as JSON under
 * "sp_main_friend" and applied, the login code sends the user to login, and other codes or a null
 * response do nothing. On failure the friends result is applied as null, and a network error
 * appears only when the activity has no balance items to show.
 */
package com.transsion.pay.paysdk.account.activity;

import com.transsion.pay.paysdk.account.bean.FriendsRsp;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.utils.SPUtils;

import okhttp3.Call;

public class FriendsCallBack extends ObjectCallBack<FriendsRsp> {
    public final MainActivity activity;

    public FriendsCallBack(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, int i, String s) {
        MainActivity.applyFriendsResult(activity, null, false);
        if (activity.balanceItems == null || activity.balanceItems.size() <= 0) {
            activity.viewModel.showNetworkError(activity);
        }
    }

    @Override
    public void onResponse(Call call, FriendsRsp friendsRsp) {
        if (friendsRsp != null) {
            if (friendsRsp.code.equals(String.valueOf(200))) {
                String toJson = PayUtil.toJson(friendsRsp);
                SPUtils.setParam(activity, "sp_main_friend", toJson);
                MainActivity.applyFriendsResult(activity, friendsRsp, false);
            } else if (friendsRsp.code.equals(ObjectCallBack.RESULT_LOGIN_CODE)) {
                MainActivity.requireLogin(activity);
            }
        }
    }


}
