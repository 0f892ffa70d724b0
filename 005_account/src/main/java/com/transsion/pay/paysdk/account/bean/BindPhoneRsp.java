/*
 * Response whose data key maps to a primitive boolean, false when absent.
 */
package com.transsion.pay.paysdk.account.bean;

import com.google.gson.annotations.SerializedName;
import com.transsion.pay.paysdk.manager.net.BaseRsp;

public class BindPhoneRsp extends BaseRsp{

    @SerializedName("data")
    public boolean data;

}
