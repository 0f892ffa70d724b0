/*
 * Holds Gson-parsed response data for a payment check: a list of entries, each carrying an icon
 * URL, auth type, identity fields and a wallet name, read directly through public fields.
 */
package com.transsion.pay.paysdk.account.bean;

import com.google.gson.annotations.SerializedName;
import com.transsion.pay.paysdk.manager.net.BaseRsp;

import java.util.List;

public class CheckPaymentRsp extends BaseRsp {

    @SerializedName("list")
    public List<ListDTO> list;

    public static class ListDTO {

        @SerializedName("iconUrl")
        public String iconUrl;
        @SerializedName("authType")
        public String authType;
        @SerializedName("infoSubjectId")
        public Integer infoSubjectId;
        @SerializedName("cnic")
        public String cnic;
        @SerializedName("phone")
        public String phone;
        @SerializedName("email")
        public String email;
        @SerializedName("cardNo")
        public String cardNo;
        @SerializedName("walletName")
        public String walletName;
    }
}
