/*
 * Holds a payment query result: status, txnId, completeTime and extra output as strings, with
 * result as an int.
 */
package com.transsion.pay.paysdk.account.bean;

import com.google.gson.annotations.SerializedName;
import com.transsion.pay.paysdk.manager.net.BaseRsp;

public class PaymentQuestRsp  extends BaseRsp{

    @SerializedName("status")
    public String status;
    /**
     * An int, so a missing result reads as 0 and a non-numeric value makes Gson fail the parse.
     */
    @SerializedName("result")
    public int result;
    @SerializedName("extraOutput")
    public String extraOutput;
    @SerializedName("txnId")
    public String txnId;
    @SerializedName("completeTime")
    public String completeTime;
}
