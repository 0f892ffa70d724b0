/*
 * Opens the login screen and then finishes the given activity, so the current page closes behind
 * it; the view model argument is not kept.
 */
package com.transsion.pay.paysdk.account.viewmodel;

import android.app.Activity;

import com.transsion.pay.paysdk.account.banner.util.BannerUtils;

public class FinishActivityRunnable implements Runnable {
    public final Activity activity;

    public FinishActivityRunnable(PassOnViewModel model, Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // 结束当前页面
        BannerUtils.startLoginActivity(activity);
        activity.finish();
    }
}
