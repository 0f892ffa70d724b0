/*
 * Parses a transaction list where each entry carries account, type, amount, currency, status,
 * names and time fields.
 */
package com.transsion.pay.paysdk.account.bean;

import com.google.gson.annotations.SerializedName;
import com.transsion.pay.paysdk.manager.net.BaseRsp;

import java.math.BigDecimal;
import java.util.List;

public class TxnRsp extends BaseRsp {

    @SerializedName("data")
    public List<TxnQueryDto> data;

    public static class TxnQueryDto {

        @SerializedName("accountNo")
        public String accountNo;
        @SerializedName("txnType")
        public String txnType;
        /**
         * BigDecimal keeps the amount's decimal digits exactly, so 0.1 stays 0.1 instead of
         * becoming a binary approximation.
         */
        @SerializedName("amount")
        public BigDecimal amount;
        @SerializedName("currency")
        public String currency;
        /**
         * Boxed; null when status is absent, so check for null before unboxing.
         */
        @SerializedName("status")
        public Integer status;
        @SerializedName("statusDesc")
        public String statusDesc;
        @SerializedName("mediumName")
        public String mediumName;
        @SerializedName("orderDescription")
        public String orderDescription;
        @SerializedName("cpName")
        public String cpName;
        @SerializedName("orderTime")
        public String orderTime;


        @SerializedName("fundingDirection")
        public String fundingDirection;

        @SerializedName("txnId")
        public String txnId;
        @SerializedName("appName")
        public String appName;

        /**
         * The field is named phone but is filled from the JSON key nickName.
         */
        @SerializedName("nickName")
        public String phone;
        @SerializedName("count")
        public int count;

        public boolean noData;

    }
}
