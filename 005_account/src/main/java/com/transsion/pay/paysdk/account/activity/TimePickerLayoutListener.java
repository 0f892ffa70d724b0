/*
 * Wires the two buttons of the custom time-picker layout to BIllActivity's timePicker. The view
 * with id pay_btn_time_cancle only dismisses the picker; the view with id pay_btn_time_ok first
 * calls returnData and then dismisses it.
 */
package com.transsion.pay.paysdk.account.activity;

import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.CustomListener;
import com.transsion.pay.paysdk.account.R;

public class TimePickerLayoutListener implements CustomListener {
    public final BIllActivity activity;

    public TimePickerLayoutListener (BIllActivity activity){
        this.activity = activity;
    }
    @Override
    public void customLayout(View v) {
        TextView tvSubmit = (TextView) v.findViewById(R.id.pay_btn_time_cancle);
        TextView ivCancel = (TextView) v.findViewById(R.id.pay_btn_time_ok);
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // timePicker is read when a button is clicked, not when the layout is built, so it
                // only needs to be assigned before the user taps.
                activity.timePicker.dismiss();
            }
        });
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // returnData comes before dismiss so the selected time is handed on before the
                // picker closes.
                activity.timePicker.returnData();
                activity.timePicker.dismiss();
            }
        });
    }

}
