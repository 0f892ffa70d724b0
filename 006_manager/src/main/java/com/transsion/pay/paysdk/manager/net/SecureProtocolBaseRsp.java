/*
 * Gson model holding responseCode, responseMessage and a content string, all read as strings from
 * the JSON response.
 */
package com.transsion.pay.paysdk.manager.net;

import com.google.gson.annotations.SerializedName;

/**
 * Network response base structure
 */
public class SecureProtocolBaseRsp {
    @SerializedName("responseCode")
    public String responseCode;

    @SerializedName("responseMessage")
    public String responseMessage;

    @SerializedName("content")
    public String content;

}
