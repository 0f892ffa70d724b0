/*
 * Dialog with a given theme that keeps the Activity it was created with, so callers can get it
 * back through getActivity.
 */
package com.transsion.pay.paysdk.manager.view;

import android.app.Activity;
import android.app.Dialog;

import androidx.annotation.NonNull;

public class CommonDialog extends Dialog {
    public Activity activity;

    public CommonDialog(@NonNull Activity context, int themeResId) {
        super(context, themeResId);
        activity = context;
    }

    public Activity getActivity() {
        return activity;
    }
}
