/*
 * Loads remote images into ImageViews through Glide with rounded corners, sharing lazily built
 * transform and request-option objects in static fields. preload and loadTopRoundedCornersImage
 * use the same top-corner options, so a preloaded image is fetched with the same transform that
 * display later asks for. Both keep every disk cache variant.
 */
package com.transsion.pay.paysdk.manager.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.transsion.pay.paysdk.manager.R;

public class MyGlideUtil {
    public static RequestOptions topCornersOptions;
    public static RequestOptions allCornersOptions;
    public static RoundedCornersTransform topCornersTransform;
    public static RoundedCornersTransform allCornersTransform;

    /**
     * The cor radius only matters on the first call that creates topCornersTransform. Later calls,
     * from this method or from loadTopRoundedCornersImage, reuse the cached transform whatever cor
     * they pass.
     */
    public static void preload(Context context,String url, int cor) {
        if (topCornersTransform == null) {
            topCornersTransform = new RoundedCornersTransform(context, dip2px(context, cor));
            topCornersTransform.setNeedCorner(true, true,
                    false, false);
        }
        if (topCornersOptions == null) {
            topCornersOptions = new RequestOptions().transform(topCornersTransform);
        }
        Glide.with(context).load(url).apply(topCornersOptions).diskCacheStrategy
                (DiskCacheStrategy.ALL).preload();
    }

    public static void loadTopRoundedCornersImage(Context context, String url, ImageView iv, int cor) {
        if (topCornersTransform == null) {
            topCornersTransform = new RoundedCornersTransform(context, dip2px(context, cor));
            topCornersTransform.setNeedCorner(true, true,
                    false, false);
        }
        if (topCornersOptions == null) {
            topCornersOptions = new RequestOptions().transform(topCornersTransform);
        }
        Glide.with(context).load(url).apply(topCornersOptions).diskCacheStrategy
                (DiskCacheStrategy.ALL).into(iv);
    }

    /**
     *
     * @param context
     * @param url
     * @param iv
     * @param cor :圆角
     */
    public static void loadRoundedCornersImage(Context context, String url, ImageView iv, int cor) {
        // The same first-call rule applies as for the top corners, but all four corner flags are
        // set and a placeholder drawable shows while loading.
        if (allCornersTransform == null) {
            allCornersTransform = new RoundedCornersTransform(context, dip2px(context, cor));
            allCornersTransform.setNeedCorner(true, true,
                    true, true);
        }
        if (allCornersOptions == null) {
            allCornersOptions = new RequestOptions().placeholder(R.drawable.paysdk_default).transform(allCornersTransform);
        }
        Glide.with(context).load(url).apply(allCornersOptions).diskCacheStrategy
                (DiskCacheStrategy.ALL).into(iv);
    }

    public static int dip2px(Context context,float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 5 dp at density 1.5 gives
        // 7.5 + 0.5 = 8.
        return (int) (dipValue * scale + 0.5f);
    }
}
