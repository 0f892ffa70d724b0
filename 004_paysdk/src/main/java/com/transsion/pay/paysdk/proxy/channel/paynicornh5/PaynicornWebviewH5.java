/*
 * Hosts a web payment page inside an AgentWeb view, reports every page load and its result to
 * PaySdkStatistics, and turns the end of the flow into a single result for the caller. start()
 * puts the callback in a static field and launches the activity, and onCreate copies it into
 * payCallback, so start must run before the activity is created. The flow ends in one of two ways:
 * a "tpay" scheme link comes back through handleIntent, or the user presses back with no web
 * history left. Either way finishPayment or the confirm dialog reports the result once and then
 * clears payCallback. urlStartTimes, currentUrl and pageStartTime are shared by the WebViewClient
 * callbacks to time each load.
 */
package com.transsion.pay.paysdk.proxy.channel.paynicornh5;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebViewClient;
import com.transsion.pay.paysdk.R;
import com.transsion.pay.paysdk.manager.GlobalCache;
import com.transsion.pay.paysdk.manager.entity.StartPayEntity;
import com.transsion.pay.paysdk.manager.statistics.PaySdkStatistics;
import com.transsion.pay.paysdk.manager.statistics.StatisticsEntity;
import com.transsion.pay.paysdk.manager.statistics.StatisticsBundles;
import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.proxy.ChannelPayment;

import java.lang.ref.WeakReference;

public class PaynicornWebviewH5 extends AppCompatActivity {
    //当前页面开始加载的时间
    private long pageStartTime;
    /**
     * Weak reference to an activity supplied from outside through setActivityRef. When it is set,
     * a "tpay" return with status "0" finishes at once instead of asking the user, and
     * closeCurrentActivity finishes that activity too.
     */
    private static WeakReference<Activity> sActivityRef;
    private ChannelPayment.PayCallback payCallback;
    /**
     * Static handoff from start() to onCreate. It is never cleared here, so a later launch that
     * does not go through start() picks up the last callback stored.
     */
    public static ChannelPayment.PayCallback sPendingCallback;
    private String currentUrl = "";

    AgentWeb agentWeb;
    private AlertDialog confirmDialog;
    // 保存 URL 的加载开始时间
    private ArrayMap<String, Long> urlStartTimes = new ArrayMap<>();
    /**
     * Order sequence and payment method from the launch extras, copied into every statistics
     * event; seq is 0 when the extra is absent.
     */
    private int seq;
    private String method;

    /**
     * A null argument clears the reference rather than wrapping null.
     */
    public static void setActivityRef(Activity ref) {
        if (ref == null) {
            sActivityRef = null;
        } else {
            sActivityRef = new WeakReference<>(ref);
        }
    }

    public static WeakReference getActivityRef() {
        return sActivityRef;
    }


    /**
     * The callback is stored before startActivity because onCreate reads sPendingCallback. The
     * extras "url", "seq" and "method" are the keys onCreate reads back.
     */
    public static void start(Activity activity, String url, int ordernumSeq, String payType, ChannelPayment.PayCallback callback) {
        sPendingCallback = callback;
        Intent intent = new Intent(activity, PaynicornWebviewH5.class);
        intent.putExtra("url", url);
        intent.putExtra("seq", ordernumSeq);
        intent.putExtra("method", payType);
        activity.startActivity(intent);
    }

