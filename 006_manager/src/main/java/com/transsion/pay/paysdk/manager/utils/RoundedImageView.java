/*
 * ImageView that clips all its drawing to a rounded rectangle before the normal image drawing
 * runs.
 */
package com.transsion.pay.paysdk.manager.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class RoundedImageView extends ImageView {
    /**
     * The array holds x/y radius pairs for top-left, top-right, bottom-right and bottom-left, so
     * the default rounds only the top corners by 21 px. A replacement array must hold at least
     * eight values.
     */
    public float[] cornerRadii = new float[]{21, 21, 21, 21, 0, 0, 0, 0};

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        // 按圆角路径裁剪绘制区域
        Path path = new Path();
        int width = getWidth();
        int height = getHeight();
        // The path is rebuilt on every draw from the current size, so a resize or new radii take
        // effect on the next frame.
        path.addRoundRect(new RectF(0, 0, width, height), cornerRadii, Path.Direction.CW);
        canvas.clipPath(path);
        // 调用父类的onDraw方法，确保父类的逻辑也被执行
        super.onDraw(canvas);
    }
}
