package com.transsion.pay.paysdk.manager.net;

import com.google.gson.annotations.SerializedName;

/**
 * Uses the same responseCode and responseMessage keys as BaseRsp, plus "data".
 */
public class PaynicornOauthRsp {
    /**
     * Return code
     */
    @SerializedName("responseCode")
    public String code;

    /**
     * Return message
     */
    @SerializedName("responseMessage")
    public String message;

    /**
     * Authorization code supplied in the response data
     */
    @SerializedName("data")
    public String authCode;


}
