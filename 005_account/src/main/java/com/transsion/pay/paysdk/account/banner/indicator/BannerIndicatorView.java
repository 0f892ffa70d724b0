/*
 * Base indicator view that owns a fresh BannerIndicatorConfig and an anti-aliased Paint that
 * subclasses draw with. getIndicatorView turns the config's gravity mode and margins into
 * FrameLayout parameters and then returns the view itself. Config changes therefore affect
 * placement only if they are made before that call.
 */
package com.transsion.pay.paysdk.account.banner.indicator;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.transsion.pay.paysdk.account.banner.config.BannerIndicatorConfig;

public class BannerIndicatorView extends View implements BannerIndicator {
    public BannerIndicatorConfig config;
    public Paint paint;

    public BannerIndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.config = new BannerIndicatorConfig();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0);
        // The normal color is only the starting paint color; DotIndicatorView sets the color again
        // for each dot in onDraw.
        paint.setColor(config.getNormalColor());
    }


    @NonNull
    @Override
    public View getIndicatorView() {
        // When the indicator is not visible, the layout parameters are left as they are, but the
        // view is still returned.
        if (config.visible) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

            // Modes 0, 1 and 2 put the indicator at the bottom start, bottom center (the config
            // default) and bottom end. Any other value leaves gravity at the
            // FrameLayout.LayoutParams default.
            switch (config.gravityMode) {
                case 0:
                    params.gravity = Gravity.START | Gravity.BOTTOM;
                    break;
                case 1:
                    params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                    break;
                case 2:
                    params.gravity = Gravity.END | Gravity.BOTTOM;
                    break;
            }

            // getMargins creates defaultMargin on every side the first time it is called, unless
            // margins was already assigned.
            params.leftMargin = config.getMargins().left;
            params.rightMargin = config.getMargins().right;
            params.topMargin = config.getMargins().top;
            params.bottomMargin = config.getMargins().bottom;

            setLayoutParams(params);
        }

        return this;
    }

    @Override
    public BannerIndicatorConfig getIndicatorConfig() {
        return config;
    }
}
