/*
 * Draws a rounded card with a drop shadow as a view background. onBoundsChange computes the card
 * rectangle once per size change, and draw paints it twice with the same rectangle: first with the
 * shadow paint, then with the plain background paint. setShadowDrawable is the entry point that
 * both installs the drawable and switches the view to software layering.
 */
package com.transsion.pay.paysdk.account.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Rounded-rectangle background with a soft shadow around it. The card is inset by the shadow
 * radius (plus the offset on its side), so the shadow is drawn inside the view's bounds.
 */
public class ShadowDrawable extends Drawable {
    public final Paint shadowPaint;
    public final Paint bgPaint;
    public final int radius;
    public final int shadowRadius;
    public final int offsetX;
    public final int offsetY;
    public RectF rect;

    public ShadowDrawable(int bgColor, int radius, int shadowColor, int shadowRadius, int offsetX, int offsetY) {
        this.radius = radius;
        this.shadowRadius = shadowRadius;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shadow paint fills with the background color too. The shadow layer is cast by this
        // filled shape, and the second pass paints the same shape again on top without a shadow.
        shadowPaint.setColor(bgColor);
        shadowPaint.setShadowLayer(shadowRadius, offsetX, offsetY, shadowColor);
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(bgColor);
    }

    /**
     * Sets the shadowed card as the view's background. Software layering is needed for the
     * shadow layer to be drawn.
     */
    public static void setShadowDrawable(View view, int bgColor, int radius, int shadowColor, int shadowRadius, int offsetX, int offsetY) {
        // Software layering applies to the whole view, not only to its background.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        view.setBackground(new ShadowDrawable(bgColor, radius, shadowColor, shadowRadius, offsetX, offsetY));
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Example: bounds (0,0,200,100), shadowRadius 10, offsetX 0, offsetY 4 give rect
        // (10,6,190,86). The shadow moved down by 4 and blurred by 10 then reaches 86 + 4 + 10 =
        // 100, the bottom edge.
        rect = new RectF(bounds.left + shadowRadius - offsetX, bounds.top + shadowRadius - offsetY,
                bounds.right - shadowRadius - offsetX, bounds.bottom - shadowRadius - offsetY);
    }

    @Override
    public void draw(Canvas canvas) {
        // Nothing is drawn until the bounds have been set at least once.
        if (rect == null) {
            return;
        }
        // The order matters. If the shadow pass came second, its fill would cover the plain pass
        // and nothing would change; as written, the plain pass sits above the shadow's own fill.
        canvas.drawRoundRect(rect, radius, radius, shadowPaint);
        canvas.drawRoundRect(rect, radius, radius, bgPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha is applied to both paints, so the card and its shadow fade together.
        shadowPaint.setAlpha(alpha);
        bgPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        bgPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // The drawable reports itself as translucent because the rounded corners and the shadow
        // leave pixels that are fully or partly transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
