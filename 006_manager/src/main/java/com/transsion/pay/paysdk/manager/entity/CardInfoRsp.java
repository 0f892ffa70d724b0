/*
 * Gson-mapped response whose "data" array becomes a list of coupon activity entries, each with an
 * activity id, refer code and coupon type as strings. The rest of the response shape is inherited
 * from NetRsp.
 */
package com.transsion.pay.paysdk.manager.entity;

import com.google.gson.annotations.SerializedName;
import com.transsion.pay.paysdk.manager.net.NetRsp;

import java.io.Serializable;
import java.util.List;

public class CardInfoRsp extends NetRsp implements Serializable {
        @SerializedName("data")
        public List<CouponActivityDto> data;

        /**
         * Static nested, so Gson can build it without an enclosing instance.
         */
        public static class CouponActivityDto{
                @SerializedName("activityId")
                public String activityId;
                @SerializedName("referCode")
                public String referCode;
                @SerializedName("couponType")
                public String couponType;
        }
}
