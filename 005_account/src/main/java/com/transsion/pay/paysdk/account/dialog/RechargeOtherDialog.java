/*
 * Asks for a custom recharge amount and keeps the typed text in a decimal shape. On confirm it
 * either starts the payment check screen with that amount or shows a toast with the allowed range.
 * The min and max strings given to the constructor are parsed as doubles on each confirm, so they
 * must be numeric. Neither Back nor an outside tap can cancel the dialog; only the close, cancel
 * and confirm controls dismiss it.
 */
package com.transsion.pay.paysdk.account.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.transsion.pay.paysdk.account.R;
import com.transsion.pay.paysdk.account.banner.util.BannerUtils;
import com.transsion.pay.paysdk.account.utils.ToastUtil;
import com.transsion.pay.paysdk.manager.GlobalCache;

public class RechargeOtherDialog extends AlertDialog implements View.OnClickListener {

    public EditText amountInput;
    public ImageView closeButton;
    public TextView cancelButton;
    public TextView confirmButton;
    public Activity activity;
    public String minAmount;
    public String maxAmount;

    public RechargeOtherDialog(Activity context, String min, String max) {
        super(context);
        this.activity = context;
        minAmount = min;
        maxAmount = max;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_recharge_other_layout);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
        amountInput = findViewById(R.id.et_content);
        closeButton = findViewById(R.id.iv_close);
        cancelButton = findViewById(R.id.tv_cancel);
        confirmButton = findViewById(R.id.tv_button);
        closeButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // AlertDialog windows carry this flag by default, which keeps the soft keyboard from
        // serving an EditText. Clearing it lets the amount field get the keyboard.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setCancelable(false);
        amountInput.requestFocus();
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cuts the input to two decimal places. For "12.345" the dot is at index 2 and
                // 6-1-2 = 3 digits follow, so the text becomes "12.34". setText fires this watcher
                // again, which then finds nothing to trim.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        amountInput.setText(s);
                        amountInput.setSelection(s.length());
                    }
                }
                // A lone "." is turned into "0." with the cursor placed after the dot.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    amountInput.setText(s);
                    amountInput.setSelection(2);
                }

                // A leading zero followed by anything but a dot collapses to "0", so "05" becomes
                // "0" while "0.5" is kept.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        amountInput.setText(s.subSequence(0, 1));
                        amountInput.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            dismiss();
        } else if (id == R.id.tv_cancel) {
            dismiss();
        } else if (id == R.id.tv_button) {
            String str = amountInput.getText().toString();
            // Empty text goes to the toast. Otherwise both bounds are inclusive, so with min "10"
            // and max "5000" both 10 and 5000 pass.
            if (!TextUtils.isEmpty(str) && Double.parseDouble(minAmount) <= Double.parseDouble(str) && Double.parseDouble(str) <= Double.parseDouble(maxAmount)) {
                BannerUtils.startCheckPaymentActivity(activity, str, 0, GlobalCache.getInstance().countryCurrencyData.countryCode);
                dismiss();
            } else {
                ToastUtil.showToast(GlobalCache.getInstance().mContext, "input" + minAmount + "-" + maxAmount);
            }
        }
    }
}
