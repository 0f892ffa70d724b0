/*
 * Forwards each non-null Boolean posted to a view model's dialog LiveData into the activity's
 * setDialogVisible; null values are ignored.
 */
package com.transsion.pay.paysdk.account.base;

import androidx.lifecycle.Observer;

public class DialogObserver implements Observer {
    public final BaseVMActivity activity;

    public DialogObserver(BaseVMActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Object o) {
        if (o != null){
            ((ViewStateListener) activity).setDialogVisible((Boolean) o);
        }
    }
}
