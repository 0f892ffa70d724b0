/*
 * Glide bitmap transformation that center-crops the source to the aspect ratio of the requested
 * output size, then paints the crop through a shader into a pooled ARGB_8888 bitmap with rounded
 * corners. The corner radius, given in output pixels, is first rescaled to crop pixels.
 * setNeedCorner chooses the corners: a corner whose flag is true stays rounded and a false one is
 * painted back square, so with the default flags all four corners come out square.
 */
package com.transsion.pay.paysdk.manager.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;

public class RoundedCornersTransform implements Transformation<Bitmap> {
    public BitmapPool bitmapPool;
    public float radius;
    public boolean topLeftSquare, topRightSquare, bottomLeftSquare, bottomRightSquare;

    public RoundedCornersTransform(Context context, float radius) {
        bitmapPool = Glide.get(context).getBitmapPool();
        this.radius = radius;
    }

    public void setNeedCorner(boolean tl, boolean tr, boolean bl, boolean br) {
        this.topLeftSquare = tl;
        this.topRightSquare = tr;
        this.bottomLeftSquare = bl;
        this.bottomRightSquare = br;
    }

    @NonNull
    @Override
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        int sizeW, sizeH;

        //计算裁剪宽度和高度
        if (outWidth > outHeight) {
            // For wider-than-tall output, keep the full source width and take a height that
            // matches the ratio. For example, out 200x100 with a 400x300 source gives zoom 0.5 and
            // a 400x200 crop. If that height exceeds the source, as with a 400x100 source, keep
            // the height and take width 2 x 100 = 200.
            float zoom = (float) outHeight / (float) outWidth;
            int clipHeight = (int) (zoom * source.getWidth());
            if (clipHeight > source.getHeight()) {
                zoom = (float) outWidth / (float) outHeight;
                sizeH = source.getHeight();
                sizeW = (int) (zoom * source.getHeight());
            } else {
                sizeH = clipHeight;
                sizeW = source.getWidth();
            }

        } else if (outWidth < outHeight) {
            // This is the mirror case for taller output: keep the full height and narrow the
            // width, falling back to the full width when the needed width is larger than the
            // source.
            float zoom = (float) outWidth / (float) outHeight;
            int clipWidth = (int) (zoom * source.getHeight());
            if (clipWidth > source.getWidth()) {
                zoom = (float) outHeight / (float) outWidth;
                sizeW = source.getWidth();
                sizeH = (int) (zoom * source.getWidth());
            } else {
                sizeW = clipWidth;
                sizeH = source.getHeight();
            }

        } else {
            // When the out sides are equal, the crop is a square whose side is the shorter source side.
            sizeW = Math.min(source.getWidth(), source.getHeight());
            sizeH = sizeW;
        }

        //根据裁剪的宽高比计算圆角幅度
        float radius = (this.radius * ((float) sizeH / (float) outHeight));

        Bitmap result = bitmapPool.get(sizeW, sizeH, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(sizeW, sizeH, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        BitmapShader shader =
                new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        // 处理居中裁剪
        int x = (source.getWidth() - sizeW) / 2;
        int y = (source.getHeight() - sizeH) / 2;

        if (x != 0 || y != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-x, -y);
            shader.setLocalMatrix(matrix);
        }

        paint.setShader(shader);
        paint.setAntiAlias(true);

        // 绘制中间带圆角的图片
        RectF rectF = new RectF(0f, 0f, canvas.getWidth(), canvas.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);

        // 不需要圆角时把左上角补成直角
        if (!topLeftSquare) {
            canvas.drawRect(0f, 0f, radius, radius, paint);
        }

        // 不需要圆角时把右上角补成直角
        if (!topRightSquare) {
            canvas.drawRect(canvas.getWidth()-radius, 0f, canvas.getWidth(), radius, paint);
        }

        // 不需要圆角时把左下角补成直角
        if (!bottomLeftSquare) {
            canvas.drawRect(0f, canvas.getHeight()-radius, radius, canvas.getHeight(), paint);
        }


        // 不需要圆角时把右下角补成直角
        if (!bottomRightSquare) {
            canvas.drawRect(canvas.getWidth()-radius, canvas.getHeight()-radius, canvas.getWidth(), canvas.getHeight(), paint);
        }
        // Wrapping the result with the pool lets Glide put the bitmap back into the pool when the
        // resource is recycled.
        return BitmapResource.obtain(result, bitmapPool);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }
}
