/*
 * Draws one circle per config.count in a horizontal row, with the dot at currentIndex drawn larger
 * and in selectedColor. onMeasure reads the radii from the config again and sizes the view to fit
 * the row exactly. onDraw then walks left to right, advancing by each dot's diameter plus spacing.
 * With a count of 1 or less nothing is drawn and the default View measurement stands.
 */
package com.transsion.pay.paysdk.account.banner.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class DotIndicatorView extends BannerIndicatorView {
    public int normalRadius;
    public int selectedRadius;
    public int centerY;

    public DotIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.normalRadius = config.getNormalDiameter() / 2;
        this.selectedRadius = config.getSelectedDiameter() / 2;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (config.count <= 1) {
            return;
        }

        // Reading the diameters again here means changes made to the config after construction
        // take effect at the next measure.
        normalRadius = config.normalDiameter / 2;
        selectedRadius = config.selectedDiameter / 2;

        // The larger radius is used as the shared center line, so dots of both sizes are centered
        // vertically in a view as tall as the larger diameter.
        centerY = Math.max(selectedRadius, normalRadius);

        // One dot is selected and count - 1 are normal, each gap taking spacing. With count 3,
        // spacing 15, selected 21 and normal 15 px: 2*15 + 21 + 2*15 = 81 wide and 21 tall.
        int w = (config.count - 1) * config.spacing + config.selectedDiameter + config.normalDiameter * (config.count - 1);
        int h = Math.max(config.normalDiameter, config.selectedDiameter);
        setMeasuredDimension(w, h);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (config.count <= 1) {
            return;
        }

        float translateX = 0;
        for (int i = 0; i < config.count; i++) {

            paint.setColor(config.currentIndex == i ? config.selectedColor : config.normalColor);

            int normalOrSelectedDiameter = config.currentIndex == i ? config.selectedDiameter : config.normalDiameter;
            float radius = config.currentIndex == i ? selectedRadius : normalRadius;

            // draw circle.
            canvas.drawCircle(translateX + radius, centerY, radius, super.paint);

            // With the same sizes and currentIndex 1: dot 0 is centered at 7, x moves to 30; dot 1
            // is centered at 40, x moves to 66; dot 2 is centered at 73 and ends at 80, inside the
            // 81 px width.
            translateX += normalOrSelectedDiameter + config.spacing;
        }
    }
}
