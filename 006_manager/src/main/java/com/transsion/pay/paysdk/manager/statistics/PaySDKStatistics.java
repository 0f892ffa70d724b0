/*
 * Records payment SDK analytics events and can mirror each one to a listener. Callers reach the
 * single shared instance through getInstance, call init once with a Context to set up
 * AthenaAnalytics, then call one of the typed event methods. Each event method turns its entity
 * into a Bundle and passes it to trackEvent with a fixed event name and numeric id. trackEvent
 * submits the event through AthenaCust and, when the static statisticsSynchroListener is set,
 * forwards the same event to it under an "aries_"-prefixed name.
 */
package com.transsion.pay.paysdk.manager.statistics;

import android.content.Context;
import android.os.Bundle;

import com.transsion.athenacust.AthenaCust;
import com.transsion.ga.AthenaAnalytics;
import com.transsion.pay.paysdk.manager.inter.StatisticsSynchroListener;

public class PaySDKStatistics {
    /**
     * Equals the name the listener receives for the init event: trackEvent turns "paysdk_init"
     * into "aries_" + "paysdk_init".
     */
    public static final String ARIES_EVENT_INIT_NAME = "aries_paysdk_init";
    /**
     * Static and shared by every caller, so setting it affects all later trackEvent calls; while
     * it is null, events go only to AthenaCust.
     */
    public static StatisticsSynchroListener statisticsSynchroListener;

    /**
     * The holder class is initialized on first access, so the instance is created lazily, and the
     * JVM's class initialization makes that creation happen once even across threads.
     */
    public static PaySDKStatistics getInstance() {
        return PaySDKStatistics.SingleTonHoler.instance;
    }

    /**
     * Passes a fixed app name, numeric id and two flags to AthenaAnalytics; trackEvent does not
     * check that this has run.
     */
    public void init(Context context) {
        AthenaAnalytics.init(context, "paySDK", 1886,
                false, true);
    }

    public static class SingleTonHoler {
        public static PaySDKStatistics instance = new PaySDKStatistics();
    }

    /**
     * Like every event method below, this calls toBundle on its argument directly, so a null
     * entity throws a NullPointerException before anything is tracked.
     */
    public void paySDKInit(PaySDKStatisticsEntity.InitEntity initEntity) {
        trackEvent(initEntity.toBundle(),"paysdk_init",188660000001L);
    }

    public void paySDKConvert(PaySDKStatisticsEntity.ConvertEntity convertEntity) {
        trackEvent(convertEntity.toBundle(),"paysdk_usdtolocal", 188660000002L);
    }

    /**
     * This method, paySDKStartAllPay and paySDKCancelPay all take a StartPayEntity; only the event
     * name and id tell the three events apart.
     */
    public void paySDKStartPay(PaySDKStatisticsEntity.StartPayEntity startPayEntity) {
        trackEvent(startPayEntity.toBundle(),"paysdk_ordernumseq", 188660000039L);
    }

    public void paySDKSelectPay(PaySDKStatisticsEntity.CheckPayEntity checkPayEntity) {
        trackEvent(checkPayEntity.toBundle(),"paysdk_select_paymethod", 188660000030L);
    }

    public void paySDKStartAllPay(PaySDKStatisticsEntity.StartPayEntity startPayEntity) {
        trackEvent(startPayEntity.toBundle(),"paysdk_startpay", 188660000003L);
    }

    public void paySDKStartPayFail(PaySDKStatisticsEntity.StartPayFailEntity startPayFailEntity) {
        trackEvent(startPayFailEntity.toBundle(),"paysdk_startpay_failed", 188660000026L);
    }

    public void paySDKCancelPay(PaySDKStatisticsEntity.StartPayEntity startPayEntity) {
        trackEvent(startPayEntity.toBundle(),"paysdk_cancel_payment", 188660000029L);
    }

    /**
     * Sends the PreOrder bundle under the "paysdk_preorder" event name.
     */
    public void paySDKPayResult(PaySDKStatisticsEntity.PreOrder order) {
        trackEvent(order.toBundle(),"paysdk_preorder", 188660000031L);
    }

