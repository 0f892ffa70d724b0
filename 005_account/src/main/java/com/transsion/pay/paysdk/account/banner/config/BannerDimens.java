/*
 * Indicator sizes in pixels, converted once from dp in the static block using the system display
 * density. They are fixed at class load and serve as the defaults BannerIndicatorConfig copies.
 */
package com.transsion.pay.paysdk.account.banner.config;

import com.transsion.pay.paysdk.account.banner.util.BannerUtils;

public class BannerDimens {
    public static final int normalDiameter;
    public static final int selectedDiameter;
    public static final int spacing;
    public static final int defaultMargin;
    public static final int smallGap;
    public static final int tinyGap;

    static {
        normalDiameter = BannerUtils.dpToPx(5);
        selectedDiameter = BannerUtils.dpToPx(7);
        spacing = BannerUtils.dpToPx(5);
        defaultMargin = BannerUtils.dpToPx(5);
        smallGap = BannerUtils.dpToPx(3);
        tinyGap = BannerUtils.dpToPx(3);
    }
}
