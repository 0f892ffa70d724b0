/*
 * When a dialog is dismissed, detaches the held view from its parent ViewGroup if it has one, so
 * the view can be added to another parent later.
 */
package payn.view;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

public final class DialogViewRemover implements DialogInterface.OnDismissListener {

    public final View view;

    public DialogViewRemover(View view) {
        this.view = view;
    }

    public void onDismiss(DialogInterface dialog) {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
