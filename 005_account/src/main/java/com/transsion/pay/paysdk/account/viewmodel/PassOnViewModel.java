/*
 * Shows a waiting dialog and, one second later, runs a FinishActivityRunnable built with this view
 * model and the activity. The dialog is created once per view model and reused on later calls. The
 * text passed on a later call is ignored because the dialog already exists.
 */
package com.transsion.pay.paysdk.account.viewmodel;

import android.app.Activity;
import android.os.Handler;

import com.transsion.pay.paysdk.account.base.BaseViewModel;
import com.transsion.pay.paysdk.manager.utils.DialogUtil;
import com.transsion.pay.paysdk.manager.view.CommonDialog;

public class PassOnViewModel extends BaseViewModel {
    public CommonDialog dialog = null;
    /**
     * new Handler() binds to the looper of the thread that builds the view model, so it must be
     * built on a looper thread.
     */
    public Handler handler = new Handler();

    public static void showDelayedDialog(PassOnViewModel viewModel, Activity activity, String text) {
        if (viewModel.dialog == null) {
            viewModel.dialog = DialogUtil.getPayAppStartPayWaitingDialog(activity, text);
        }
        viewModel.dialog.show();
        // Each call posts another runnable, so calling this twice schedules two of them.
        viewModel.handler.postDelayed(new FinishActivityRunnable(viewModel, activity), 1000L);
    }

}
