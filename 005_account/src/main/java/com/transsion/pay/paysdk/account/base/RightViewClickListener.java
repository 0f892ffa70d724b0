/*
 * Click listener for the shared title bar's right view that hands each click to the activity's
 * onRightViewClick hook.
 */
package com.transsion.pay.paysdk.account.base;

import android.view.View;

public class RightViewClickListener implements View.OnClickListener {
    public final BaseActivity activity;

    public RightViewClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onRightViewClick();
    }
}
