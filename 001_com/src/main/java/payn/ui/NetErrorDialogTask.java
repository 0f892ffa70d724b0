/*
 * Runnable that swaps the loading dialog for a network error dialog on the given activity. The
 * dialog is kept in lite.netErrorDialog, where NetErrorDismisser, run from the Close button or
 * from a later task, finds it.
 */
package payn.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.transsion.pay.paynicornh5lib.PaynicornLite;
import com.transsion.pay.paynicornh5lib.R;

import payn.view.WirelessSettingsClickListener;

/**
 * Shows the network error dialog, after dismissing the loading dialog, when the context is a
 * live Activity. Its Settings button opens the wireless settings, Close dismisses it.
 */
public class NetErrorDialogTask implements Runnable {
    private final PaynicornLite lite;
    private final Context context;

    public NetErrorDialogTask(PaynicornLite lite, Context context) {
        this.lite = lite;
        this.context = context;
    }

    @Override
    public void run() {
        // The loading dialog is closed even when no error dialog can be shown, for example when
        // the context is an application context.
        new LoadingDismisser(lite).run();
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        // Any error dialog already on screen is closed first, so repeated network errors leave one
        // dialog rather than a stack of them.
        new NetErrorDismisser(lite).run();
        Activity activity = (Activity) context;
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.paynicorn_net_error_dialog);
        dialog.findViewById(R.id.paynicorn_net_error_settings)
                .setOnClickListener(new WirelessSettingsClickListener(new ClickHolder(lite, activity)));
        dialog.findViewById(R.id.paynicorn_net_error_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new NetErrorDismisser(lite).run();
            }
        });
        // Stored before show, so a Close tap or a later dismisser always finds this dialog.
        lite.netErrorDialog = dialog;
        dialog.show();
    }
}
