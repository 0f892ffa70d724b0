/*
 * Parses the new-friends list, where each entry has an int id, a picture, a name and an int state.
 */
package com.transsion.pay.paysdk.account.bean;

import com.google.gson.annotations.SerializedName;
import com.transsion.pay.paysdk.manager.net.BaseRsp;

import java.util.List;

public class NewFriendsRsp extends BaseRsp{

    @SerializedName("list")
    public List<FriendsRspDto> data;


    public static class FriendsRspDto {

        @SerializedName("id")
        public int id;
        @SerializedName("headPicture")
        public String headPicture;
        /**
         * Filled from the JSON key remarkName despite the field name nickName.
         */
        @SerializedName("remarkName")
        public String nickName;

        @SerializedName("state")
        public int state;

    }
}
