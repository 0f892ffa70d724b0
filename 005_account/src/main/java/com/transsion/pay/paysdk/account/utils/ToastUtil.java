/*
 * Shows a centred custom toast built from pay_common_toast, optionally with a success icon.
 * showToast and showSuccessToast differ only in that flag; both use the short duration and skip
 * null contexts.
 */
package com.transsion.pay.paysdk.account.utils;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.transsion.pay.paysdk.account.R;

public class ToastUtil {
    static {
        // The no-argument Handler constructor binds to the current thread's Looper, so this class
        // must first be loaded on a thread that has one.
        new Handler();
    }

    public static void showToast(final Context context, final String tipMessage) {
        if (context == null) return;
        showToastWithDuration(context, tipMessage, Toast.LENGTH_SHORT, false);
    }

    public static void showSuccessToast(final Context context, final String tipMessage) {
        if (context == null) return;
        showToastWithDuration(context, tipMessage, Toast.LENGTH_SHORT, true);
    }

    public static void showToastWithDuration(final Context context, final String tipMessage, final int duration, boolean success) {
        try {
            View mToastView = View.inflate(context, R.layout.pay_common_toast, null);
            RelativeLayout mLinearLayout = (RelativeLayout) mToastView.findViewById(R.id.common_toast_ll);
            WindowManager windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            int screenWidth = windowManager.getDefaultDisplay().getWidth();
            int screenHeight = windowManager.getDefaultDisplay().getHeight();
            // The cast requires common_toast_ll to sit inside a LinearLayout. Its size is then set
            // to the full screen width and height.
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mLinearLayout
                    .getLayoutParams();
            linearParams.width = screenWidth;
            linearParams.height = screenHeight;
            mLinearLayout.setLayoutParams(linearParams);
            // Without the flag, the icon from the layout is left unchanged.
            if (success) {
                ImageView toast_img = (ImageView) mToastView.findViewById(R.id.iv_tips);
                toast_img.setImageResource(R.mipmap.ic_toast_success);
            }
            final Toast toast = new Toast(context);
            toast.setView(mToastView);
            ((TextView) mToastView.findViewById(R.id.common_toast_tv)).setText(tipMessage);
            toast.setDuration(duration);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

        } catch (Exception e) {
            // Any failure while building or showing the toast is only printed, so no toast appears
            // and the caller gets no error.
            e.printStackTrace();
        }
    }
}
