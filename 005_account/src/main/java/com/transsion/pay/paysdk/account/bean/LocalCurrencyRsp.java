/*
 * Holds a Gson-parsed currency lookup: status, extra output, and the currency code and amount as
 * unparsed strings.
 */
package com.transsion.pay.paysdk.account.bean;

import com.google.gson.annotations.SerializedName;
import com.transsion.pay.paysdk.manager.net.BaseRsp;

public class LocalCurrencyRsp extends BaseRsp {

    @SerializedName("status")
    public String status;
    @SerializedName("extraOutput")
    public String extraOutput;
    @SerializedName("currency")
    public String currency;
    @SerializedName("amount")
    public String amount;
}
