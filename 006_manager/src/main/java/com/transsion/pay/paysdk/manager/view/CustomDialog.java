/*
 * Dialog using the select_pay_theme style whose content comes from either a ready View or a layout
 * resource. The View wins when both are set. Size, gravity and cancel behavior are stored as
 * fields by the constructors and setCancel. They are applied only in onCreate, which runs on the
 * first show, so they must be set before then.
 */
package com.transsion.pay.paysdk.manager.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.transsion.pay.paysdk.manager.R;

public class CustomDialog extends Dialog {
    public Activity activity;
    public boolean cancelable = true;
    public View contentView;
    public int layoutRes;
    public int widthPercent;
    public int heightPercent;
    /**
     * -1 means no gravity was given, and onCreate then centers the window.
     */
    public int gravity = -1;

    public CustomDialog(@NonNull Activity context, @LayoutRes int res) {
        super(context, R.style.select_pay_theme);
        layoutRes = res;
        activity = context;
    }

    public CustomDialog(@NonNull Activity context, View res) {
        super(context, R.style.select_pay_theme);
        contentView = res;
        activity = context;
    }

    public CustomDialog(@NonNull Activity context, View res, int widthPercent) {
        super(context, R.style.select_pay_theme);
        contentView = res;
        activity = context;
        this.widthPercent = widthPercent;
    }

    public CustomDialog(@NonNull Activity context, View res, int widthPercent, int heightPercent,int gravity) {
        super(context, R.style.select_pay_theme);
        contentView = res;
        activity = context;
        this.widthPercent = widthPercent;
        this.heightPercent = heightPercent;
        this.gravity = gravity;
    }

    /**
     * Covers both the back key and touches outside the dialog. It is read only in onCreate, so it
     * has no effect once the dialog has been shown.
     */
    public void setCancel(boolean cancel) {
        cancelable = cancel;
    }

    public View getContentView() {
        return contentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(gravity >= 0 ? gravity : Gravity.CENTER);
        if (contentView != null) {
            setContentView(contentView);
        } else {
            setContentView(layoutRes);
        }

        // Sizes come from the Activity's display, not from the dialog's own layout.
        Display display = activity.getWindowManager().getDefaultDisplay();

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Width is a percentage of the display, 91% when 0, using integer math: a 1080 px display
        // at the default gives 1080 * 91 / 100 = 982.
        if(widthPercent != 0){
            params.width = display.getWidth() * widthPercent / 100;
        }else {
            params.width = display.getWidth() * 91 / 100;
        }
        // With heightPercent 0 the height is left as the window's attributes already have it.
        if (heightPercent != 0){
            params.height = display.getHeight() * heightPercent / 100;
        }

        getWindow().setAttributes(params);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

}
