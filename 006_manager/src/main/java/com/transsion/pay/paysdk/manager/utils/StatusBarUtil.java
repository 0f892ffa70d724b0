/*
 * Styles an Activity's status and navigation bars: transparency or full screen, a solid color, and
 * icon contrast. Coloring branches on API level. On API 21+ the window's bar colors are set
 * directly. On API 19–20 a colored view of status-bar height is added to the decor view, and the
 * content's child layouts are made to fit system windows. Both color paths end by choosing dark or
 * light bar icons from the color's luminance via isLightColor.
 */
package com.transsion.pay.paysdk.manager.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.core.graphics.ColorUtils;

public class StatusBarUtil {
    /**
     * Fixed id given to the substitute status bar view on API 19–20, so repeat calls find and
     * recolor it instead of stacking another view.
     */
    public static int FAKE_STATUS_BAR_VIEW_ID = 16908335;

    /**
     * Lets content draw under a transparent status bar on API 21+, or a translucent one on 19–20.
     * Below 19 it does nothing.
     */
    public static void setTransparentForWindow(Activity activity) {
        if (Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
            //保持原来的界面显示，沉浸状态栏
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= 19) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Passing true sets the light-status-bar flag, which gives dark icons for light backgrounds.
     * False clears it, and all other visibility flags are kept.
     */
    public static void setStatusBarStyle(Activity activity, boolean dark) {
        int systemUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
        if (dark) {
            systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            systemUiVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
    }

    public static void setNavBarStyle(Activity act, boolean dark) {
        int systemUiVisibility = act.getWindow().getDecorView().getSystemUiVisibility();
        if (dark) {
            systemUiVisibility = systemUiVisibility | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        } else {
            systemUiVisibility = systemUiVisibility & (~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
        act.getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
    }

    /**
     * Takes a color resource id, not a color value, and picks navigation icon contrast from the
     * resolved color's luminance.
     */
    public static void setNavBarColor(Activity act, int colorRes) {
        int color = act.getResources().getColor(colorRes);
        act.getWindow().setNavigationBarColor(color);
        setNavBarStyle(act, isLightColor(color));
    }

    public static void setStatusBarColorInternal(Activity activity, int color) {
        int statusColor = color;
        if (Build.VERSION.SDK_INT >= 21) {  //5.0及以上
            // FLAG_TRANSLUCENT_STATUS is cleared because while it is set the window ignores
            // setStatusBarColor.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //设置状态栏颜色
            activity.getWindow().setStatusBarColor(statusColor);
        } else if (Build.VERSION.SDK_INT >= 19) {

            //先隐藏原生的statusbar，防止两个同时存在
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // On API 19–20 the window can't color the bar, so a view is reused when present, or
            // else created at status-bar height and added to the decor view.
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            View fakeStatusBarView = decorView.findViewById(FAKE_STATUS_BAR_VIEW_ID);
            if (fakeStatusBarView != null) {
                if (fakeStatusBarView.getVisibility() == View.GONE) {
                    fakeStatusBarView.setVisibility(View.VISIBLE);
                }
                fakeStatusBarView.setBackgroundColor(statusColor);
            } else {
                View statusBarView = new View(activity);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
                statusBarView.setLayoutParams(layoutParams);
                statusBarView.setBackgroundColor(statusColor);
                statusBarView.setId(FAKE_STATUS_BAR_VIEW_ID);
                decorView.addView(statusBarView);
            }

            // Makes each content child layout pad itself below the status bar, so it isn't drawn
            // under the substitute bar view.
            ViewGroup rootView = (ViewGroup) activity.findViewById(android.R.id.content);
            int count = rootView.getChildCount();
            for (int i = 0; i < count; i++) {
                View childView = rootView.getChildAt(i);
                if (childView instanceof ViewGroup) {
                    childView.setFitsSystemWindows(true);
                    ((ViewGroup) childView).setClipToPadding(true);
                }
            }
        }
        // Icons follow the background: e.g. white (luminance 1.0) gets dark icons, pure red (about
        // 0.21) gets light ones.
        setStatusBarStyle(activity, isLightColor(statusColor));
    }

    public static void setStatusBarColor(Activity activity, int colorRes) {
        setStatusBarColorInternal(activity, activity.getResources().getColor(colorRes));
    }

    /**
     * Status bar first, then navigation bar; each call sets its own icon contrast.
     */
    public static void setStatusBarColor(Activity activity, int colorRes, int navBarColorRes) {
        setStatusBarColor(activity, colorRes);
        setNavBarColor(activity, navBarColorRes);
    }

    public static int getStatusBarHeight(Context context) {
        try {
            // If the system dimen is missing, getIdentifier yields 0 and the lookup throws. The
            // catch then reports a height of 0.
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            return context.getResources().getDimensionPixelSize(resourceId);
        } catch (Throwable e) {
            return 0;
        }
    }

    /**
     * Treats relative luminance above 0.5 as light; exactly 0.5 counts as dark.
     */
    public static boolean isLightColor(int color) {
        double like = ColorUtils.calculateLuminance(color);
        if (like > 0.5) {
            return true;
        } else {
            return false;
        }
    }

    /*
     * 全屏样式
     */
    public static void fullScreen(Activity activity) {

        // Like setTransparentForWindow, but on API 21+ it also asks the window to draw the bar
        // background so the transparent color takes effect. On 19–20 it sets the translucent flag
        // through the window attributes.
        if (Build.VERSION.SDK_INT >= 19) {
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = activity.getWindow();
                View decorView = window.getDecorView();
                int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                decorView.setSystemUiVisibility(option);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                Window window = activity.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                int flagTranslucentStatus = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                attributes.flags |= flagTranslucentStatus;
                window.setAttributes(attributes);
            }
        }
    }

    /**
     * Converts dp to pixels rounded to nearest, e.g. 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0,
     * which becomes 5.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
