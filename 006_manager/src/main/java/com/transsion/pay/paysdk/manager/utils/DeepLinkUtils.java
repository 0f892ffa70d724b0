/*
 * Keeps the SDK's pay-app configuration in static fields and hands a payment off to an installed
 * pay app by deep link. Configuration comes from parseDpInfo (a server response) or getDpInfoLocal
 * (saved JSON). openApp then keeps the entries of alternativeList whose app is installed at a high
 * enough version in supportPayAppList. It picks an app through a chooser dialog or directly,
 * records currentSkipUrl and payAppDeeplinkPakName, and calls OpenAppListener.openApp. dplinkPay
 * and dplinkPage later read those two fields to build the payment link, falling back to the web
 * cashier when nothing handles it. A missing or outdated app leads instead to dplinkUpdate's
 * shared install/update dialog.
 */
package com.transsion.pay.paysdk.manager.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.transsion.pay.paysdk.manager.ApiConsts;
import com.transsion.pay.paysdk.manager.GlobalCache;
import com.transsion.pay.paysdk.manager.R;
import com.transsion.pay.paysdk.manager.entity.CardInfoRsp;
import com.transsion.pay.paysdk.manager.entity.CommonConfigResponse;
import com.transsion.pay.paysdk.manager.entity.ConfigResponse;
import com.transsion.pay.paysdk.manager.entity.DownAppConfigRsp;
import com.transsion.pay.paysdk.manager.inter.CommonDialogCallBack;
import com.transsion.pay.paysdk.manager.inter.PayAppDialogCallBack;
import com.transsion.pay.paysdk.manager.pay.PayUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DeepLinkUtils {
    /**
     * One dialog shared by every dplinkUpdate call; it is rebuilt only when there is none yet or
     * it belongs to another activity.
     */
    public static CommonDialog commonDialog;
    public static String updateDpUrl = "";//升级dp的url
    public static String apkPackage = "";//最小包名
    public static String downloadDpUrl = "";//下载dp的url
    public static String skipUrl = "";//跳转支付效果 ，目的地scheme
    /**
     * Written by the openApp paths and the chooser callback, read by dplinkPay; it stays set until
     * the next choice.
     */
    public static String currentSkipUrl = "";//当时选择用于支付的包名目的地scheme
    public static BigDecimal minAmount;
    public static List<CommonConfigResponse.DataDTO.ActivityBannerVO> bannerList;
    public static String userAgreementUrl = "";
    public static String privacyAgreementUrl = "";
    /**
     * Minimum version code that openAppOrUpdate requires of apkPackage. Both openApp overloads set
     * it to 0 before falling back to the default app, and nothing shown sets it back.
     */
    public static int ahaVersionCode = 2272;//用于支付app优化版本
    public static String smsContent;//短信内容
    public static List<CommonConfigResponse.DataDTO.TemplateBannerVO> templateBannerList;
    public static List<CommonConfigResponse.DataDTO.AlternativeListVO> alternativeList;
    /**
     * Only ever added to here, so an app that is supported once stays listed even after a later
     * config drops it.
     */
    public static List<CommonConfigResponse.DataDTO.AlternativeListVO> supportPayAppList = new ArrayList<CommonConfigResponse.DataDTO.AlternativeListVO>();
    public static String payAppDeeplinkPakName;
    public static String updateAppName = "";
    public static List<CommonConfigResponse.DataDTO.DiscountDetailVO> discountDetailList;
    public static String advertiseTargetUrl = "";
    /**
     * Store links for installing the default pay app; parseDownAppInfo appends the SDK version,
     * with dots removed, to each of the five on every call.
     */
    public static String downPaynicornPayUrl = "https://play.google.com/store/apps/details?id=com.paynicorn.pay&referrer=utm_source%3DSDKpay";
    public static String downPaynicornPayUrlBanner = "https://play.google.com/store/apps/details?id=com.paynicorn.pay&referrer=utm_source%3DSDKbanner";
    public static String downPaynicornPayUrlGiftcard = "https://play.google.com/store/apps/details?id=com.paynicorn.pay&referrer=utm_source%3DSDKgiftcard";
    public static String downPaynicornPayUrlResultGiftcard = "https://play.google.com/store/apps/details?id=com.paynicorn.pay&referrer=utm_source%3DresultsPage";
    public static String downPaynicornPayUrlCancelGiftcard = "https://play.google.com/store/apps/details?id=com.paynicorn.pay&referrer=utm_source%3DcancelPage";
    public static boolean useWebview = false;
    public static List<DownAppConfigRsp.DownloadAppInfoVto> downloadAppInfoList;
    public static List<ConfigResponse.DataDTO.AdVO> advertisementConfig;
    public static String complaintLink;

    public static String paynicornPayDeeplink = "paynicorn://com.paynicorn.pay/payment";
    public static final String DEEPLINK_CARD = "paynicorn://com.paynicorn.pay/giftcard";
    public static final String PAYNICORN_PAY_PAG = "com.paynicorn.pay";

    /**
     * Adds each alternativeList entry whose package is installed at or above its versionNo. A null
     * or empty alternativeList leaves supportPayAppList as it was.
     */
    public static void getSupportPayAppList(Activity activity) {
        if (alternativeList == null || alternativeList.size() == 0)
            return;
        for (int i = 0; i < alternativeList.size(); i++) {
            CommonConfigResponse.DataDTO.AlternativeListVO alternativeListVO = alternativeList.get(i);
            if (alternativeListVO == null)
                continue;
            if (isApkSupportPay(activity, alternativeListVO.deeplinkPakName, alternativeListVO.versionNo)) {
                // Skipping duplicates keeps repeated openApp calls from listing the same app twice
                // in the chooser.
                if (!supportPayAppList.contains(alternativeListVO))
                    supportPayAppList.add(alternativeListVO);
            }
        }

    }

    /**
     * Shows a chooser over supportPayAppList; picking an entry records its link and package and
     * then calls listener.openApp. Closing it does nothing.
     */
    public static void showPayAppDialog(Activity activity, OpenAppListener listener) {
        AlertDialog payAppDialog = new CheckPayAppDialog(activity, supportPayAppList, new PayAppDialogCallBack() {
            @Override
            public void ok(int position, CommonConfigResponse.DataDTO.AlternativeListVO data) {
                currentSkipUrl = data.deeplinkSkipUrl;
                payAppDeeplinkPakName = data.deeplinkPakName;
                listener.openApp();
            }

            @Override
            public void close() {

            }
        });
        // The dialog is built first but shown only while the activity is alive, so a finishing
        // screen gets no window.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (!payAppDialog.isShowing()) {
            payAppDialog.show();
        }
    }

    /**
     * A null data means no alternative app is supported, so the default pay app's link is used and
     * any installed version of apkPackage is accepted.
     */
    public static void openApp(Activity activity, CommonConfigResponse.DataDTO.AlternativeListVO data, boolean isFirst, OpenAppListener listener) {
        if (data == null) {
            ahaVersionCode = 0;
            currentSkipUrl = paynicornPayDeeplink;
            openAppOrUpdate(activity, isFirst, listener);
            return;
        }
        // The list is refreshed here, but when it is non-empty the app opened is the one passed in
        // as data, not an entry read from the list.
        getSupportPayAppList(activity);
        if (supportPayAppList.size() > 0) {
            currentSkipUrl = data.deeplinkSkipUrl;
            payAppDeeplinkPakName = data.deeplinkPakName;
            listener.openApp();
        } else {
            // Non-null data while the list is empty falls back to the default app with the version
            // check relaxed, but currentSkipUrl is not reset here.
            ahaVersionCode = 0;
            openAppOrUpdate(activity, isFirst, listener);
        }
    }

    /**
     * Opens the pay app the user can pay with: a chooser when several supported apps are
     * installed, the one app when only one is, else the default app (or its install/update).
     */
    public static void openApp(Activity activity, boolean isFirst, OpenAppListener listener) {
        getSupportPayAppList(activity);
        // Two or more supported apps open the chooser; exactly one is opened directly; none passes
        // null, which takes the default-app path.
        if (supportPayAppList.size() > 1) {
            showPayAppDialog(activity, listener);
        } else {
            openApp(activity, supportPayAppList.isEmpty() ? null : supportPayAppList.get(0), isFirst, listener);
        }
    }

    /**
     * When isFirst is set and no default package is configured, only a toast is shown. Otherwise
     * the app is opened when installed at version ahaVersionCode or later. If it is installed but
     * older, the update dialog is shown; if it is not installed, the download dialog is shown.
     */
    public static void openAppOrUpdate(Activity activity, boolean isFirst, OpenAppListener listener) {
        if (isFirst && TextUtils.isEmpty(apkPackage)) {
            Toast.makeText(activity, R.string.payment_method_is_not_supported, Toast.LENGTH_SHORT).show();
            return;
        }
        //如果已安装
        if (CommonUtils.installed(apkPackage, activity)) {
            //如果dp版本太低则升级
            if (isApkSupportPay(activity, apkPackage, ahaVersionCode)) {
                currentSkipUrl = skipUrl;
                payAppDeeplinkPakName = apkPackage;
                listener.openApp();
            } else {
                dplinkUpdate(activity, updateDpUrl, false, listener);
            }
        } else {
            //下载dp
            dplinkUpdate(activity, downloadDpUrl, true, listener);
        }
    }


    //更新dp
    public static void dplinkUpdate(Activity activity, String url, boolean isUpdate, OpenAppListener openListener) {
        // An empty url or a null activity shows nothing, and the listener is not called.
        if (TextUtils.isEmpty(url) || activity == null)
            return;
        // isUpdate true selects the download text and the install button; false selects the update
        // text and the update button.
        String message = String.format(activity.getString(R.string.dialog_download), updateAppName);
        String message2 = String.format(activity.getString(R.string.dialog_update), updateAppName);
        if (!isUpdate)
            message = message2;
        String btnOk = activity.getString(R.string.go_to_install);
        if (!isUpdate) {
            btnOk = activity.getString(R.string.go_to_update);
        }
        // A dialog reused for the same activity keeps the message, url and listener it was first
        // built with, because these are captured in its callback.
        if (null == commonDialog || commonDialog.getOwnerActivity() != activity) {
            commonDialog = new CommonDialog(activity, message, btnOk, new CommonDialogCallBack() {
                @Override
                public void ok() {
                    // Dismisses through the static field, which is the dialog that was just shown.
                    commonDialog.dismiss();
                    if (openListener != null) {
                        openListener.clickDownload();
                    }
                    // A failure to start the viewer, for example when no activity handles the URL,
                    // is only logged.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void close() {
                    commonDialog.dismiss();
                    if (openListener != null) {
                        openListener.clickClose();
                    }
                }
            });
        }
        commonDialog.show();
    }


    public static void dplinkUpdate(Activity activity, String url, boolean isUpdate) {
        dplinkUpdate(activity, url, isUpdate, null);
    }

    /**
     * Builds "<link>?txnid=<txnid>" from currentSkipUrl. When payAppDeeplinkPakName is the default
     * app's package, it builds "<scheme>://<package>/payment?txnid=<txnid>" from the package
     * instead.
     */
    public static void dplinkPay(Activity activity, String txnid) {
        try {
            // An empty link falls back to the default app's payment link.
            if (TextUtils.isEmpty(currentSkipUrl) || currentSkipUrl.equals(paynicornPayDeeplink)) {
                currentSkipUrl = paynicornPayDeeplink;
            }
            String dpSkipUrl = currentSkipUrl;
            if (!TextUtils.isEmpty(payAppDeeplinkPakName) && payAppDeeplinkPakName.equals(PAYNICORN_PAY_PAG)) {
                dpSkipUrl = "";
            }
            StringBuilder sb;
            // dpSkipUrl can only be empty when the package equals the default app's package,
            // because currentSkipUrl was made non-empty above; so the package built into the else
            // branch is never null.
            if (!TextUtils.isEmpty(dpSkipUrl)) {
                sb = new StringBuilder(dpSkipUrl).append("?");
            } else {
                sb = new StringBuilder("paynicorn://").append(payAppDeeplinkPakName).append("/payment?");
            }

            String newSkipUrl = sb.toString() + "txnid=" + txnid;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(newSkipUrl));
            activity.startActivity(intent);
        } catch (Exception e) {
            // If no app takes the link, the update URL and app name get defaults for later
            // dialogs, and the order opens in the web cashier as URL_WEB_PAY + "t=" + txnid.
            e.printStackTrace();
            if (TextUtils.isEmpty(updateDpUrl)) {
                updateDpUrl = downPaynicornPayUrl;
            }
            if (TextUtils.isEmpty(updateAppName)) {
                updateAppName = "Paynicorn Pay";
            }
            StringBuilder sb = new StringBuilder(ApiConsts.URL_WEB_PAY).append("t=");
            openDeeplink(activity, sb.append(txnid).toString());
        }
    }

    /**
     * Always targets the default pay app's payment link, whatever was chosen earlier, and falls
     * back to the web cashier.
     */
    public static void dplinkPaynicornPay(Activity activity, String txnid) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(paynicornPayDeeplink + "?txnid=" + txnid));
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            updateAppName = "Paynicorn Pay";
            StringBuilder sb = new StringBuilder(ApiConsts.URL_WEB_PAY).append("t=");
            openDeeplink(activity, sb.append(txnid).toString());
        }
    }

    /** Pays a virtual-currency order from the balance in the pay app. */
    public static void dplinkBalance(Activity activity, String txnid) {
        dplinkPage(activity, "balance", txnid);
    }

    /** Opens the pay app's local cashier for the order. */
    public static void dplinkLocalcashier(Activity activity, String txnid) {
        dplinkPage(activity, "localcashier", txnid);
    }

    /**
     * paynicorn://<pay app>/<page>?txnid=..., as dplinkPay builds it; the web cashier when no
     * app takes the link.
     */
    public static void dplinkPage(Activity activity, String page, String txnid) {
        // Uses the chosen app's package, or the configured default package when none was chosen.
        String pkg = TextUtils.isEmpty(payAppDeeplinkPakName) ? apkPackage : payAppDeeplinkPakName;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("paynicorn://" + pkg + "/" + page + "?txnid=" + txnid));
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            openDeeplink(activity, ApiConsts.URL_WEB_PAY + "t=" + txnid);
        }
    }

    /**
     * Restores the fields from the config JSON saved under "DATA_TAG_COMMON_CONFIG". An empty or
     * unparsable string leaves every field as it was.
     */
    public static void getDpInfoLocal() {
        String configString = SPUtils.getParam(GlobalCache.getInstance().mContext, "DATA_TAG_COMMON_CONFIG", "");
        PaySDKLogUtil.logD("", "configString:" + configString);
        if (!TextUtils.isEmpty(configString)) {
            CommonConfigResponse commonConfigResponse = null;
            try {
                commonConfigResponse = PayUtil.fromJson(configString, CommonConfigResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (commonConfigResponse != null && commonConfigResponse.data != null) {
                CommonConfigResponse.DataDTO data = commonConfigResponse.data;
                downloadDpUrl = data.downloadDpUrl;
                updateDpUrl = data.updateDpUrl;
                apkPackage = data.apkPackage;
                skipUrl = data.skipUrl;
                minAmount = data.minAmount;
                bannerList = data.bannerList;
                userAgreementUrl = data.userAgreementUrl;
                privacyAgreementUrl = data.privacyAgreementUrl;
                smsContent = data.smsContent;
                templateBannerList = data.templateBannerList;
                alternativeList = data.alternativeList;
                updateAppName = data.updateAppName;
                discountDetailList = data.discountDetailList;
                advertiseTargetUrl = data.advertiseTargetUrl;
                useWebview = data.useWebview;
            }

        }
    }

    /**
     * Copies the same fields as getDpInfoLocal. A null response or null data clears them all, but
     * supportPayAppList, ahaVersionCode and the chosen link are kept.
     */
    public static void parseDpInfo(CommonConfigResponse response) {
        if (response != null && response.data != null) {
            CommonConfigResponse.DataDTO data = response.data;
            downloadDpUrl = data.downloadDpUrl;
            updateDpUrl = data.updateDpUrl;
            apkPackage = data.apkPackage;
            skipUrl = data.skipUrl;
            minAmount = data.minAmount;
            bannerList = data.bannerList;
            userAgreementUrl = data.userAgreementUrl;
            privacyAgreementUrl = data.privacyAgreementUrl;
            smsContent = data.smsContent;
            templateBannerList = data.templateBannerList;
            alternativeList = data.alternativeList;
            updateAppName = data.updateAppName;
            discountDetailList = data.discountDetailList;
            advertiseTargetUrl = data.advertiseTargetUrl;
            useWebview = data.useWebview;
        } else {
            downloadDpUrl = null;
            updateDpUrl = null;
            apkPackage = null;
            skipUrl = null;
            minAmount = null;
            bannerList = null;
            userAgreementUrl = null;
            privacyAgreementUrl = null;
            smsContent = null;
            templateBannerList = null;
            alternativeList = null;
            updateAppName = null;
            discountDetailList = null;
            advertiseTargetUrl = null;
            useWebview = false;
        }
    }


    //检查版本内部调用
    public static boolean isApkSupportPay(Activity activity, String apkPackageName, int ahaVersionCode) {
        // An empty package name or a null activity counts as unsupported.
        if (TextUtils.isEmpty(apkPackageName) || activity == null) {
            return false;
        }
        // The app is supported when its version code is at least the threshold; with the threshold
        // at 0, any code of 0 or more passes.
        return CommonUtils.getPackageCode(apkPackageName, activity) >= ahaVersionCode;
    }

    /**
     * The saved JSON is read through the global context; the context passed in is used only for
     * preloading graphics.
     */
    public static void getDownAppInfoLocal(Context context) {
        String configString = SPUtils.getParam(GlobalCache.getInstance().mContext, "SP_DOWNLOAD_APP_CONFIG_CONTENT", "");
        PaySDKLogUtil.logD("", "configString:" + configString);
        if (!TextUtils.isEmpty(configString)) {
            DownAppConfigRsp downAppConfigRsp = null;
            try {
                downAppConfigRsp = PayUtil.fromJson(configString, DownAppConfigRsp.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A parse failure leaves downloadAppInfoList unchanged and preloads nothing.
            if (downAppConfigRsp != null) {
                downloadAppInfoList = downAppConfigRsp.data;
                preloadAppGraphics(context);
            }
        }
    }

    public static void parseDownAppInfo(Context context, DownAppConfigRsp response) {
        if (response != null && response.data != null) {
            downloadAppInfoList = response.data;
            preloadAppGraphics(context);
        }
        // These appends run even when the response is null, and they add the version again on each
        // call.
        downPaynicornPayUrl += String.valueOf(Configure.SDK_VERSION).replace(".", "");
        downPaynicornPayUrlBanner += String.valueOf(Configure.SDK_VERSION).replace(".", "");
        downPaynicornPayUrlGiftcard += String.valueOf(Configure.SDK_VERSION).replace(".", "");
        downPaynicornPayUrlResultGiftcard += String.valueOf(Configure.SDK_VERSION).replace(".", "");
        downPaynicornPayUrlCancelGiftcard += String.valueOf(Configure.SDK_VERSION).replace(".", "");
    }

    /**
     * Preloads each entry's non-empty graphic; null entries, entries without info and empty
     * graphics are skipped.
     */
    public static void preloadAppGraphics(Context context) {
        if (downloadAppInfoList != null) {
            for (int i = 0; i < downloadAppInfoList.size(); i++) {
                DownAppConfigRsp.DownloadAppInfoVto downloadAppInfoVto = downloadAppInfoList.get(i);
                if (downloadAppInfoVto == null || downloadAppInfoVto.downloadAppInfo == null
                        || TextUtils.isEmpty(downloadAppInfoVto.downloadAppInfo.graphic)) {
                    continue;
                }
                MyGlideUtil.preload(context, downloadAppInfoVto.downloadAppInfo.graphic, 12);
            }
        }
    }

    public static CardInfoRsp.CouponActivityDto couponActivity;

    /**
     * Keeps only the first activity; a null or empty list leaves the previous one in place.
     */
    public static void parseCardInfo(List<CardInfoRsp.CouponActivityDto> activityList) {
        if (activityList != null && activityList.size() > 0) {
            couponActivity = activityList.get(0);
        }
    }

    public static CardInfoRsp.CouponActivityDto getCardInfo() {
        return couponActivity;
    }

    /**
     * When the default pay app is installed, it opens the gift-card link with the card id and
     * refer code, but only for a "GIFT_CARD" coupon. When the app is not installed, it opens a
     * store link chosen by type.
     */
    public static void openPaynicornPayGiftCard(Context context, int type) {
        if (CommonUtils.installed(PAYNICORN_PAY_PAG, context)) {
            if (couponActivity == null) {
                return;
            }
            if (couponActivity.couponType.equals("GIFT_CARD")) {
                String skipUrl = DEEPLINK_CARD + "?cardid=" + couponActivity.activityId + "&refercode=" + couponActivity.referCode;
                openDeeplink(context, skipUrl);
            }
        } else {
            String url = downPaynicornPayUrlBanner;
            // type 1 selects the banner link, type 2 the cancel-page link, and any other value the
            // results-page link.
            switch (type) {
                case 1:
                    url = downPaynicornPayUrlBanner;
                    break;
                case 2:
                    url = downPaynicornPayUrlCancelGiftcard;
                    break;
                default:
                    url = downPaynicornPayUrlResultGiftcard;
            }
            openDeeplink(context, url);
        }
    }

    /**
     * When the link can't be opened, it retries once with the banner store link; the equality
     * check stops the retry from repeating.
     */
    public static void openDeeplink(Context context, String skipUrl) {
        PaySDKLogUtil.logD("", "skipUrl:" + skipUrl);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(skipUrl));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            if (!skipUrl.equals(downPaynicornPayUrlBanner)) {
                openDeeplink(context, downPaynicornPayUrlBanner);
            }
        }
    }

    /**
     * Callback for the pay-app flow: openApp runs once a link and package are chosen. The two
     * download-dialog hooks are optional and do nothing unless overridden.
     */
    public interface OpenAppListener {
        void openApp();

        default void clickDownload() {
        }

        default void clickClose() {
        }
    }
}
