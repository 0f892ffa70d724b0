/*
 * Response describing bound payment means: the JSON data object maps to cardData and holds three
 * lists, for wallets, cards and operator wallets, each entry a small Gson-filled DTO. Parcelable
 * support writes nothing, and CREATOR returns an empty instance.
 */
package com.transsion.pay.paysdk.account.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.transsion.pay.paysdk.manager.net.BaseRsp;

import java.util.List;

public class BindInfoRsp extends BaseRsp implements Parcelable {

    /**
     * The field name differs from the key: Gson fills cardData from data, so the field can be
     * renamed safely, but changing the annotation changes what is parsed.
     */
    @SerializedName("data")
    public DataDTO cardData;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static class DataDTO {
        /**
         * Each list stays null, not empty, when its key is missing.
         */
        @SerializedName("walletVO")
        public List<WalletVODTO> walletVO;
        @SerializedName("cardVO")
        public List<CardVODTO> cardVO;
        @SerializedName("operatorWalletVO")
        public List<OperatorWalletVODTO> operatorWalletVO;

        public static class OperatorWalletVODTO {
            @SerializedName("bindNo")
            public String bindNo;
            @SerializedName("payMethod")
            public String payMethod;
            /**
             * isActive is a boxed Integer in all three entry types, so a missing key reads as
             * null, not 0.
             */
            @SerializedName("isActive")
            public Integer isActive;
            /**
             * Kept as the raw string from the response; nothing in this class parses it.
             */
            @SerializedName("mediumJson")
            public String mediumJson;
        }

        public static class WalletVODTO {
            @SerializedName("bindNo")
            public String bindNo;
            @SerializedName("payMethod")
            public String payMethod;
            @SerializedName("subjectCode")
            public String subjectCode;
            @SerializedName("channelCode")
            public String channelCode;
            @SerializedName("countryCode")
            public String countryCode;
            @SerializedName("currencyCode")
            public String currencyCode;
            @SerializedName("openId")
            public String openId;
            @SerializedName("spAccount")
            public String spAccount;
            @SerializedName("isActive")
            public Integer isActive;
        }

        public static class CardVODTO {
            @SerializedName("cardId")
            public String cardId;
            @SerializedName("countryCode")
            public String countryCode;
            @SerializedName("displayCardNo")
            public String displayCardNo;
            @SerializedName("displayEmail")
            public String displayEmail;
            @SerializedName("displayMobile")
            public String displayMobile;
            /**
             * The expiry parts are boxed Longs and stay null when the server omits them.
             */
            @SerializedName("expiredYear")
            public Long expiredYear;
            @SerializedName("expiredMonth")
            public Long expiredMonth;
            @SerializedName("expiredTime")
            public Long expiredTime;
            @SerializedName("isActive")
            public Integer isActive;
        }
    }

    /**
     * The parcel contents are ignored, so the result has cardData set to null.
     */
    public static final Creator<BindInfoRsp> CREATOR = new Creator<BindInfoRsp>() {
        @Override
        public BindInfoRsp createFromParcel(Parcel in) {
            return new BindInfoRsp();
        }

        @Override
        public BindInfoRsp[] newArray(int size) {
            return new BindInfoRsp[size];
        }
    };
}
