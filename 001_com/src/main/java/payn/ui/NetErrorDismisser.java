/*
 * Runnable that closes lite.netErrorDialog when it is showing and always clears the field.
 */
package payn.ui;

import com.transsion.pay.paynicornh5lib.PaynicornLite;

/**
 * Dismisses the network error dialog.
 */
public class NetErrorDismisser implements Runnable {
    private final PaynicornLite lite;

    public NetErrorDismisser(PaynicornLite lite) {
        this.lite = lite;
    }

    @Override
    public void run() {
        try {
            if (lite.netErrorDialog != null && lite.netErrorDialog.isShowing()) {
                lite.netErrorDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This line sits outside the try, so the field is emptied even when dismiss throws because
        // the dialog's activity is gone.
        lite.netErrorDialog = null;
    }
}
