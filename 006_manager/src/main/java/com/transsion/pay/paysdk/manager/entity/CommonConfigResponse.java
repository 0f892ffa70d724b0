/*
 * Gson model of the common config reply. DataDTO holds pay-app deep links, agreement links, SMS
 * text and a minimum amount. It also holds nested lists of activity banners, templated banners and
 * alternative pay apps. Fields absent from the JSON keep Java defaults: strings, lists and maps
 * arrive as null, booleans as false and ints as 0, so readers must check for null.
 */
package com.transsion.pay.paysdk.manager.entity;

import com.google.gson.annotations.SerializedName;
import com.transsion.pay.paysdk.manager.net.NetRsp;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Reply of URL_COMMON_CONFIG: the pay-app links, banners and options that DeepLinkUtils keeps.
 */
public class CommonConfigResponse extends NetRsp {
    @SerializedName("data")
    public DataDTO data;

    public static class DataDTO {
        @SerializedName("downloadDpUrl")
        public String downloadDpUrl;
        @SerializedName("updateDpUrl")
        public String updateDpUrl;
        @SerializedName("apkPackage")
        public String apkPackage;
        @SerializedName("skipUrl")
        public String skipUrl;
        /**
         * BigDecimal keeps the sent amount exact, scale included; for example 0.10 stays 0.10,
         * where a double would give 0.1.
         */
        @SerializedName("minAmount")
        public BigDecimal minAmount;
        @SerializedName("userAgreementUrl")
        public String userAgreementUrl;
        @SerializedName("privacyAgreementUrl")
        public String privacyAgreementUrl;
        @SerializedName("smsContent")
        public String smsContent;
        @SerializedName("updateAppName")
        public String updateAppName;
        @SerializedName("advertiseTargetUrl")
        public String advertiseTargetUrl;
        /**
         * A missing useWebview reads as false.
         */
        @SerializedName("useWebview")
        public boolean useWebview;
        /** Country code to the phone top-up page of that country. */
        @SerializedName("topupSupportCountrysMap")
        public Map<String, String> topupSupportCountrysMap;
        /**
         * Null, not empty, when the reply has no bannerList key.
         */
        @SerializedName("bannerList")
        public List<ActivityBannerVO> bannerList;
        @SerializedName("templateBannerList")
        public List<TemplateBannerVO> templateBannerList;
        @SerializedName("alternativeList")
        public List<AlternativeListVO> alternativeList;
        @SerializedName("discountDetailList")
        public List<DiscountDetailVO> discountDetailList;

        public static class ActivityBannerVO {
            @SerializedName("picUrl")
            public String picUrl;
            @SerializedName("skipUrl")
            public String skipUrl;
        }

        /** type 1: a banner card of activityBanners; type 0: the wallet card with this id. */
        public static class TemplateBannerVO {
            /**
             * An absent type reads as 0, which selects the wallet card, and id then also reads as
             * 0.
             */
            @SerializedName("type")
            public int type;
            @SerializedName("id")
            public int id;
            @SerializedName("height")
            public int height;
            /**
             * Only meaningful for type 1 cards; it may be null on others.
             */
            @SerializedName("activityBanners")
            public List<ActivityBannerVO> activityBanners;
        }

        /** A pay app other than the default one that can pay the order. */
        public static class AlternativeListVO {
            @SerializedName("deeplinkPakName")
            public String deeplinkPakName;
            @SerializedName("deeplinkSkipUrl")
            public String deeplinkSkipUrl;
            @SerializedName("appName")
            public String appName;
            @SerializedName("appIcon")
            public String appIcon;
            /** Lowest version code of the app that can pay. */
            @SerializedName("versionNo")
            public int versionNo;

            /**
             * Two entries are equal when package name and skip URL match, even if appName, appIcon
             * or versionNo differ. For example, entries with the same package and link but version
             * codes 10 and 20 collapse to one in a HashSet.
             */
            @Override
            public boolean equals(Object o) {
                // instanceof also rejects null and accepts subclasses.
                if (!(o instanceof AlternativeListVO)) {
                    return false;
                }
                AlternativeListVO other = (AlternativeListVO) o;
                return Objects.equals(deeplinkPakName, other.deeplinkPakName)
                        && Objects.equals(deeplinkSkipUrl, other.deeplinkSkipUrl);
            }

            /**
             * Hashes exactly the fields equals compares, so equal entries share a hash. A field
             * added to one method needs adding to the other.
             */
            @Override
            public int hashCode() {
                return Objects.hash(deeplinkPakName, deeplinkSkipUrl);
            }
        }

        public static class DiscountDetailVO {
        }
    }
}
