/*
 * Holds recharge limits and a list of wallet-currency amounts; the min and max amounts stay
 * strings.
 */
package com.transsion.pay.paysdk.account.bean;

import com.google.gson.annotations.SerializedName;
import com.transsion.pay.paysdk.manager.net.BaseRsp;

import java.util.List;

public class RechargeRsp extends BaseRsp{

    @SerializedName("extraOutput")
    public String extraOutput;
    @SerializedName("maxAmount")
    public String maxAmount;
    @SerializedName("minAmount")
    public String minAmount;
    /**
     * Bound to the JSON key amountList.
     */
    @SerializedName("amountList")
    public List<ConvertDTO> currencyConvert;

    public static class ConvertDTO {

        @SerializedName("walletCurrency")
        public String walletCurrency;
        @SerializedName("walletCurrencyValue")
        public String walletCurrencyValue;

        public boolean isOther;
    }
}
