/*
 * Launches an activity whose window is shrunk to one pixel at the top-left corner, passing a card
 * id and refer code as intent extras. It can hold a dialog, which it dismisses on any
 * configuration change and dismisses and clears on destroy.
 */
package com.transsion.pay.paysdk.manager.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.transsion.pay.paysdk.manager.view.CommonDialog;

public class CardHelpActivity extends Activity {
    /**
     * May be null; every use below checks for null first.
     */
    public CommonDialog helpDialog;

    public static void start(Context context, String cardId, String referCode, DialogCallback callback) {
        Intent intent = new Intent(context, CardHelpActivity.class);
        intent.putExtra("key_cardid", cardId);
        intent.putExtra("key_refercode", referCode);
        // Needed when the context is not an Activity, since Android refuses to start an activity
        // from such a context without a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // With LEFT and TOP gravity, x and y are offsets from the top-left corner, so 0 and 0 pin
        // the window there.
        window.setGravity(Gravity.LEFT | Gravity.TOP);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Shrink the window to a single pixel in the top-left corner
        attributes.x = 0;
        attributes.y = 0;
        attributes.height = 1;
        attributes.width = 1;
        window.setAttributes(attributes);

        String cardId = getIntent().getStringExtra("key_cardid");
        String referCode = getIntent().getStringExtra("key_refercode");
    }

    @Override
    public void onDestroy() {
        if (helpDialog != null) {
            if (helpDialog.isShowing()) {
                helpDialog.dismiss();
            }
            // Clearing the field lets a later null check skip the dialog.
            helpDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Both branches do the same thing, so a showing dialog is dismissed whatever the new
        // orientation.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (helpDialog != null && helpDialog.isShowing()) helpDialog.dismiss();
        } else {
            if (helpDialog != null && helpDialog.isShowing()) helpDialog.dismiss();
        }
        super.onConfigurationChanged(newConfig);
    }


    public interface DialogCallback {
        void ok();

        void close();

        void noRemind();
    }
}