    /**
     * The event name here and in paySMSSendResult already starts with "aries", so the listener
     * gets it unchanged.
     */
    public void payPermissionCheck(PaySDKStatisticsEntity.PermissionCheck permissionCheck) {
        trackEvent(permissionCheck.toBundle(),"aries_sms_auth_result", 188660000020L);
    }

    public void paySMSSendResult(PaySDKStatisticsEntity.PermissionCheck permissionCheck) {
        trackEvent(permissionCheck.toBundle(),"aries_sms_sending_result", 188660000021L);
    }

    /**
     * Reuses the start-pay-failure entity type for the return-to-game event.
     */
    public void paySDKPayCallback(PaySDKStatisticsEntity.StartPayFailEntity startPayFailEntity) {
        trackEvent(startPayFailEntity.toBundle(),"paysdk_back_to_game", 188660000038L);
    }

    public void paySDKPayLocalShow(PaySDKStatisticsEntity.StartPayShowEntity startPayShowEntity) {
        trackEvent(startPayShowEntity.toBundle(),"paysdk_display_cashier", 188660000028L);
    }

    public void paySDKPayLoadWA(PaySDKStatisticsEntity.StartPayLoadWAEntity startPayLoadWAEntity) {
        trackEvent(startPayLoadWAEntity.toBundle(),"paysdk_load_webview_start", 188660000032L);
    }

    /**
     * Load-finish and load-error events share one entity type and differ only in name and id.
     */
    public void paySDKPayLoadWAFinish(PaySDKStatisticsEntity.StartPayLoadWAFinishEntity startPayLoadWAFinishEntity) {
        trackEvent(startPayLoadWAFinishEntity.toBundle(),"paysdk_load_webview_finish", 188660000033L);
    }

    public void paySDKPayLoadWAError(PaySDKStatisticsEntity.StartPayLoadWAFinishEntity startPayLoadWAFinishEntity) {
        trackEvent(startPayLoadWAFinishEntity.toBundle(),"paysdk_load_webview_error", 188660000040L);
    }

    public void paySDKBackToSDK(PaySDKStatisticsEntity.BackToSDKEntity backToSDKEntity) {
        trackEvent(backToSDKEntity.toBundle(),"paysdk_backtosdk", 188660000035L);
    }

    /**
     * Overloaded with the SMS confirm click below; the compiler picks the version from the
     * argument's static type, which decides the event that is sent.
     */
    public void paySDKConfirmClick(PaySDKStatisticsEntity.ConfirmClickEntity confirmClickEntity) {
        trackEvent(confirmClickEntity.toBundle(),"paysdk_confirm_payment_status", 188660000036L);
    }

    public void paySDKFinishQuery(PaySDKStatisticsEntity.FinishQueryEntity finishQueryEntity) {
        trackEvent(finishQueryEntity.toBundle(),"paysdk_finish_query", 188660000037L);
    }

    public void paySDKClickHome(PaySDKStatisticsEntity.HomeClickEntity homeClickEntity) {
        trackEvent(homeClickEntity.toBundle(),"paysdk_click_home", 188660000041L);
    }

    public void paySDKCancelReason(PaySDKStatisticsEntity.CancelReasonEntity cancelReasonEntity) {
        trackEvent(cancelReasonEntity.toBundle(),"payment_cancle_reason", 188660000042L);
    }

    public void paySDKDNSLookup(PaySDKStatisticsEntity.DNSLookupEntity dnsLookupEntity) {
        trackEvent(dnsLookupEntity.toBundle(),"paysdk_dns", 188660000043L);
    }

    public void paySDKConnect(PaySDKStatisticsEntity.ConnectEntity connectEntity) {
        trackEvent(connectEntity.toBundle(),"paysdk_connect_success", 188660000044L);
    }

    /**
     * Already "aries"-prefixed, so the mirrored name matches the tracked name.
     */
    public void paySDKConfirmShow(PaySDKStatisticsEntity.SMSConfirmShowEntity confirmShowEntity) {
        trackEvent(confirmShowEntity.toBundle(),"aries_sms_confirm_dispaly", 188660000045L);
    }

    public void paySDKConfirmClick(PaySDKStatisticsEntity.SMSConfirmClickEntity confirmClickEntity) {
        trackEvent(confirmClickEntity.toBundle(),"aries_sms_confirm", 188660000046L);
    }

