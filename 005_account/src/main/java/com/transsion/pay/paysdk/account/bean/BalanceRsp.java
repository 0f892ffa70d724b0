/*
 * Balance response parsed by Gson into a list of account entries, each holding server fields plus
 * unannotated list and flag fields. TxnQueryDto is a nested transaction shape declared here. The
 * class is Parcelable, but writeToParcel writes no fields and CREATOR rebuilds an instance with
 * default values, so accounts is null after parceling.
 */
package com.transsion.pay.paysdk.account.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.transsion.pay.paysdk.manager.entity.CommonConfigResponse;
import com.transsion.pay.paysdk.manager.net.BaseRsp;

import java.math.BigDecimal;
import java.util.List;

public class BalanceRsp extends BaseRsp implements Parcelable {

    @SerializedName("accounts")
    public List<AccountsDTO> accounts;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static class AccountsDTO {
        @SerializedName("accountNumber")
        public String accountNumber;
        @SerializedName("accountName")
        public String accountName;
        @SerializedName("subjectId")
        public String subjectId;
        /**
         * Boxed Booleans stay null when their key is missing, while the primitives topUpCurrency
         * and needPassword read as false.
         */
        @SerializedName("accountingSubject")
        public Boolean accountingSubject;
        @SerializedName("accountRole")
        public String accountRole;
        @SerializedName("accountType")
        public String accountType;
        @SerializedName("accountingElement")
        public String accountingElement;
        @SerializedName("accountState")
        public String accountState;
        @SerializedName("currencyCode")
        public String currencyCode;
        @SerializedName("accountSetting")
        public Boolean accountSetting;
        @SerializedName("createTime")
        public String createTime;
        @SerializedName("updateTime")
        public String updateTime;
        @SerializedName("updateUser")
        public String updateUser;
        /**
         * The balance is kept as the string sent by the server; no numeric parsing happens here.
         */
        @SerializedName("balance")
        public String balance;
        @SerializedName("topUpCurrency")
        public boolean topUpCurrency;
        @SerializedName("needPassword")
        public boolean needPassword;

        /**
         * The fields below carry no annotation; Gson still maps JSON keys with the same names, and
         * otherwise they keep null, false or 0 as initialised.
         */
        public List<TxnRsp.TxnQueryDto> data;
        public List<FriendsRsp.FriendsRspDto> friendData;
        public List<CommonConfigResponse.DataDTO.ActivityBannerVO> bannerData;

        public boolean isBill = false;
        public boolean isFriend = false;
        public boolean isBanner = false;
        public int bannerHight;
    }


    public static class TxnQueryDto{
        @SerializedName("txnType")
        public String txnType;

        @SerializedName("accountNo")
        public String accountNo;

        /**
         * BigDecimal holds the decimal amount exactly as written in the JSON, with no
         * floating-point rounding.
         */
        @SerializedName("amount")
        public BigDecimal amount;

        @SerializedName("orderDescription")
        public String orderDescription;

        @SerializedName("orderTime")
        public String orderTime;

        @SerializedName("appName")
        public String appName;

        @SerializedName("cpName")
        public String cpName;

        @SerializedName("txnId")
        public String txnId;

        /**
         * Declared as Integer, so a missing status reads as null rather than 0.
         */
        @SerializedName("status")
        public Integer status;

        @SerializedName("statusDesc")
        public String statusDesc;

        @SerializedName("mediumName")
        public String mediumName;

        @SerializedName("currency")
        public String currency;

        @SerializedName("fundingDirection")
        public String fundingDirection;

    }

    /**
     * createFromParcel ignores the parcel, and newArray allocates an array of nulls of the
     * requested size.
     */
    public static final Creator<BalanceRsp> CREATOR = new Creator<BalanceRsp>() {
        @Override
        public BalanceRsp createFromParcel(Parcel in) {
            return new BalanceRsp();
        }

        @Override
        public BalanceRsp[] newArray(int size) {
            return new BalanceRsp[size];
        }
    };
}
