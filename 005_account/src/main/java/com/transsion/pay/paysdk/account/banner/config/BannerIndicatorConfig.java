package com.transsion.pay.paysdk.account.banner.config;

import androidx.annotation.ColorInt;

/**
 * Mutable settings that the indicator views read on every layout and draw. All sizes are px.
 */
public class BannerIndicatorConfig {
    public boolean visible;
    public int gravityMode;
    public Margins margins;

    /**
     * onDraw highlights the dot whose index equals currentIndex. A count of 1 or less draws
     * nothing.
     */
    public int count;
    public int currentIndex;

    public int spacing;
    public int normalDiameter;
    public int selectedDiameter;
    public @ColorInt
    int normalColor;
    public @ColorInt
    int selectedColor;

    public BannerIndicatorConfig() {
        int tinyGap = BannerDimens.tinyGap;
        int smallGap = BannerDimens.smallGap;

        // ARGB colors with alpha 0x88, about half opaque: translucent white for normal dots,
        // translucent black for the selected one.
        this.normalColor = 0x88FFFFFF;
        this.selectedColor = 0x88000000;

        // BannerIndicatorView maps 0, 1 and 2 to start, center and end along the bottom, so 1
        // centers the dots horizontally.
        this.gravityMode = 1;
        this.spacing = BannerDimens.spacing;
        this.normalDiameter = BannerDimens.normalDiameter;
        this.selectedDiameter = BannerDimens.selectedDiameter;

        this.visible = true;
    }

    public static class Margins {
        public int left;
        public int top;
        public int right;
        public int bottom;

        /**
         * Constructs new instance with given left, top, right, and bottom attributes in px.
         *
         * @param left   the margin on the left side
         * @param top    the margin on the top side
         * @param right  the margin on the right side
         * @param bottom the margin on the bottom side
         */
        public Margins(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }

    /**
     * Created lazily with defaultMargin on every side. The same instance is returned afterwards,
     * so edits to it persist.
     */
    public Margins getMargins() {
        if (margins == null) {
            margins = new Margins(
                    BannerDimens.defaultMargin,
                    BannerDimens.defaultMargin,
                    BannerDimens.defaultMargin,
                    BannerDimens.defaultMargin
            );
        }
        return margins;
    }

    public int getNormalColor() {
        return normalColor;
    }

    public int getNormalDiameter() {
        return normalDiameter;
    }

    public int getSelectedDiameter() {
        return selectedDiameter;
    }
}