    /**
     * 处理 Intent 数据
     * 返回 true 表示已处理 tpay 回跳
     */
    private boolean handleIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        Uri uri = intent.getData();
        PaySDKLogUtil.logI("a", "handleIntent uri:" + uri);
        if (uri != null && uri.getScheme().equals("tpay")) {
            if (agentWeb != null) {
                agentWeb.getWebLifeCycle().onDestroy();
            }
            String status = uri.getQueryParameter("status");
            // Back method 1 marks a deep-link return; the status string is sent as received and
            // may be null.
            sendErrorStat(1, status);
            // Without a callback nothing is shown and the activity stays open, though the intent
            // still counts as handled.
            if (payCallback != null) {
                if (TextUtils.equals(status, "0")) {
                    if (sActivityRef != null) {
                        finishPayment(true);
                    } else {
                        showConfirmDialog();
                    }
                } else {
                    showConfirmDialog();
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Reports through onFail, with code 114 when isSuccess is true and 127 otherwise, and message
     * "cancel". It then finishes this activity, and on success also the referenced activity.
     * Nulling payCallback afterwards keeps any later path from reporting a second time.
     */
    private void finishPayment(boolean isSuccess) {
        if (payCallback != null) {
            payCallback.onFail(isSuccess ? 114 : 127, "cancel", null);
        }
        finish();
        if (isSuccess) {
            closeCurrentActivity();
        }
        payCallback = null;
    }

    /**
     * Finishes the referenced activity only if it is still alive, and clears the reference in
     * every case.
     */
    private static void closeCurrentActivity() {
        if (sActivityRef != null && sActivityRef.get() != null) {
            sActivityRef.get().finish();
        }
        sActivityRef = null;
    }

    private void showConfirmDialog() {
        // Built once and reused on later calls; it cannot be cancelled, so the user must pick one
        // of the two buttons.
        if (confirmDialog == null) {
            confirmDialog = new AlertDialog.Builder(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert)
                    .setCancelable(false)
                    .setMessage(R.string.paysdk_payment_confirm_msg)
                    .setPositiveButton(R.string.paysdk_payment_confirm_done, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The "done" button calls onSuccess at most once, closes both
                            // activities and records confirmation status 1.
                            if (payCallback != null) {
                                payCallback.onSuccess(null);
                                payCallback = null;
                            }
                            finish();
                            closeCurrentActivity();
                            sendStepStat(1);
                        }
                    })
                    .setNegativeButton(R.string.paysdk_payment_confirm_more, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The "more" button relaunches the local store only when no referenced
                            // activity exists and a startPayEntity is cached. The mode it passes
                            // is flipped: payMode 0 gives 1, and any other value gives 0. After
                            // that finishPayment(false) reports code 127 and status 0 is recorded.
                            if (sActivityRef == null) {
                                if (GlobalCache.getInstance().startPayEntity != null) {
                                    PayUtil.launchLocalStoreActivity(GlobalCache.getInstance().activity,
                                            GlobalCache.getInstance().startPayEntity.payMode == 0 ? 1 : 0);
                                }
                            }
                            finishPayment(false);
                            sendStepStat(0);
                        }
                    })
                    .create();
        }
        confirmDialog.show();
    }

    /**
     * 上报URL
     */
    private void reportUrl(String cUrl) {
        if (!TextUtils.isEmpty(cUrl)) {
            cUrl = cUrl.length() > 50 ? cUrl.substring(0, 50) : cUrl;
            boolean isLocalUrl = !cUrl.startsWith("http");
            reportUrlLoad(isLocalUrl ? 1 : 0, cUrl);
        }
    }


    private void reportUrlLoad(int urlType, String url) {
        // Fields from statsInfo and startPayEntity are filled only when those cached objects are
        // non-null. payMode is always sent as "0".
        StatisticsBundles.WebviewEvent webviewEvent = new StatisticsBundles.WebviewEvent();
        StatisticsEntity paymentStatistics = GlobalCache.getInstance().statsInfo;
        StartPayEntity startPayEntity = GlobalCache.getInstance().startPayEntity;
        if (paymentStatistics != null) {
            webviewEvent.orderNum = paymentStatistics.orderNum;
            webviewEvent.apId = paymentStatistics.appid;
            webviewEvent.cusId = paymentStatistics.custid;
        }
        webviewEvent.payMode = String.valueOf(0);
        webviewEvent.cpId = GlobalCache.getInstance().cpId;
        webviewEvent.appKey = GlobalCache.getInstance().apiKey;
        webviewEvent.payMethod = method;
        webviewEvent.ordernumSeq = seq;
        webviewEvent.type = urlType;
        webviewEvent.url = url;
        if (startPayEntity != null) {
            webviewEvent.cpOrderNum = startPayEntity.orderNum;
            webviewEvent.amount = String.valueOf(startPayEntity.amount);
            webviewEvent.currency = startPayEntity.currency;
            webviewEvent.country = GlobalCache.getInstance().startPayEntity.countryCode;
            webviewEvent.mccMnc = PayUtil.getSimOperator(GlobalCache.getInstance().mContext);
        }
        PaySdkStatistics.getInstance().trackLoadWebviewStart(webviewEvent);
    }

    /**
     * 上报URL耗时
     */
    private void reportPageLoad(String cUrl, long pastTime, int errorCode) {
        // Uses the same 50-character cut and local/remote rule as reportUrl, and passes on the
        // elapsed milliseconds and the error code.
        if (!TextUtils.isEmpty(cUrl)) {
            cUrl = cUrl.length() > 50 ? cUrl.substring(0, 50) : cUrl;
            boolean isLocalUrl = !cUrl.startsWith("http");
            sendLoadStat(isLocalUrl ? 1 : 0, cUrl, pastTime, errorCode);
        }
    }

    private void sendLoadStat(int type, String url, long pastTime, int status) {
        StatisticsBundles.WebviewFinishEvent webviewFinishEvent = new StatisticsBundles.WebviewFinishEvent();
        StatisticsEntity paymentStatistics = GlobalCache.getInstance().statsInfo;
        StartPayEntity startPayEntity = GlobalCache.getInstance().startPayEntity;
        if (paymentStatistics != null) {
            webviewFinishEvent.orderNum = paymentStatistics.orderNum;
            webviewFinishEvent.apId = paymentStatistics.appid;
            webviewFinishEvent.cusId = paymentStatistics.custid;
        }
        webviewFinishEvent.payMode = String.valueOf(0);
        webviewFinishEvent.cpId = GlobalCache.getInstance().cpId;
        webviewFinishEvent.appKey = GlobalCache.getInstance().apiKey;
        webviewFinishEvent.payMethod = method;
        webviewFinishEvent.ordernumSeq = seq;
        webviewFinishEvent.type = type;
        webviewFinishEvent.url = url;
        webviewFinishEvent.past = pastTime;
        webviewFinishEvent.status = status;
        if (startPayEntity != null) {
            webviewFinishEvent.cpOrderNum = startPayEntity.orderNum;
            webviewFinishEvent.amount = String.valueOf(startPayEntity.amount);
            webviewFinishEvent.currency = startPayEntity.currency;
            webviewFinishEvent.country = GlobalCache.getInstance().startPayEntity.countryCode;
            webviewFinishEvent.mccMnc = PayUtil.getSimOperator(GlobalCache.getInstance().mContext);
        }
        // Status 0 counts as a finished load; any other code, such as 300, 200 or a WebView error
        // code, is tracked as an error.
        if (status == 0) {
            PaySdkStatistics.getInstance().trackLoadWebviewFinish(webviewFinishEvent);
        } else {
            PaySdkStatistics.getInstance().trackLoadWebviewError(webviewFinishEvent);
        }
    }

    /**
     * Type is the back method: 1 for a deep-link return and 0 for the back key.
     */
    private void sendErrorStat(int type, String status) {
        StatisticsBundles.BackToSdkEvent backToSdkEvent = new StatisticsBundles.BackToSdkEvent();
        StatisticsEntity paymentStatistics = GlobalCache.getInstance().statsInfo;
        StartPayEntity startPayEntity = GlobalCache.getInstance().startPayEntity;
        if (paymentStatistics != null) {
            backToSdkEvent.orderNum = paymentStatistics.orderNum;
            backToSdkEvent.apId = paymentStatistics.appid;
            backToSdkEvent.cusId = paymentStatistics.custid;
        }
        backToSdkEvent.payMode = String.valueOf(0);
        backToSdkEvent.cpId = GlobalCache.getInstance().cpId;
        backToSdkEvent.appKey = GlobalCache.getInstance().apiKey;
        backToSdkEvent.payMethod = method;
        backToSdkEvent.ordernumSeq = seq;
        backToSdkEvent.backMethod = type;
        backToSdkEvent.status = status;
        if (startPayEntity != null) {
            backToSdkEvent.cpOrderNum = startPayEntity.orderNum;
            backToSdkEvent.amount = String.valueOf(startPayEntity.amount);
            backToSdkEvent.currency = startPayEntity.currency;
            backToSdkEvent.country = GlobalCache.getInstance().startPayEntity.countryCode;
            backToSdkEvent.mccMnc = PayUtil.getSimOperator(GlobalCache.getInstance().mContext);
        }
        PaySdkStatistics.getInstance().trackBackToSdk(backToSdkEvent);
    }

    /**
     * Status 1 comes from the "done" button and 0 from "more".
     */
    private void sendStepStat(int status) {
        StatisticsBundles.ConfirmPaymentEvent confirmPaymentEvent = new StatisticsBundles.ConfirmPaymentEvent();
        StatisticsEntity paymentStatistics = GlobalCache.getInstance().statsInfo;
        StartPayEntity startPayEntity = GlobalCache.getInstance().startPayEntity;
        if (paymentStatistics != null) {
            confirmPaymentEvent.orderNum = paymentStatistics.orderNum;
            confirmPaymentEvent.apId = paymentStatistics.appid;
            confirmPaymentEvent.cusId = paymentStatistics.custid;
        }
        confirmPaymentEvent.payMode = String.valueOf(0);
        confirmPaymentEvent.cpId = GlobalCache.getInstance().cpId;
        confirmPaymentEvent.appKey = GlobalCache.getInstance().apiKey;
        confirmPaymentEvent.payMethod = method;
        confirmPaymentEvent.ordernumSeq = seq;
        confirmPaymentEvent.status = status;
        if (startPayEntity != null) {
            confirmPaymentEvent.cpOrderNum = startPayEntity.orderNum;
            confirmPaymentEvent.amount = String.valueOf(startPayEntity.amount);
            confirmPaymentEvent.currency = startPayEntity.currency;
            confirmPaymentEvent.country = GlobalCache.getInstance().startPayEntity.countryCode;
            confirmPaymentEvent.mccMnc = PayUtil.getSimOperator(GlobalCache.getInstance().mContext);
        }
        PaySdkStatistics.getInstance().trackConfirmPaymentStatus(confirmPaymentEvent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paysdk_layout_web);
        // Copied before handleIntent runs, because handleIntent decides whether to report by
        // checking payCallback.
        payCallback = sPendingCallback;
        Intent intent = getIntent();
        // A launch that already carries tpay data returns here, so agentWeb stays null for the
        // rest of this instance's life.
        if (handleIntent(intent)) {
            return;
        }
        if (intent != null) {
            seq = intent.getIntExtra("seq", 0);
            method = intent.getStringExtra("method");
        }
        LinearLayout linearLayout = findViewById(R.id.webview1);
        // The timer starts before the first load, so its elapsed time covers the whole first page
        // load.
        currentUrl = getIntent().getStringExtra("url");
        //获取跳转时间
        pageStartTime = System.currentTimeMillis();
        urlStartTimes.put(currentUrl, pageStartTime);
        reportUrl(currentUrl);
        PaySDKLogUtil.logI("a", "webview loadUrl url:" + currentUrl);
        // -1 is the value LayoutParams uses for MATCH_PARENT, so the web view fills the parent
        // layout.
        agentWeb = AgentWeb.with(this).setAgentWebParent(linearLayout, new LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator(-1, 2)
                .setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        // The URL is read only on API 21 and up; below that, navigations are
                        // neither timed nor reported here.
                        String url = null;
                        if (Build.VERSION.SDK_INT >= 21) {
                            url = request.getUrl().toString();
                            currentUrl = url;
                            pageStartTime = System.currentTimeMillis();
                            urlStartTimes.put(currentUrl, pageStartTime);
                            reportUrl(url);
                            PaySDKLogUtil.logI("a", "webview shouldOverrideUrlLoading request url:" + request.getUrl() + " thread:" + Thread.currentThread().getId());
                        }
                        boolean ret = super.shouldOverrideUrlLoading(view, request);
                        // Non-http navigations are reported straight away, timed from the entry
                        // stored just above, so the elapsed time is close to 0. The status is 0
                        // when the base client handled the URL and 300 when it did not.
                        if (url != null && !url.startsWith("http")) {
                            Long startTime = urlStartTimes.remove(currentUrl);
                            reportPageLoad(url, System.currentTimeMillis() - startTime, ret ? 0 : 300);
                        }
                        return ret;
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        // Only main-frame errors are reported. Timing comes from the failing URL's
                        // entry if one exists, otherwise from the latest pageStartTime. The error
                        // code comes from WebResourceError on API 23 and up, and is 200 below
                        // that.
                        if (Build.VERSION.SDK_INT >= 21 && request.isForMainFrame()) {
                            String clickUrl = request.getUrl().toString();
                            Long startTime = urlStartTimes.remove(clickUrl);
                            if (startTime != null) {
                                reportPageLoad(clickUrl, System.currentTimeMillis() - startTime, Build.VERSION.SDK_INT >= 23 ? error.getErrorCode() : 200);
                            } else {
                                reportPageLoad(currentUrl, System.currentTimeMillis() - pageStartTime, Build.VERSION.SDK_INT >= 23 ? error.getErrorCode() : 200);
                            }
                            PaySDKLogUtil.logI("a", "webview onReceivedError request url:" + request.getUrl() + " isMain:" + request.isForMainFrame() + " error:" + error);
                        }
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        PaySDKLogUtil.logI("a", "webview onPageFinished request url:" + url + " thread:" + Thread.currentThread().getId());
                        super.onPageFinished(view, url);
                        try {
                            // The start time is looked up by the decoded URL, and the load is
                            // timed from pageStartTime when nothing matches. Any exception in this
                            // reporting is swallowed, so it never affects page handling.
                            String decodeUrl = Uri.decode(url);
                            Long startTime = urlStartTimes.remove(decodeUrl);
                            if (startTime != null) {
                                reportPageLoad(url, System.currentTimeMillis() - startTime, 0);
                            } else {
                                reportPageLoad(url, System.currentTimeMillis() - pageStartTime, 0);
                            }
                        } catch (Throwable throwable) {
                        }
                    }
                })
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DERECT)
                .createAgentWeb()
                .ready()
                .go(currentUrl);
        // These settings are applied after the load has been started. Mixed http content on https
        // pages is blocked on API 21 and up.
        WebSettings webSetting = agentWeb.getAgentWebSettings().getWebSettings();
        if (webSetting != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            }
            webSetting.setSupportZoom(true);
            webSetting.setUseWideViewPort(true);
            webSetting.setLoadWithOverviewMode(true);
            webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the web view's own history; only with no history left does the page
        // end, record back method 0 with status "0", and ask the user to confirm.
        if (agentWeb != null && agentWeb.back()) {
            return;
        }
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onDestroy();
        }
        sendErrorStat(0, "0");
        showConfirmDialog();
    }

    @Override
    protected void onPause() {
        // Forwards the pause to AgentWeb's lifecycle, guarded because agentWeb is null when the
        // activity was created from a tpay intent.
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Forwards the resume to AgentWeb's lifecycle under the same null guard as onPause.
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onResume();
        }
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls see this return rather than the
        // original launch; the tpay result is handled the same way as at creation.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onDestroy() {
        if (agentWeb != null) {
            // This may destroy the web view lifecycle a second time after handleIntent or
            // onBackPressed already did.
            agentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDestroy();
    }
}
