/*
 * Submits payment-flow events to AthenaCust through one lazily created shared instance. Each track
 * method turns an event object from StatisticsBundles into a Bundle and submits it under a fixed
 * event name and numeric id. Unlike PaySdkReporter, it has no enabled switch and no listener copy,
 * so every call submits.
 */
package com.transsion.pay.paysdk.manager.statistics;

import android.os.Bundle;

import com.transsion.athenacust.AthenaCust;

public class PaySdkStatistics {
    /**
     * INSTANCE is created on the first getInstance call, and JVM class initialisation ensures it
     * is created once even across threads.
     */
    private static class InstanceHolder {
        private static PaySdkStatistics INSTANCE = new PaySdkStatistics();
    }

    public static PaySdkStatistics getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Builds a fresh AthenaCust for each event and submits it at once. Nothing is added here, so
     * the bundle must already hold every field to report.
     */
    private void trackEvent(Bundle bundle, String eventName, long eventCode) {
        new AthenaCust(eventName, eventCode).trackCommon(bundle, null).submit();
    }

    public void trackInit(StatisticsBundles.InitEvent evt) {
        trackEvent(evt.toBundle(), "paysdk_init", 188660000001L);
    }

    public void trackUsdToLocal(StatisticsBundles.CurrencyConvertEvent evt) {
        trackEvent(evt.toBundle(), "paysdk_usdtolocal", 188660000002L);
    }

    public void trackOrderNumSeq(StatisticsBundles.BaseEvent evt) {
        trackEvent(evt.toBundle(), "paysdk_ordernumseq", 188660000039L);
    }

    public void trackSelectPayMethod(StatisticsBundles.BaseEvent evt) {
        trackEvent(evt.toBundle(), "paysdk_select_paymethod", 188660000030L);
    }

    /**
     * Start, method selection, sequence and cancellation all send the plain BaseEvent bundle and
     * differ only in name and id.
     */
    public void trackStartPay(StatisticsBundles.BaseEvent evt) {
        trackEvent(evt.toBundle(), "paysdk_startpay", 188660000003L);
    }

    public void trackCancelPayment(StatisticsBundles.BaseEvent evt) {
        trackEvent(evt.toBundle(), "paysdk_cancel_payment", 188660000029L);
    }

    public void trackPreOrder(StatisticsBundles.PreOrderEvent evt) {
        trackEvent(evt.toBundle(), "paysdk_preorder", 188660000031L);
    }

    /**
     * Both SMS methods accept SmsPayDetailEvent too, since it extends SmsPayEvent and overrides
     * toBundle.
     */
    public void trackSmsAuthResult(StatisticsBundles.SmsPayEvent evt) {
        trackEvent(evt.toBundle(), "aries_sms_auth_result", 188660000020L);
    }

    public void trackSmsSendingResult(StatisticsBundles.SmsPayEvent evt) {
        trackEvent(evt.toBundle(), "aries_sms_sending_result", 188660000021L);
    }

    public void trackBackToGame(StatisticsBundles.StatusEvent evt) {
        trackEvent(evt.toBundle(), "paysdk_back_to_game", 188660000038L);
    }

    public void trackDisplayCashier(StatisticsBundles.NumberEvent evt) {
        trackEvent(evt.toBundle(), "paysdk_display_cashier", 188660000028L);
    }

    public void trackLoadWebviewStart(StatisticsBundles.WebviewEvent evt) {
        trackEvent(evt.toBundle(), "paysdk_load_webview_start", 188660000032L);
    }

    public void trackLoadWebviewFinish(StatisticsBundles.WebviewFinishEvent evt) {
        trackEvent(evt.toBundle(), "paysdk_load_webview_finish", 188660000033L);
    }

    /**
     * Errors reuse WebviewFinishEvent, so status and past are sent with them, but under their own
     * name and id.
     */
    public void trackLoadWebviewError(StatisticsBundles.WebviewFinishEvent evt) {
        trackEvent(evt.toBundle(), "paysdk_load_webview_error", 188660000040L);
    }

    public void trackBackToSdk(StatisticsBundles.BackToSdkEvent evt) {
        trackEvent(evt.toBundle(), "paysdk_backtosdk", 188660000035L);
    }

    public void trackConfirmPaymentStatus(StatisticsBundles.ConfirmPaymentEvent evt) {
        trackEvent(evt.toBundle(), "paysdk_confirm_payment_status", 188660000036L);
    }

    public void trackFinishQuery(StatisticsBundles.QueryFinishEvent evt) {
        trackEvent(evt.toBundle(), "paysdk_finish_query", 188660000037L);
    }
}
