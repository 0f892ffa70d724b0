/*
 * Parses search results as a list of groups, each with an isFriend flag and a list of matching
 * people.
 */
package com.transsion.pay.paysdk.account.bean;

import com.google.gson.annotations.SerializedName;
import com.transsion.pay.paysdk.manager.net.BaseRsp;

import java.util.List;

public class SearchFriendsRsp extends BaseRsp {

    @SerializedName("data")
    public List<DataDto> data;

    public static class DataDto {

        @SerializedName("isFriend")
        public boolean isFriend;
        /**
         * Elements are FriendsRsp.FriendsRspDto, not the FriendsRspDto nested below, so they also
         * carry distance and noData.
         */
        @SerializedName("list")
        public List<FriendsRsp.FriendsRspDto> list;


        public static class FriendsRspDto {

            @SerializedName("phone")
            public String phone;
            @SerializedName("nickName")
            public String nickName;

            @SerializedName("remarkName")
            public String remarkName;
            @SerializedName("headPicture")
            public String headPicture;
            @SerializedName("customerNo")
            public String customerNo;
            @SerializedName("isFriend")
            public boolean isFriend;

        }
    }
}
