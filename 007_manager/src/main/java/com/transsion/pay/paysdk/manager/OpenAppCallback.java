/*
 * Runs after DeepLinkUtils opens the target app for the app-payment row built by
 * HLocalStoreActivity. It reports select and start statistics with no provider and payMode 0 under
 * one new sequence number, then pays through the activity's payWithSp. A missing payment entity
 * shows the finishing error dialog and reports cancel status 2; any exception triggers
 * dplinkUpdate.
 */
package com.transsion.pay.paysdk.manager;

import com.transsion.pay.paysdk.R;
import com.transsion.pay.paysdk.manager.utils.DeepLinkUtils;

class OpenAppCallback implements DeepLinkUtils.OpenAppListener {
    /**
     * Supplies the activity plus the amount and currency strings captured when the row was built.
     */
    final OpenAppClickListener outer;

    OpenAppCallback(OpenAppClickListener listener) {
        outer = listener;
    }

    @Override
    public void openApp() {
        try {
            if (outer.activity.startPayEntity == null) {
                HLocalStoreActivity.callShowErrorDialog(outer.activity, outer.activity.getResources().getString(R.string.paysdk_no_payment_method), outer.activity, true);
                HLocalStoreActivity.callReportCancelPay(outer.activity, 2);
                return;
            }
            int seqId = GlobalCache.increaseSeq();
            int payMode = 0;
            outer.activity.reportSelectPay(outer.amount, outer.currency, null, 0, seqId);
            outer.activity.reportStartPay(outer.amount, outer.currency, null, 0, seqId);
            outer.activity.payWithSp(outer.activity, seqId, null, outer.activity.startPayEntity, outer.activity.statisticsEntity, payMode, GlobalCache.getInstance().startPayCallBack);
        } catch (Exception e) {
            e.printStackTrace();
            DeepLinkUtils.dplinkUpdate(outer.activity, DeepLinkUtils.updateDpUrl, false);
        }
    }
}
