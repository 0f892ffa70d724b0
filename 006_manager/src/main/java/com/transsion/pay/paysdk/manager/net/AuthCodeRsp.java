/*
 * Gson model that reads the JSON fields code and message as strings.
 */
package com.transsion.pay.paysdk.manager.net;

import com.google.gson.annotations.SerializedName;

public class AuthCodeRsp {
    @SerializedName("code")
    public String code;

    @SerializedName("message")
    public String message;
}
