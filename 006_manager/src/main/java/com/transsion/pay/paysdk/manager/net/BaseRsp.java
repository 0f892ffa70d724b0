package com.transsion.pay.paysdk.manager.net;

import com.google.gson.annotations.SerializedName;

/**
 * Network response base structure
 */
public class BaseRsp {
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
}
