/*
 * Handles OK on the paying dialog: shows the confirming text again and restarts polling at attempt
 * 0 through OrderQueryUtils.orderQuery, passing the callback stored on the utils rather than outer
 * itself.
 */
package com.transsion.pay.paysdk.manager.utils;

import android.view.View;

import com.transsion.pay.paysdk.manager.R;

public class OrderQueryRetryClickListener implements View.OnClickListener {
    public final OrderQueryDialogCallBack outer;

    public OrderQueryRetryClickListener(OrderQueryDialogCallBack outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        DialogUtil.setPayAppDialogContent(outer.utils.dialog, outer.activity.getString(R.string.paysdk_pay_result_confirm), outer.activity);
        outer.utils.orderQuery(outer.strict, outer.dialog, outer.entity, outer.utils.callBack);
    }
}
