/*
 * Shows a payment web page in an in-app WebView, or hands the URL to the system browser, and turns
 * the end of that flow into one success or failure callback on a ChannelPayListener. The static
 * launch helpers put the listener (and sometimes the calling activity) in static fields and pass
 * everything else as intent extras, which onCreate reads back. The WebViewClient records a start
 * time per URL in mLoadMap and removes it on finish or error, so each load is reported once as a
 * statistics event with its elapsed time. The flow ends through a "tpay" deep link handled by
 * handleIntent, the back button, or onResume in browser mode; each ends in cancelPay or
 * showConfirm, which null the listener after calling it so later paths have nothing to notify.
 */
package com.transsion.pay.paysdk.manager;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.transsion.pay.paysdk.manager.entity.StartPayEntity;
import com.transsion.pay.paysdk.manager.inter.ChannelPayListener;
import com.transsion.pay.paysdk.manager.inter.PayMethod;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.statistics.PaySDKStatistics;
import com.transsion.pay.paysdk.manager.statistics.PaySDKStatisticsEntity;
import com.transsion.pay.paysdk.manager.statistics.StatisticsEntity;
import com.transsion.pay.paysdk.manager.utils.CommonUtils;
import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;
import com.transsion.pay.paysdk.manager.utils.SPUtils;
import com.transsion.pay.paysdk.manager.view.PayWebView;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class PaynicornWebviewH5 extends AppCompatActivity {

    /**
     * URLs longer than this are cut before going into statistics events; a 200-character URL is
     * reported as its first 120 characters.
     */
    public static final int MAX_LENTH = 120;
    public static final String HTTP_SCHEME = "http://";
    public static final String HTTPS_SCHEME = "https://";
    /**
     * Static handoff written by the launch helpers and copied into mChannelPayListener in
     * onCreate; a second launch before that copy replaces the first listener.
     */
    public static ChannelPayListener transferChannelPayListener;

    /**
     * Set only by ahaLaunchActivity; closeNativePage finishes this activity along with the web
     * page.
     */
    public static Activity mActivity;
    public android.app.AlertDialog builder;
    public int mSeq;
    public String mTitle;
    public String mPayMethod;
    public boolean mIsDirect;
    /**
     * Starts as the launch URL and is then overwritten by every navigation seen in
     * shouldOverrideUrlLoading on API 21+, so onSaveInstanceState stores the latest URL rather
     * than the first.
     */
    public String loadUrl = "";
    public boolean mIsRecharge = false;
    public PayWebView mPayWebView;
    public ChannelPayListener mChannelPayListener;
    /**
     * Maps a URL to the millis when its load began; entries are removed when the page finishes or
     * fails, so each load yields one timed event.
     */
    public ArrayMap<String, Long> mLoadMap = new ArrayMap<>();
    /**
     * Start time of the most recent load, used as the fallback when a finished or failed URL has
     * no entry in mLoadMap.
     */
    public long mStartTime;
    public Context contextPop;
    public WebView webViewPop;

    public String mAmount;
    public StartPayEntity startPayEntity;
    public StatisticsEntity statisticsEntity;
    public AlertDialog mAlertDialog;
    /**
     * Per-activity counters stamped on events as index, with separate sequences for load starts,
     * successful finishes and errors.
     */
    public int mLoadIdx;
    public int mLoadFinishIdx;
    public int mLoadErrorIdx;
    public String mPwMd5;
    /**
     * Never created in this class; onDestroy counts it down when it has been set.
     */
    public CountDownLatch latch;
    /**
     * Written on the UI thread in onPageStarted and read by getToken, which the WebView calls on
     * its JavaScript bridge thread, hence volatile.
     */
    private volatile String mPageUrl;

    /**
     * Unlike launchActivity this passes no startPayEntity or statisticsEntity, so showConfirm
     * later takes its no-entity path and reports success without a dialog. It also records the
     * calling activity for closeNativePage.
     */
    public static void ahaLaunchActivity(boolean isRecharge, Activity activity, String url, int seq, String payMethod, String title, boolean isDirect, ChannelPayListener channelPayListener) {
        PaynicornWebviewH5.transferChannelPayListener = channelPayListener;
        PaynicornWebviewH5.mActivity = activity;
        Intent intent = new Intent(activity, PaynicornWebviewH5.class);
        intent.putExtra("url", url);
        intent.putExtra("seq", seq);
        intent.putExtra("method", payMethod);
        intent.putExtra("direct", isDirect);
        intent.putExtra("title", title);
        intent.putExtra("isRecharge", isRecharge);
        activity.startActivity(intent);
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK because the caller may be a non-Activity context, which cannot
     * start an activity without it.
     */
    public static void launchActivity(boolean isRecharge, Context context, String url, int seq, String payMethod, String title, boolean isDirect, ChannelPayListener channelPayListener, StartPayEntity entity, StatisticsEntity statisticsEntity) {
        PaynicornWebviewH5.transferChannelPayListener = channelPayListener;
        Intent intent = new Intent(context, PaynicornWebviewH5.class);
        intent.putExtra("url", url);
        intent.putExtra("seq", seq);
        intent.putExtra("method", payMethod);
        intent.putExtra("direct", isDirect);
        intent.putExtra("title", title);
        intent.putExtra("isRecharge", isRecharge);
        intent.putExtra("startPayEntity", entity);
        intent.putExtra("statisticsEntity", statisticsEntity);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Passes only the URL; seq defaults to 0, method is null, and the listener is whatever
     * transferChannelPayListener still holds from an earlier launch.
     */
    public static void loadUrl(Context context, String url) {
        Intent intent = new Intent(context, PaynicornWebviewH5.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        // Assumes the activity's theme provides an action bar, since getSupportActionBar returns
        // null otherwise.
        actionBar.setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.paysdk_layout_web);
        // Must happen before handleIntent, whose tpay branch reports the result through
        // mChannelPayListener.
        mChannelPayListener = transferChannelPayListener;

        Intent intent = getIntent();
        // A true result means the intent was a tpay result link or came from another package's
        // activity for result; onCreate then stops without building the WebView.
        if (handleIntent(intent)) {
            return;
        }
        if (intent != null) {
            mSeq = intent.getIntExtra("seq", 0);
            mPayMethod = intent.getStringExtra("method");
            mIsDirect = intent.getBooleanExtra("direct", false);//是否是具体的支付方式ID
            loadUrl = intent.getStringExtra("url");
            mTitle = intent.getStringExtra("title");
            mIsRecharge = intent.getBooleanExtra("isRecharge", false);
            startPayEntity = intent.getParcelableExtra("startPayEntity");
            statisticsEntity = intent.getParcelableExtra("statisticsEntity");
        } else if (savedInstanceState != null) {
            mSeq = savedInstanceState.getInt("seq");
            mPayMethod = savedInstanceState.getString("method");
            mIsDirect = intent.getBooleanExtra("direct", false);//是否是具体的支付方式ID
            loadUrl = intent.getStringExtra("url");
            mTitle = intent.getStringExtra("title");
            mIsRecharge = intent.getBooleanExtra("isRecharge", false);
            startPayEntity = intent.getParcelableExtra("startPayEntity");
            statisticsEntity = intent.getParcelableExtra("statisticsEntity");
        }
        if (TextUtils.isEmpty(loadUrl) || !(loadUrl.startsWith(HTTP_SCHEME) || loadUrl.startsWith(HTTPS_SCHEME))) {
            PaySDKLogUtil.logD("aa", "url不合法");
            finish();
            return;
        }

        if (!TextUtils.isEmpty(mTitle)) {
            actionBar.setTitle(mTitle);
        }

        // Registers the first load so onPageFinished or onReceivedError can compute its duration.
        mStartTime = System.currentTimeMillis();
        mLoadMap.put(loadUrl, mStartTime);

        loadStatistics(loadUrl);
        PaySDKLogUtil.logI("a", "webview loadUrl url:" + loadUrl);
        // In browser mode the activity stays open behind the browser, and onResume shows the
        // confirmation when the user comes back.
        if (!PayUtil.USE_WEBVIEW) {
            openUrlWithBrowser();
            return;
        }

        FrameLayout contentView = findViewById(R.id.content);
        mPayWebView = new PayWebView(this);
        contentView.addView(mPayWebView);
        contextPop = getApplicationContext();

        // Exposes the bridge to page scripts under the name "paylogin"; on API 17 and later only
        // methods marked @JavascriptInterface are callable from JavaScript.
        mPayWebView.addJavascriptInterface(new JsHelper() {
            @JavascriptInterface
            @Override
            public String getToken() {
                // The stored access token is handed out only when the current page has the same
                // scheme, host and port as ApiConsts.URL_REDIRECT; any other page gets an empty
                // string.
                if (!isTrustedPage(mPageUrl)) {
                    return "";
                }
                return SPUtils.getParam(PaynicornWebviewH5.this, "ACCESS_TOKEN", "");
            }

            @JavascriptInterface
            @Override
            public String getGaid() {
                return CommonUtils.getDeviceId();
            }

            @Override
            public String getLangCode() {
                return CommonUtils.getSysLanguage(GlobalCache.getInstance().mContext);
            }

            @Override
            public void closePage() {

            }

            @JavascriptInterface
            @Override
            public void closeNativePage() {
                PaySDKLogUtil.logD("", "closeNativePage:");

                // In a recharge flow the page cannot close the screens this way, so both
                // activities stay open.
                if (mIsRecharge) {
                    return;
                }
                if (!PaynicornWebviewH5.this.isFinishing()) {
                    PaynicornWebviewH5.this.finish();
                }
                // Also closes the activity recorded by ahaLaunchActivity, which is null for the
                // other launch paths.
                if (mActivity != null && !mActivity.isFinishing()) {
                    mActivity.finish();
                }
            }
        }, "paylogin");

        mPayWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Below API 21 navigations are neither timed nor reported, and loadUrl keeps its
                // previous value.
                if (Build.VERSION.SDK_INT < 21) {
                    //暂不处理
                } else {
                    // Each navigation becomes the current URL with a fresh start time and map
                    // entry, and a load-start event is sent.
                    loadUrl = s;
                    mStartTime = System.currentTimeMillis();
                    mLoadMap.put(loadUrl, mStartTime);
                    loadStatistics(s);
                    PaySDKLogUtil.logI("a", "webview shouldOverrideUrlLoading request url:"+ s + " thread:" + Thread.currentThread().getId());
                }

                // A true result means PayWebView consumed the URL itself, so it is not loaded into
                // the page below.
                boolean intercept = mPayWebView.handleOverrideUrlLoading(s);
                // A non-http URL is closed out here at once: status 0 when intercepted, which
                // sends a finish event, and 300 otherwise, which sends an error event.
                if (s != null && !(s.startsWith("http"))) {
                    Long startTime = mLoadMap.remove(loadUrl);
                    loadFinishStatistics(s, (System.currentTimeMillis() - startTime), intercept ? 0 : 300);
                }
                if(!intercept){
                    // The navigation is loaded through the cache interceptor rather than by the
                    // WebView's default handling, which is why the method returns true in both
                    // branches.
                    WebViewCacheInterceptorInst.getInstance().loadUrl(mPayWebView, s);
                }
                if (intercept) {
                    return true;
                } else {
                    return true;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Tracks the page that is loading so getToken can check its origin.
                mPageUrl = url;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                PaySDKLogUtil.logI("a", "webview onPageFinished request url:" + url + " thread:" + Thread.currentThread().getId());
                super.onPageFinished(view, url);
                // Statistics failures must not break page loading, so every throwable here is
                // swallowed.
                try {
                    //页面load结束 统计支付链接load的时长和状态
                    Long startTime = mLoadMap.remove(Uri.decode(url));
                    if (startTime != null) {
                        loadFinishStatistics(url, (System.currentTimeMillis() - startTime), 0);
                    } else {
                        loadFinishStatistics(url, (System.currentTimeMillis() - mStartTime), 0);
                    }
                } catch (Throwable e) {
                    // statistics failures are ignored
                }
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError error) {
                //主要是针对网络请求的错误
                if (Build.VERSION.SDK_INT < 21) {
                    //暂不处理
                } else {
                    // Only main-frame failures are reported; failed images, scripts and other
                    // subresources are ignored.
                    if (webResourceRequest.isForMainFrame()) {
                        String errorUrl = webResourceRequest.getUrl().toString();
                        Long startTime = mLoadMap.remove(errorUrl);
                        if (startTime != null) {
                            // API 23+ reports the WebResourceError code, otherwise 200; either
                            // value is nonzero, so the event goes to the error stream.
                            loadFinishStatistics(errorUrl, (System.currentTimeMillis() - startTime), (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? error.getErrorCode() : 200);
                        } else {
                            loadFinishStatistics(loadUrl, (System.currentTimeMillis() - mStartTime), (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? error.getErrorCode() : 200);
                        }
                        PaySDKLogUtil.logI("a", "webview onReceivedError request url:" + webResourceRequest.getUrl() + " isMain:" + webResourceRequest.isForMainFrame() + " error:" + error);
                    }
                }
            }

            @TargetApi(21)
            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                PaySDKLogUtil.logI("", "shouldInterceptRequest request url:" + request.getUrl());
                // Every resource request goes through the cache interceptor; a null result lets
                // the WebView fetch the resource normally.
                return WebViewCacheInterceptorInst.getInstance().interceptRequest(request);
            }

            @SuppressWarnings("deprecation")
            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Pre-API-21 counterpart of the overload above, routing by URL string only.
                PaySDKLogUtil.logI("", "shouldInterceptRequest url:"+ url);
                return WebViewCacheInterceptorInst.getInstance().interceptRequest(url);
            }
        });

        // The redirect endpoint gets the SDK token as a "token" request header, while other URLs
        // load without extra headers.
        if (loadUrl.startsWith(ApiConsts.URL_REDIRECT)) {
            HashMap<String, String> headers = new HashMap<>();
            String token = CommonUtils.getToken();
            headers.put("token", token);

            WebViewCacheInterceptorInst.getInstance().loadUrl(mPayWebView, loadUrl, headers);
        } else {
            WebViewCacheInterceptorInst.getInstance().loadUrl(mPayWebView, loadUrl);
        }

    }

    /**
     * Navigate back in web view if can go back, otherwise show the payment confirmation
     */
    @Override
    public void onBackPressed() {
        // Back first walks the page history; only on the first page does it leave the web flow.
        if (mPayWebView != null && mPayWebView.canGoBack()) {
            mPayWebView.goBack();
        } else {
            if (mPayWebView != null) {
                // The WebView is destroyed before the confirmation so the page cannot keep running
                // under the dialog, and a back-to-SDK event is sent with type 0 and status "0".
                CommonUtils.destroyWebview(mPayWebView);
                mPayWebView = null;
            }
            backToSDKStatistics(0, "0");
            showConfirm();
        }
    }

    /**
     * Returns true when the caller must stop: a tpay result link was handled, or the activity was
     * started for result by another package. Activities started without a result request have a
     * null calling activity and get false.
     */
    private boolean handleIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        Uri uri = intent.getData();
        ComponentName cmp = getCallingActivity();
        PaySDKLogUtil.logI("a", "handleIntent uri:" + uri + " cmp:" + cmp);
        // A tpay link carries the payment outcome back into this activity, either at creation or
        // through onNewIntent.
        if (uri != null && uri.getScheme().equals("tpay")) {
            if (mPayWebView != null) {
                CommonUtils.destroyWebview(mPayWebView);
                mPayWebView = null;
            }
            //返回状态，1：成功 0：失败
            String status = uri.getQueryParameter("status");
            backToSDKStatistics(1, status);
            if (mChannelPayListener != null) {
                if (TextUtils.equals(status, "0")) {
                    cancelPay(true);
                } else {
                    showConfirm();
                }
            }
            return true;
        } else if (cmp != null) {
            return !TextUtils.equals(cmp.getPackageName(), getPackageName());
        }
        return false;
    }

    /**
     * Reports failure with code 114 when isNotPay is true and 127 otherwise, then finishes and
     * clears the listener so no later path reports again.
     */
    private void cancelPay(boolean isNotPay) {
        if (mChannelPayListener != null) {
            mChannelPayListener.onFail(isNotPay ? 114 : 127, "cancel", null);
        }
        finish();
        mChannelPayListener = null;
    }

    private void showConfirm() {
        try {
            // Launches without a startPayEntity skip the dialog: success is reported at once and
            // the activity finishes.
            if (startPayEntity == null) {
                if (mChannelPayListener != null) {
                    mChannelPayListener.onSuccess(null);
                    mChannelPayListener = null;
                }
                finish();
                PayMethod.confirmClickStatistics(1, mPayMethod, mSeq, startPayEntity, statisticsEntity);
                return;
            }
            // The dialog is built once and reused; together with the isShowing check, repeated
            // calls from onResume never stack dialogs.
            if (mAlertDialog == null) {
                mAlertDialog = new AlertDialog.Builder(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert)
                        .setCancelable(false)
                        .setMessage(R.string.paysdk_payment_confirm_msg)
                        .setPositiveButton(R.string.paysdk_payment_confirm_done, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (mChannelPayListener != null) {
                                    mChannelPayListener.onSuccess(null);
                                    mChannelPayListener = null;
                                }
                                finish();
                                PayMethod.confirmClickStatistics(1, mPayMethod, mSeq, startPayEntity, statisticsEntity);
                            }
                        }).setNegativeButton(R.string.paysdk_payment_confirm_more, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (startPayEntity != null) {
                                    // Type 1 cancels with code 114. Other types cancel with 127,
                                    // first opening LocalStoreActivity when mIsDirect is set; for
                                    // example payMode 1 opens it with mode 2, and payMode 0 with
                                    // mode 0.
                                    if (startPayEntity.type == 1) {
                                        cancelPay(true);
                                    } else {
                                        if (mIsDirect) {
                                            LocalStoreActivity.start(PaynicornWebviewH5.this, startPayEntity.payMode == 0 ? 0 : 2, startPayEntity, statisticsEntity);
                                        }
                                        cancelPay(false);
                                    }
                                } else {
                                    cancelPay(false);
                                }
                                PayMethod.confirmClickStatistics(0, mPayMethod, mSeq, startPayEntity, statisticsEntity);
                            }
                        }).create();
            }
            // Button colours and window gravity are applied after show because an AlertDialog's
            // buttons do not exist until it has been shown.
            if (!mAlertDialog.isShowing()) {
                mAlertDialog.show();
                mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.black));
                mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.black));
                Window dlgWindow = mAlertDialog.getWindow();
                WindowManager.LayoutParams params = dlgWindow.getAttributes();
                params.gravity = Gravity.CENTER;
                dlgWindow.setAttributes(params);
            }
        } catch (Exception e) {
            // Any failure while building or showing the dialog is only printed, leaving the
            // activity open with the listener unchanged.
            e.printStackTrace();
        }
    }

    /**
     * @param url h5页面的链接
     */
    private void loadStatistics(String url) {
        // An empty URL is not reported as a load start; it goes straight to loadFinishStatistics
        // with status 400, which produces an error event with type 0.
        if (!TextUtils.isEmpty(url)) {
            String urlStr;
            if (url.length() > MAX_LENTH) {
                urlStr = url.substring(0, MAX_LENTH);
            } else {
                urlStr = url;
            }
            //判断是否是http或https链接，0:http | https 1：其他scheme
            int type = url.startsWith("http") ? 0 : 1;
            loadWAStatistics(type, urlStr);
        } else {
            // url为空的时候
            loadFinishStatistics(url, 0, 400);
        }

    }

    /**
     * Builds the load-start event: order fields are copied only from whichever entities are
     * present, paymode is always "0", and each call takes the next mLoadIdx.
     */
    private void loadWAStatistics(int type, String url) {
        PaySDKStatisticsEntity.StartPayLoadWAEntity startPayEventEntity = new PaySDKStatisticsEntity.StartPayLoadWAEntity();
        if (statisticsEntity != null) {
            startPayEventEntity.orderNum = statisticsEntity.orderNum;
            startPayEventEntity.ap_id = statisticsEntity.appid;
            startPayEventEntity.custid = statisticsEntity.custid;
            startPayEventEntity.amt = statisticsEntity.statisticsAmount;
            startPayEventEntity.cp = statisticsEntity.cpid;
            startPayEventEntity.appkey = statisticsEntity.apikey;
        }
        startPayEventEntity.paymode = String.valueOf(0);
        startPayEventEntity.PayMethod = mPayMethod;
        startPayEventEntity.seq = mSeq;
        startPayEventEntity.type = type;
        startPayEventEntity.url = url;
        startPayEventEntity.index = mLoadIdx++;
        if (startPayEntity != null) {
            startPayEventEntity.cporderNum = startPayEntity.orderNum;
            startPayEventEntity.cur = startPayEntity.currency;
            startPayEventEntity.country = startPayEntity.countryCode;
            startPayEventEntity.mccmnc = PayUtil.getSimOperator(GlobalCache.getInstance().mContext);
            startPayEventEntity.subType = startPayEntity.type;
        }
        PaySDKStatistics.getInstance().paySDKPayLoadWA(startPayEventEntity);
    }

    /**
     * Empty URLs are reported with type 0 and no truncation; other URLs are cut to MAX_LENTH and
     * typed by their "http" prefix, the same way as in loadStatistics.
     */
    private void loadFinishStatistics(String url, long past, int status) {
        if (TextUtils.isEmpty(url)) {
            loadWAFinishStatistics(0, url, past, status);
        } else {
            String urlStr;
            if (url.length() > MAX_LENTH) {
                urlStr = url.substring(0, MAX_LENTH);
            } else {
                urlStr = url;
            }
            //判断是否是http或https链接，0:http | https 1：其他scheme
            int type = url.startsWith("http") ? 0 : 1;
            loadWAFinishStatistics(type, urlStr, past, status);
        }
    }

    private void loadWAFinishStatistics(int type, String url, long past, int status) {
        PaySDKStatisticsEntity.StartPayLoadWAFinishEntity startPayEventEntity = new PaySDKStatisticsEntity.StartPayLoadWAFinishEntity();
        if (statisticsEntity != null) {
            startPayEventEntity.orderNum = statisticsEntity.orderNum;
            startPayEventEntity.ap_id = statisticsEntity.appid;
            startPayEventEntity.custid = statisticsEntity.custid;
            startPayEventEntity.amt = statisticsEntity.statisticsAmount;
            startPayEventEntity.cp = statisticsEntity.cpid;
            startPayEventEntity.appkey = statisticsEntity.apikey;
        }
        startPayEventEntity.paymode = String.valueOf(0);
        startPayEventEntity.PayMethod = mPayMethod;
        startPayEventEntity.seq = mSeq;
        startPayEventEntity.type = type;
        startPayEventEntity.url = url;
        startPayEventEntity.status = status;
        startPayEventEntity.past = past;
        if (startPayEntity != null) {
            startPayEventEntity.cporderNum = startPayEntity.orderNum;
            startPayEventEntity.cur = startPayEntity.currency;
            startPayEventEntity.country = startPayEntity.countryCode;
            startPayEventEntity.mccmnc = PayUtil.getSimOperator(GlobalCache.getInstance().mContext);
            startPayEventEntity.subType = startPayEntity.type;
        }
        // Status 0 sends a finish event numbered by mLoadFinishIdx; any other status sends an
        // error event numbered by mLoadErrorIdx.
        if (status == 0) {
            startPayEventEntity.index = mLoadFinishIdx++;
            PaySDKStatistics.getInstance().paySDKPayLoadWAFinish(startPayEventEntity);
        } else {
            startPayEventEntity.index = mLoadErrorIdx++;
            PaySDKStatistics.getInstance().paySDKPayLoadWAError(startPayEventEntity);
        }
    }

    //从sdk返回
    private void backToSDKStatistics(int type, String status) {
        // Type 1 comes from a tpay link and carries its status; type 0 comes from the back button
        // with status "0".
        PaySDKStatisticsEntity.BackToSDKEntity backToPaySDKEntity = new PaySDKStatisticsEntity.BackToSDKEntity();
        if (statisticsEntity != null) {
            backToPaySDKEntity.orderNum = statisticsEntity.orderNum;
            backToPaySDKEntity.ap_id = statisticsEntity.appid;
            backToPaySDKEntity.custid = statisticsEntity.custid;
            backToPaySDKEntity.amt = statisticsEntity.statisticsAmount;
            backToPaySDKEntity.cp = statisticsEntity.cpid;
            backToPaySDKEntity.appkey = statisticsEntity.apikey;
        }
        backToPaySDKEntity.paymode = String.valueOf(0);
        backToPaySDKEntity.PayMethod = mPayMethod;
        backToPaySDKEntity.seq = mSeq;
        backToPaySDKEntity.type = type;
        backToPaySDKEntity.status = status;//0:失败 1:成功
        if (startPayEntity != null) {
            backToPaySDKEntity.cporderNum = startPayEntity.orderNum;
            backToPaySDKEntity.cur = startPayEntity.currency;
            backToPaySDKEntity.country = startPayEntity.countryCode;
            backToPaySDKEntity.mccmnc = PayUtil.getSimOperator(GlobalCache.getInstance().mContext);
            backToPaySDKEntity.subType = startPayEntity.type;
        }
        PaySDKStatistics.getInstance().paySDKBackToSDK(backToPaySDKEntity);
    }

    private boolean isTrustedPage(String url) {
        if (url == null) {
            return false;
        }
        Uri page = Uri.parse(url);
        Uri trusted = Uri.parse(ApiConsts.URL_REDIRECT);
        return TextUtils.equals(page.getScheme(), trusted.getScheme())
                && TextUtils.equals(page.getHost(), trusted.getHost())
                && page.getPort() == trusted.getPort();
    }

    private void openUrlWithBrowser() {
        // Used instead of the WebView when PayUtil.USE_WEBVIEW is false.
        PayUtil.openByBrowser(this, loadUrl);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // The action-bar up arrow behaves exactly like the back button.
        if (i == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // pauseTimers is process-wide in WebView and stops JavaScript timers for every WebView,
        // not only this one.
        if (mPayWebView != null) {
            if (Build.VERSION.SDK_INT >= 11) {
                mPayWebView.onPause();
            }
            mPayWebView.pauseTimers();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs on every return to this activity, including the first one after onCreate;
        // the isShowing check in showConfirm keeps repeated calls to one dialog.
        if (!PayUtil.USE_WEBVIEW) {
            showConfirm();
        } else {
            if (mPayWebView != null) {
                if (Build.VERSION.SDK_INT >= 11) {
                    mPayWebView.onResume();
                }
                mPayWebView.resumeTimers();
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("seq", mSeq);
        outState.putString("method", mPayMethod);
        outState.putBoolean("direct", mIsDirect);
        outState.putString("url", loadUrl);
        outState.putString("title", mTitle);
        outState.putBoolean("isRecharge", mIsRecharge);
        outState.putParcelable("startPayEntity", startPayEntity);
        outState.putParcelable("statisticsEntity", statisticsEntity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPayWebView != null) {
            CommonUtils.destroyWebview(mPayWebView);
            mPayWebView = null;
        }
        if (latch != null) {
            latch.countDown();
        }
    }

    public interface JsHelper {
        String getToken();

        String getGaid();

        String getLangCode();

        void closePage();

        void closeNativePage();
    }
}
