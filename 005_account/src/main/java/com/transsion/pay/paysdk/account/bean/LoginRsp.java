/*
 * Carries the login result: accountInfo holds the customer number, access token and profile
 * fields, read directly after Gson parsing.
 */
package com.transsion.pay.paysdk.account.bean;

import com.google.gson.annotations.SerializedName;
import com.transsion.pay.paysdk.manager.net.BaseRsp;

import java.io.Serializable;

public class LoginRsp extends BaseRsp implements Serializable {

    @SerializedName("accountInfo")
    public AccountInfoDTO accountInfo;

    /**
     * Also Serializable, so serializing a LoginRsp carries accountInfo along with it.
     */
    public static class AccountInfoDTO implements Serializable {

        @SerializedName("customerNo")
        public String customerNo;
        @SerializedName("accessToken")
        public String accessToken;
        @SerializedName("phone")
        public String phone;
        @SerializedName("headPicture")
        public String headPicture;
        @SerializedName("nickName")
        public String nickName;
        @SerializedName("isVerify")
        public Boolean isVerify;
        /**
         * level, needPwd, birthday and gender are primitives: a missing key yields 0 or false,
         * indistinguishable from a sent zero.
         */
        @SerializedName("level")
        public int level;

        @SerializedName("needPwd")
        public boolean needPwd;

        @SerializedName("birthday")
        public long birthday;
        @SerializedName("gender")
        public int gender;
    }
}
