/*
 * Gson model of a secure-protocol reply: code and message, an RSA public key as a string, and
 * clientRandomLength, an int that stays 0 when the key is absent.
 */
package com.transsion.pay.paysdk.manager.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SecureProtocolResponse implements Serializable {
    @SerializedName("code")
    public String code;
    @SerializedName("message")
    public String message;
    @SerializedName("rsaPublicKey")
    public String rsaPublicKey;
    @SerializedName("clientRandomLength")
    public int clientRandomLength;
}