    public void paySDKGiftcardShow(PaySDKStatisticsEntity.GiftcardShowEntity giftcardShowEntity) {
        trackEvent(giftcardShowEntity.toBundle(),"paysdk_display_giftcard", 188660000047L);
    }

    public void paySDKGiftcardClick(PaySDKStatisticsEntity.GiftcardClickEntity giftcardClickEntity) {
        trackEvent(giftcardClickEntity.toBundle(),"paysdk_giftcard_selectbutton", 188660000048L);
    }

    public void paySDKGiftcardDeeplink(PaySDKStatisticsEntity.GiftcardDeeplinkEntity giftcardDeeplinkEntity) {
        trackEvent(giftcardDeeplinkEntity.toBundle(),"paysdk_giftcard_dplinktype", 188660000049L);
    }

    public void paySDKGameShow(PaySDKStatisticsEntity.GameShowEntity gameShowEntity) {
        trackEvent(gameShowEntity.toBundle(),"paysdk_display_gamecenter", 188660000051L);
    }

    /**
     * Sends the GameCloseEntity bundle as the game-center cancel event.
     */
    public void paySDKGameCLose(PaySDKStatisticsEntity.GameCloseEntity gameCloseEntity) {
        trackEvent(gameCloseEntity.toBundle(),"paysdk_game_center_cancle", 188660000052L);
    }

    public void paySDKGameCheck(PaySDKStatisticsEntity.GameCheckEntity gameCheckEntity) {
        trackEvent(gameCheckEntity.toBundle(),"paysdk_select_game", 188660000053L);
    }

    public void paySDKBannerClick(PaySDKStatisticsEntity.BannerEntity bannerEntity) {
        trackEvent(bannerEntity.toBundle(),"paysdk_select_banner", 188660000055L);
    }

    public void paySDKDownloadTipsClick(PaySDKStatisticsEntity.DownloadTipsEntity downloadTipsEntity) {
        trackEvent(downloadTipsEntity.toBundle(),"paysdk_download_tips", 188660000057L);
    }

    public void payQuitDialogShow(PaySDKStatisticsEntity.PayQuitDialogShowEntity quitDialogShowEntity) {
        trackEvent(quitDialogShowEntity.toBundle(),"paysdk_confirm_cancel", 188660000058L);
    }

    /**
     * Pairs with payQuitDialogShow: one event when the quit dialog is shown and one when a button
     * in it is chosen.
     */
    public void payQuitDialogCLick(PaySDKStatisticsEntity.PayQuitDialogClickEntity quitDialogClickEntity) {
        trackEvent(quitDialogClickEntity.toBundle(),"paysdk_confirmcancel_selectbutton", 188660000059L);
    }

    public void payResultActivityShow(PaySDKStatisticsEntity.PayResultActivityShowEntity entity) {
        trackEvent(entity.toBundle(),"paysdk_payment_resultpage", 188660000060L);
    }

    /**
     * The result-page click event uses its own entity type, separate from the show event above.
     */
    public void payResultActivityClick(PaySDKStatisticsEntity.PayResultActivityClickEntity entity) {
        trackEvent(entity.toBundle(),"paysdk_resultpage_selectbutton", 188660000061L);
    }

    /**
     * Submits to AthenaCust before any renaming, so AthenaCust always gets the unprefixed name
     * while the listener may get a prefixed one.
     */
    public final void trackEvent(Bundle bundle,String event, long id) {
        new AthenaCust(event, id)
                .trackCommon(bundle,null)
                .submit();
        // The field is read twice without a lock, so the listener can change between this check
        // and the call below.
        if (statisticsSynchroListener != null) {
            String startStr = "aries_";
            // The test is for "aries" without the underscore. For example, "paysdk_init" becomes
            // "aries_paysdk_init", while "aries_sms_confirm" is left as it is.
            if (!event.startsWith("aries")) {
                event = startStr + event;
            }
            // The listener gets the same Bundle object that was passed to trackCommon, not a copy
            // made here.
            statisticsSynchroListener.track(event, bundle);
        }
    }
}
