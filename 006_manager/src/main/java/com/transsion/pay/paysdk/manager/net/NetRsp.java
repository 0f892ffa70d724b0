/*
 * Gson model of a response whose JSON keys are code and message, both kept as strings.
 */
package com.transsion.pay.paysdk.manager.net;

import com.google.gson.annotations.SerializedName;

/**
 * Network response base structure
 */
public class NetRsp {
    @SerializedName("code")
    public String code;

    @SerializedName("message")
    public String message;
}
