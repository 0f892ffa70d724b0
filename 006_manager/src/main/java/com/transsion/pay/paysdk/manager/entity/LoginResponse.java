/*
 * Gson model of a login reply with a code and message. The nested LoginInfo adds a token with its
 * expiry time, read from "tokenExpire".
 */
package com.transsion.pay.paysdk.manager.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class LoginResponse {
    @SerializedName("code")
    public String code;
    @SerializedName("message")
    public String msg;

    public static class LoginInfo extends LoginResponse{

        @SerializedName("token")
        public String token;
        @SerializedName("tokenExpire")
        /** token的过期时间,毫秒时间戳 */
        public long validTime;

        /**
         * Needs a non-null info, a non-empty token, and a current time in ms no later than
         * validTime. With validTime 1000, a current time of 1000 still passes and 1001 fails.
         */
        public static boolean isValid(LoginInfo info){
            return info != null
                    && !TextUtils.isEmpty(info.token)
                    && System.currentTimeMillis() <= info.validTime;
        }
    }


}
