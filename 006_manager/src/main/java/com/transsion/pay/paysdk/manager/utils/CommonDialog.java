/*
 * Shows a message with one action button and a close icon, forwarding a tap on either to a
 * CommonDialogCallBack. Text and callback are captured by the constructors and applied in onCreate
 * when the dialog is first shown.
 */
package com.transsion.pay.paysdk.manager.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.transsion.pay.paysdk.manager.R;
import com.transsion.pay.paysdk.manager.inter.CommonDialogCallBack;

/**
 *通用弹窗样式封装
 */
public class CommonDialog extends AlertDialog implements  View.OnClickListener {


    public CommonDialogCallBack callback;
    //弹窗文案 按钮文案
    public String message,buttonText;
    public TextView okButton;
    public TextView contentText;
    public ImageView closeIcon;
    public boolean hideCloseIcon;

    public CommonDialog(Context context, String message, String text,CommonDialogCallBack callback) {
        super(context);
        this.message = message;
        this.buttonText = text;
        this.callback = callback;
    }

    /**
     * Passing true for hideCloseIcon hides the close icon; the three-text constructor leaves it
     * false.
     */
    public CommonDialog(Context context, String message, String text,boolean hideCloseIcon,CommonDialogCallBack callback) {
        super(context);
        this.message = message;
        this.buttonText = text;
        this.callback = callback;
        this.hideCloseIcon = hideCloseIcon;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common_layout);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touches outside the dialog do not dismiss it.
        setCanceledOnTouchOutside(false);
        contentText = findViewById(R.id.tv_content);
        okButton = findViewById(R.id.tv_ok);
        closeIcon = findViewById(R.id.iv_close);
        closeIcon.setOnClickListener(this);
        okButton.setOnClickListener(this);
        contentText.setText(message);
        okButton.setText(buttonText);
        // Uses INVISIBLE rather than GONE, so the icon keeps its space in the layout.
        if (hideCloseIcon){
            closeIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Neither tap dismisses the dialog here, so the callback must call dismiss to close it. With a
     * null callback, both taps do nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            if (callback != null) {
                callback.close();
            }
        }else if (id == R.id.tv_ok) {
            if (callback != null) {
                callback.ok();
            }
        }
    }
}
