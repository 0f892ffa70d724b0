/*
 * Hosts a payment web page in a WebView and reports the outcome to the caller as an activity
 * result. onCreate reads the page URL and pay type from the launching intent, configures the
 * WebView, adds a small JavaScript bridge and loads the page. Links with non-http schemes are
 * handed to other apps, and window-open requests are shown as a popup WebView inside a dialog by
 * PopupChromeClient. The activity ends through finishWithResult, reached from the exit dialog or
 * when a tquickpay return URI arrives in onCreate or onNewIntent. The WebViewClient writes
 * currentPageUrl, and the bridge reads it to decide whether to answer.
 */
package com.transsion.pay.paysdk.manager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import com.transsion.pay.mrouter.Route;
import com.transsion.pay.paysdk.R;
import com.transsion.pay.paysdk.manager.entity.LoginResponse;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.utils.CommonUtils;
import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;

import java.io.File;
import java.net.URISyntaxException;
import java.util.List;

@Route(path = "/paysdk/pay")
public class PayActivity extends Activity {

    /**
     * Stays null until the end of onCreate, including when onCreate finishes early; releaseWebView
     * returns at once for null.
     */
    private WebView webView;
    /**
     * Replaced in onCreate by the QUICK_PAY_URL_KEY extra whenever an intent exists, so the
     * default survives only if getIntent returns null.
     */
    private String url = "https://www.baidu.com";
    private AlertDialog confirmDialog;
    /**
     * The value "PHONECHARGE" makes the back key finish directly instead of asking for
     * confirmation.
     */
    private String payType;

    /**
     * Each onCreateWindow call overwrites these two fields, so onCloseWindow and the cancel button
     * act on the most recently created popup.
     */
    private WebView popupWebView;
    private android.app.AlertDialog popupDialog;
    /**
     * Set in onCreate before loadUrl, so it is ready before any page can ask for a new window.
     */
    private Context appContext;
    private volatile String currentPageUrl;

    private boolean isTrustedPage() {
        String pageUrl = currentPageUrl;
        if (pageUrl == null || !pageUrl.startsWith("https://")) {
            return false;
        }
        return TextUtils.equals(Uri.parse(pageUrl).getHost(), ApiConsts.HOST);
    }

    /**
     * Appended to the app cache directory by getProxyCacheDir.
     */
    static final String cacheSuffix = File.separator + "proxyweb-cache";

    /**
     * Returns true for the four prefixes even when no app handles them, because
     * ActivityNotFoundException is swallowed, so the WebView never tries to load them. Only the
     * exact prefix "geo:0,0?q=" matches; "geo:12,34" returns false and falls through to the
     * caller's other checks.
     */
    private boolean openSchemeUrl(String url) {
        if (!url.startsWith("tel:") && !url.startsWith("sms:")
                && !url.startsWith("mailto:")
                && !url.startsWith("geo:0,0?q=")) {
            return false;
        }

        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        } catch (ActivityNotFoundException ignored) {
        }

