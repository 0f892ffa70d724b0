/*
 * Holds a payment request's response fields, including txnId, orderId and a webUrl, all as
 * Gson-filled strings.
 */
package com.transsion.pay.paysdk.account.bean;

import com.google.gson.annotations.SerializedName;
import com.transsion.pay.paysdk.manager.net.BaseRsp;

public class PaymentRsp extends BaseRsp{

    @SerializedName("status")
    public String status;
    @SerializedName("txnId")
    public String txnId;
    @SerializedName("webUrl")
    public String webUrl;

    @SerializedName("extraOutput")
    public String extraOutput;
    @SerializedName("orderId")
    public String orderId;
    /**
     * A String here, unlike the int result in PaymentQuestRsp.
     */
    @SerializedName("result")
    public String result;
}
