/*
 * Carries a Gson-parsed friend list, each entry holding contact, profile and friend-state fields
 * that callers read straight from public fields.
 */
package com.transsion.pay.paysdk.account.bean;

import com.google.gson.annotations.SerializedName;
import com.transsion.pay.paysdk.manager.net.BaseRsp;

import java.util.List;

public class FriendsRsp extends BaseRsp {

    /**
     * Bound to the JSON key list even though the Java field is named data.
     */
    @SerializedName("list")
    public List<FriendsRspDto> data;


    public static class FriendsRspDto {

        @SerializedName("phone")
        public String phone;
        @SerializedName("nickName")
        public String nickName;
        @SerializedName("remarkName")
        public String remarkName;
        @SerializedName("headPicture")
        public String headPicture;
        @SerializedName("distance")
        public String distance;
        @SerializedName("customerNo")
        public String customerNo;
        @SerializedName("isFriend")
        public boolean isFriend;
        public boolean noData;
    }
}
