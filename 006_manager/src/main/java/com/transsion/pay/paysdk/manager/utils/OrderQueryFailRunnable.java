/*
 * Runs one second after the failure text is shown: closes the shared waiting dialog and reports
 * payFail with code 112 and netErrorMsg "payfail".
 */
package com.transsion.pay.paysdk.manager.utils;

public class OrderQueryFailRunnable implements Runnable {
    public final OrderQueryDialogCallBack outer;

    public OrderQueryFailRunnable(OrderQueryDialogCallBack outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.utils.dissmisDialog();
        PaySDKLogUtil.logI("MainActivity", "queryOrder   fail");
        outer.entity.netErrorMsg = "payfail";
        outer.back.payFail(112, outer.entity);
    }
}
