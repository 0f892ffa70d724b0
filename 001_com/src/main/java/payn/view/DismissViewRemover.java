/*
 * When a dialog is dismissed, removes the held view from its parent ViewGroup if one is present,
 * so it can be added to another layout later.
 */
package payn.view;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

public final class DismissViewRemover implements DialogInterface.OnDismissListener {

    public final View view;

    public DismissViewRemover(View view) {
        this.view = view;
    }

    public void onDismiss(DialogInterface dialog) {
        if (null != view.getParent()) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
