/*
 * Modal dialog that collects a password through a VerifyEditText and hands the caller an MD5 hash
 * of the entry rather than the typed text. The content string and callback come from the first
 * constructor and are applied in onCreate, which builds the view, opens the soft keyboard and
 * wires two exits. A completed, non-empty entry reports the hash through getPassword, while the
 * close icon reports close; both paths then dismiss the dialog and empty the input. The second
 * constructor sets neither field, so content and callback stay null and the callback calls are
 * skipped.
 */
package com.transsion.pay.paysdk.manager.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.transsion.pay.paysdk.manager.R;
import com.transsion.pay.paysdk.manager.inter.PasswordCallBack;
import com.transsion.pay.paysdk.manager.utils.SecureProtocolUtil;

public class PasswordDialog extends AlertDialog implements View.OnClickListener{

    public VerifyEditText passwordInput;
    public ImageView closeButton;
    public String content;
    public TextView contentView;
    public PasswordCallBack callback;

    public PasswordDialog(@NonNull Context context, String content, PasswordCallBack callBack) {
        super(context);
        this.content = content;
        this.callback = callBack;
    }

    public PasswordDialog(@NonNull Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pw_layout);
        // A color value of 0 is fully transparent, so only the layout's own background shows
        // around the content.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.setCanceledOnTouchOutside(false);
        contentView = (TextView) findViewById(R.id.tv_content);
        contentView.setText(content);
        passwordInput = (VerifyEditText) findViewById(R.id.et_passwd);
        // Clearing this flag lets the soft keyboard attach to the password field inside this
        // dialog window.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        this.setCancelable(false);
        passwordInput.requestFocus();
        passwordInput.showSoftKeyBoard();
        passwordInput.addInputCompleteListener(new VerifyEditText.InputCompleteListener() {
            @Override
            public void complete(String content) {
                // Empty input is ignored, so the dialog stays open until something is entered.
                if(!TextUtils.isEmpty(content)) {
                    content = SecureProtocolUtil.getInstance().md5(content);
                    if(callback != null){
                        callback.getPassword(content);
                    }
                    PasswordDialog.this.dismiss();
                    passwordInput.clearContent();
                }
            }
        });
        closeButton = (ImageView) findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.iv_close){
            if(callback != null){
                callback.close();
            }
            PasswordDialog.this.dismiss();
            passwordInput.clearContent();
        }
    }
}
