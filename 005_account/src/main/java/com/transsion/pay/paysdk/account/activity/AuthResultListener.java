package com.transsion.pay.paysdk.account.activity;

import com.transsion.pay.paysdk.manager.inter.AuthcodeLoginResultListener;
import com.transsion.pay.paysdk.manager.net.AuthCodeRsp;

import java.net.HttpURLConnection;

/**
 * The AddFriendActivity argument is not kept, and authResult compares the code with "200" without
 * using the result.
 */
public class AuthResultListener implements AuthcodeLoginResultListener {
    public AuthResultListener(AddFriendActivity addFriendActivity) {
    }

    @Override
    public void authResult(AuthCodeRsp response) {
        response.code.equals(String.valueOf(HttpURLConnection.HTTP_OK));
    }
}
