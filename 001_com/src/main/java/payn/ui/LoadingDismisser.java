/*
 * Runnable that closes and forgets lite.payDialog. It checks for null and for the showing state
 * first, so it can be posted at any time.
 */
package payn.ui;

import com.transsion.pay.paynicornh5lib.PaynicornLite;

/**
 * Dismisses the loading dialog (payDialog) and drops it: its view is detached on dismiss, so the
 * next showPayDialog builds a new one, for the activity that is then in front.
 */
public class LoadingDismisser implements Runnable {
    private final PaynicornLite lite;

    public LoadingDismisser(PaynicornLite lite) {
        this.lite = lite;
    }

    @Override
    public void run() {
        try {
            if (lite.payDialog != null && lite.payDialog.isShowing()) {
                lite.payDialog.dismiss();
            }
            // The field is cleared even when the dialog was not showing, so an already hidden
            // dialog is dropped as well.
            lite.payDialog = null;
        } catch (Exception e) {
            // the activity that held the dialog is gone
            e.printStackTrace();
        }
    }
}
