/*
 * Shows a fixed bind-phone prompt as a dialog with a close icon and a confirm button. It reports
 * the user's choice through a CommonDialogCallBack passed in by the caller. The layout is inflated
 * and the listeners attached in onCreate, so the view fields stay null until the dialog is first
 * shown.
 */
package com.transsion.pay.paysdk.account.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.transsion.pay.paysdk.account.R;
import com.transsion.pay.paysdk.manager.inter.CommonDialogCallBack;

public class BindPhoneDialog extends AlertDialog implements View.OnClickListener {

    public ImageView closeButton;
    public Button confirmButton;

    public CommonDialogCallBack callback;

    public BindPhoneDialog(Activity context, CommonDialogCallBack callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bind_phone_layout);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Taps outside do not dismiss the dialog, but it stays cancelable. Back therefore closes
        // it without reaching either callback method.
        setCanceledOnTouchOutside(false);
        closeButton = findViewById(R.id.iv_close);
        confirmButton = findViewById(R.id.btn_set);
        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each button dismisses the dialog first and then notifies the callback. A null callback
        // is allowed and only skips the notification.
        if (id == R.id.iv_close) {
            dismiss();
            if (callback != null) {
                callback.close();
            }
        } else if (id == R.id.btn_set) {
            dismiss();
            if (callback != null) {
                callback.ok();
            }
        }
    }
}