        return true;
    }

    private void handleIntentUrl(String intentUrl) {
        try {
            if (TextUtils.isEmpty(intentUrl)) {
                return;
            }
            if (!intentUrl.startsWith("intent://")) {
                return;
            }
            if (startIntentUri(intentUrl)) {
                return;
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Turns an intent: URI into an Intent and narrows it. Adding BROWSABLE limits matches to
     * activities that declare that category. Clearing the component and selector forces resolution
     * through intent filters. Throws URISyntaxException on malformed input, which every caller
     * catches as Throwable.
     */
    private static Intent parseBrowsableIntent(String intentUri) throws URISyntaxException {
        Intent intent = Intent.parseUri(intentUri, Intent.URI_INTENT_SCHEME);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            intent.setSelector(null);
        }
        // AND with the complement clears only the four URI-grant bits and keeps every other flag,
        // so the launched app gets no grant on this app's content URIs.
        intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
        return intent;
    }

    /**
     * Resolves first with MATCH_DEFAULT_ONLY so startActivity is called only when a handler
     * exists. Parse errors and launch failures both give false.
     */
    private boolean startIntentUri(String intentUri) {
        try {
            Intent intent = parseBrowsableIntent(intentUri);
            if (getPackageManager().resolveActivity(intent,
                    PackageManager.MATCH_DEFAULT_ONLY) == null) {
                return false;
            }
            startActivity(intent);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Uses the same parsing and restrictions as startIntentUri and returns the number of matching
     * activities. A null list or any error gives 0.
     */
    private int countIntentHandlers(String intentUri) {
        try {
            Intent intent = parseBrowsableIntent(intentUri);
            List<ResolveInfo> handlers = getPackageManager().queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            return handlers != null ? handlers.size() : 0;
        } catch (Throwable e) {
            return 0;
        }
    }

    /**
     * Delegates directly, so launching follows the same browsable and resolution rules as
     * startIntentUri.
     */
    private boolean launchIntentUri(String intentUri) {
        return startIntentUri(intentUri);
    }

    /**
     * A plain ACTION_VIEW without the browsable restrictions. Any exception, such as no handler
     * being installed, is dropped silently.
     */
    private void openUrlExternally(String url) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    /**
     * For example, a cache dir of "<cacheDir>" gives "<cacheDir>" + File.separator +
     * "proxyweb-cache".
     */
    public static String getProxyCacheDir(Context context) {
        return context.getCacheDir().getAbsolutePath() + cacheSuffix;
    }

    /**
     * Called for window-open requests because onCreate enables multiple windows. It also installs
     * itself on each popup, so nested windows open further popups that replace the stored fields.
     */
    class PopupChromeClient extends WebChromeClient{
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture,
                                      Message resultMsg) {
            // Returns true even when an exception occurs partway, which tells the WebView a window
            // was handled.
            try {
                popupWebView = new WebView(appContext);
                //如果需要处理类似手Q登陆的页面，则需要将对应逻辑转移到这个WebView的WebViewClient
                popupWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // URLs containing this marker are swallowed. All others load inside the
                        // popup itself.
                        if (url.contains("PLATFORM__LOGIN_DISABLED_FROM_WEBVIEW"))
                            return true;  //屏蔽手Q登陆
                        return false;
                    }
                });
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                // Third-party cookie acceptance is a per-WebView setting from API 21 onward, so
                // both the popup and the main view are switched on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    cookieManager.setAcceptThirdPartyCookies(popupWebView,true);
                    cookieManager.setAcceptThirdPartyCookies(webView,true);
                }

                WebSettings ws = popupWebView.getSettings();
                popupWebView.setVerticalScrollBarEnabled(false);
                popupWebView.setHorizontalScrollBarEnabled(false);

                ws.setJavaScriptEnabled(true);
                ws.setSaveFormData(true);
                ws.setEnableSmoothTransition(true);

                String useAgent = ws.getUserAgentString();

                String newUserAgent = useAgent.concat(" Web ")
                        .concat(" UCBrowser/11.6.4.950 ");
                ws.setUserAgentString(newUserAgent);

                ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
                popupWebView.setWebChromeClient(new PopupChromeClient());
                popupDialog = new android.app.AlertDialog.Builder(PayActivity.this, 5).create();
                popupDialog.setTitle("");
                popupDialog.setView(popupWebView);
                // The cancel button destroys the popup WebView before dismissing its dialog.
                popupDialog.setButton(DialogInterface.BUTTON_POSITIVE, PayActivity.this
                        .getResources().getString(R.string.paysdk_payment_cancel), new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        popupWebView.destroy();
                        dialog.dismiss();
                    }
                });
                popupDialog.show();
                // Cleared after show so the popup WebView can take focus and the soft keyboard can
                // appear for its form fields.
                Window dialogWindow = popupDialog.getWindow();
                dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager
                        .LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                // The new WebView must be placed in the transport and the message sent back, or
                // the page's window request is never completed.
                WebView.WebViewTransport transport = (WebView.WebViewTransport)resultMsg.obj;
                transport.setWebView(popupWebView);
                resultMsg.sendToTarget();
            }catch (Exception e){
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public void onCloseWindow(WebView window) {
            try{
                popupWebView.destroy();
            }catch (Exception e){ PaySDKLogUtil.logD("Webview Destroy Error: ", "Webview Destroy Error: "+e.getStackTrace().toString());}
            try {
                popupDialog.dismiss();
            }catch (Exception e){PaySDKLogUtil.logD("Builder Dismiss Error: ", "Builder Dismiss Error: "+e.getStackTrace().toString());}
        }
    }

    /**
     * Built lazily once and reused, and not cancelable, so the user must pick a button. "Done"
     * finishes with code 2, and the other button finishes with code -2.
     */
    private void showExitConfirmDialog() {
        if (confirmDialog == null) {
            confirmDialog = new AlertDialog.Builder(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert)
                    .setCancelable(false).setMessage(R.string.paysdk_payment_confirm_msg).setPositiveButton(R.string
                            .paysdk_payment_confirm_done
                            , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String result = "click AlertDialog finished";
                            int errCode = 2;
                            finishWithResult(result, errCode);
                        }
                    }).setNegativeButton(R.string.paysdk_payment_confirm_more, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String result = "click AlertDialog payagain";
                            int errCode = -2;
                            finishWithResult(result, errCode);
                        }
                    }).create();
        }
        confirmDialog.show();
    }

    /**
     * Reuses the current intent, which onNewIntent replaces, as the result data, adding "code" and
     * "result". The result is always RESULT_OK; the outcome lives in code, with 2, -2, -1 and 1
     * used here.
     */
    private void finishWithResult(String result, int errCode){
        Intent intent = getIntent();
        intent.putExtra("code", errCode);
        intent.putExtra("result", result);
        setResult(RESULT_OK, intent);
        finish();
    }

    private boolean handleReturnIntent(Intent intent) {
        if(intent == null) {
            return false;
        }
        Uri uri = intent.getData();
        PaySDKLogUtil.logI("a", "handleIntent uri:" + uri);
        if(uri != null && uri.getScheme().equals("tquickpay")) {
            String status = uri.getQueryParameter("status");
            if (TextUtils.equals(status, "0")){
                String result = "pay intent cancel";
                int errCode = -1;
                finishWithResult(result, errCode);
            }else {
                String result = "pay intent finish";
                int errCode = 1;
                finishWithResult(result, errCode);
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        Intent intent = getIntent();
        // When launched with a return URI, the activity finishes without building the WebView.
        if (handleReturnIntent(intent)){
            return;
        }
        WebView webView = findViewById(R.id.webview);
        if (intent != null) {
            url = intent.getStringExtra("QUICK_PAY_URL_KEY");
            payType = intent.getStringExtra("QUICK_PAY_URL_TYPE");
        }
        // Only http and https are loaded. A missing extra or a file: URL finishes without
        // setResult, so the caller sees RESULT_CANCELED.
        if (TextUtils.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://"))) {
            PaySDKLogUtil.logD("aa", "url不合法");
            PayActivity.this.finish();
            return;
        }
        WebSettings ws = webView.getSettings();
        if (ws != null){
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(false);
            webSettings.setSavePassword(false);
            // Offline, a cached copy is used regardless of expiry before falling back to the
            // network.
            if (PayUtil.isNetworkConnected(this)) {
                ws.setCacheMode(WebSettings.LOAD_DEFAULT);
            } else {
                ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
            }
            webSettings.setTextZoom(100);
            webSettings.setDatabaseEnabled(true);
            webSettings.setAppCacheEnabled(true);
            webSettings.setLoadsImagesAutomatically(true);
            // Overridden later in onCreate, where multiple windows are enabled; the later value is
            // the one in effect.
            webSettings.setSupportMultipleWindows(false);
            webSettings.setBlockNetworkImage(false);
            // File access stays on, but script from file URLs cannot reach other file or remote
            // origins.
            webSettings.setAllowFileAccess(true);
            if (Build.VERSION.SDK_INT >= 16) {
                webSettings.setAllowFileAccessFromFileURLs(false);
                webSettings.setAllowUniversalAccessFromFileURLs(false);
            }

            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            } else {
                webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            }
            webSettings.setDomStorageEnabled(true);
            webSettings.setNeedInitialFocus(true);
            webSettings.setDefaultTextEncodingName("utf-8");
            webSettings.setDefaultFontSize(16);
            webSettings.setMinimumFontSize(12);
            webSettings.setGeolocationEnabled(true);
            // Geolocation, database and app cache storage all share one directory under the app
            // cache.
            String dir = getProxyCacheDir(webView.getContext());
            webSettings.setGeolocationDatabasePath(dir);
            webSettings.setDatabasePath(dir);
            webSettings.setAppCachePath(dir);
            webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
            webSettings.setJavaScriptEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            }

            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            //修改useagent
            String useAgent = webSettings.getUserAgentString();
            String newUserAgent = useAgent.concat(" Web ").concat(" UCBrowser/11.6.4.950 ");
            webSettings.setUserAgentString(newUserAgent);
        }

        // Exposed to page script as "paylogin". Both methods return null unless the current page
        // passes isTrustedPage. getToken also returns null when the login info fails
        // LoginInfo.isValid.
        webView.addJavascriptInterface(new Object(){
            @JavascriptInterface
            public String getToken() {
                if (!isTrustedPage()) {
                    return null;
                }
                if (LoginResponse.LoginInfo.isValid(GlobalCache.loginInfo)) {
                    return GlobalCache.loginInfo.token;
                }
                return null;
            }

            @JavascriptInterface
            public String getGaid(){
                if (!isTrustedPage()) {
                    return null;
                }
                String gaid = CommonUtils.getDeviceId();
                return gaid;
            }
        } , "paylogin");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Recorded before super so the bridge checks the page now loading, not the
                // previous one.
                currentPageUrl = url;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                PaySDKLogUtil.logD(" ", "pay-----url: " + url);
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    if (PayActivity.this.openSchemeUrl(url)) {
                        return true;
                    } else {
                        if (url.startsWith("intent://")) {
                            handleIntentUrl(url);
                            return true;
                        }
                    }
                    // Opened with a plain ACTION_VIEW, without the browsable restrictions applied
                    // to intent URIs.
                    if (url.startsWith("weixin://wap/pay?")){
                        openUrlExternally(url);
                        return true;
                    }
                    if (url.startsWith("alipays://")) {
                        // If this fails, control falls through to the generic handler check, which
                        // parses and resolves the URL again.
                        if (startIntentUri(url)) {
                            return true;
                        }
                    }
                    // Launches only when at least one activity matches; otherwise the default
                    // handling decides.
                    if (countIntentHandlers(url) > 0) {

                        if (launchIntentUri(url)) {
                            return true;
                        }
                    }

                    return super.shouldOverrideUrlLoading(view, url);
                }
                return false;
            }
        });
        webView.setWebChromeClient(new PopupChromeClient());
        // Enabling multiple windows here, after the earlier false, is what lets
        // PopupChromeClient.onCreateWindow be called.
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setSupportMultipleWindows(true);

        appContext = getApplicationContext();
        webView.loadUrl(url);
        // The local view is stored only at the end, so the field stays null on every early return.
        this.webView = webView;
    }

    /**
     * Loads an empty page to stop current content, detaches the view from its parent, then
     * destroys it. The parent must be a ViewGroup.
     */
    public void releaseWebView(final WebView webView) {
        if (null == webView) {
            return;
        }
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        ViewGroup vg = (ViewGroup) (webView.getParent());
        vg.removeView(webView);
        webView.destroy();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the view after super.onDestroy; a null field is skipped.
        releaseWebView(webView);
    }

    @Override
    public void onBackPressed() {
        //话费充值回退出页面
        if(!TextUtils.isEmpty(payType) && payType.equals("PHONECHARGE")){
            finish();
        }else {
            showExitConfirmDialog();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so finishWithResult writes onto the new intent. Intents that are
        // not tquickpay return URIs are otherwise ignored.
        setIntent(intent);
        handleReturnIntent(intent);
    }

}
