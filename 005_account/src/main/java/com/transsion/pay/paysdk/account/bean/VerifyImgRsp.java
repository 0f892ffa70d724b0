/*
 * Parses an image-verification response into one data object with integer x and y, a requestId and
 * originImage.
 */
package com.transsion.pay.paysdk.account.bean;

import com.google.gson.annotations.SerializedName;
import com.transsion.pay.paysdk.manager.net.BaseRsp;

public class VerifyImgRsp extends BaseRsp {

    @SerializedName("data")
    public VerifyImgRspDto data;

    public static class VerifyImgRspDto {

        /**
         * Primitive, so an absent x or y reads as 0.
         */
        @SerializedName("x")
        public int x;
        @SerializedName("y")
        public int y;
        @SerializedName("requestId")
        public String requestId;
        @SerializedName("originImage")
        public String originImage;
    }
}
