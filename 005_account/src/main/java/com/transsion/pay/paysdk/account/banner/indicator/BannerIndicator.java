/*
 * Contract for an indicator: the View to place over the banner, and the config whose fields drive
 * its layout and drawing.
 */
package com.transsion.pay.paysdk.account.banner.indicator;

import android.view.View;

import androidx.annotation.NonNull;

import com.transsion.pay.paysdk.account.banner.config.BannerIndicatorConfig;

public interface BannerIndicator {
    @NonNull
    View getIndicatorView();

    BannerIndicatorConfig getIndicatorConfig();
}
