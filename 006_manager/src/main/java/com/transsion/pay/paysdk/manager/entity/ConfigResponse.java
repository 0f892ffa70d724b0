/*
 * Gson model of the pay config reply. DataDTO carries the numeric pay and adjust modes and the
 * matchDown flag. The nested ad types carry picture and target links. AdDetailDTO alone has
 * behaviour: it opens its link through DeepLinkUtils.
 */
package com.transsion.pay.paysdk.manager.entity;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.transsion.pay.paysdk.manager.net.NetRsp;
import com.transsion.pay.paysdk.manager.utils.DeepLinkUtils;

import java.util.List;

/**
 * Reply of URL_CONFIG: the game's pay settings that startPay applies, and its ads.
 */
public class ConfigResponse extends NetRsp {
    @SerializedName("data")
    public DataDTO data;

    public static class DataDTO {
        @SerializedName("payMode")
        public int payMode;
        @SerializedName("adjustMode")
        public int adjustMode;
        @SerializedName("matchDown")
        public boolean matchDown;

        public static class AdVO {
            /**
             * Boxed, so an absent locationId stays null rather than reading as 0.
             */
            @SerializedName("locationId")
            public Integer locationId;
            @SerializedName("details")
            public List<AdDetailDTO> details;
        }

        public static class AdDetailDTO {
            @SerializedName("picUrl")
            public String picUrl;
            @SerializedName("skipUrl")
            public String skipUrl;

            /** Opens the ad's page. */
            public void startAction(Activity activity) {
                // A null or empty skipUrl makes startAction do nothing.
                if (!TextUtils.isEmpty(skipUrl)) {
                    DeepLinkUtils.openDeeplink(activity, skipUrl);
                }
            }
        }
    }
}
