/*
 * Click handler for the app-payment row: it holds the activity, amount and currency, and on click
 * asks DeepLinkUtils to open the app with an OpenAppCallback that reads these fields.
 */
package com.transsion.pay.paysdk.manager;

import android.view.View;

import com.transsion.pay.paysdk.manager.utils.DeepLinkUtils;

class OpenAppClickListener implements View.OnClickListener {
    final HLocalStoreActivity activity;
    final String amount;
    final String currency;

    OpenAppClickListener(HLocalStoreActivity activity, String amount, String currency) {
        this.activity = activity;
        this.amount = amount;
        this.currency = currency;
    }

    @Override
    public void onClick(View v) {
        DeepLinkUtils.openApp(activity, false, new OpenAppCallback(this));
    }
}
