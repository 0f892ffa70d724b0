/*
 * WebView for payment pages that configures itself on construction and offers URL routing through
 * handleOverrideUrlLoading. initSettings enables JavaScript, DOM storage and multiple windows,
 * picks the cache mode from network state and extends the user agent. handleOverrideUrlLoading
 * keeps http and https in the page and sends other schemes out as Android intents, using
 * parseBrowsableIntent and launchIntentUrl to resolve an activity before starting it. Because
 * multiple windows are on, pages that open a window reach CustomChromeClient, which shows a second
 * WebView in a dialog; the popupWebView field is shared between that client and its close
 * handling.
 */
package com.transsion.pay.paysdk.manager.view;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.transsion.pay.paysdk.manager.R;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.utils.CommonUtils;
import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;

import java.io.File;
import java.net.URISyntaxException;
import java.util.List;

public class PayWebView extends WebView {

    /**
     * Both tokens are appended, in this order, to the default user agent of this view and of every
     * popup.
     */
    public static final String USERAGENT_AGENTWEB = " Web ";
    public static final String USERAGENT_UC = " UCBrowser/11.6.4.950 ";
    public static final String HTTP_SCHEME = "http://";
    public static final String HTTPS_SCHEME = "https://";
    public static final String SCHEME_SMS = "sms:";
    public static final String INTENT_SCHEME = "intent://";
    public static final String WEBCHAT_PAY_SCHEME = "weixin://wap/pay?";
    public static final String ALIPAYS_SCHEME = "alipays://";

    /**
     * Starts with the platform file separator, so getCachePath yields a subfolder of the app's
     * cache directory.
     */
    public static final String CACHE_SUFFIX = File.separator + "proxyweb-cache";

    /**
     * Kept from the constructor because the inner chrome client builds popup WebViews from it.
     */
    public Context context;

    /**
     * Holds the most recent popup; a new window replaces the reference, and onCloseWindow destroys
     * whatever it points to at that moment.
     */
    public WebView popupWebView;

    public PayWebView(Context context) {
        super(context);
        this.context = context;
        initSettings();
    }

    public PayWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initSettings();
    }

    public static String getCachePath(Context context) {
        return context.getCacheDir().getAbsolutePath() + CACHE_SUFFIX;
    }


    public boolean handleOverrideUrlLoading(String url) {
        PaySDKLogUtil.logD(" ", "pay-----url: " + url);
         if (url.startsWith(HTTP_SCHEME) || url.startsWith(HTTPS_SCHEME)) {
             return false;
        }
        boolean isInterceptSuccess = false;
        // An activity is started for these four prefixes, and setting the flag skips every later
        // branch, so the method falls through to its final return.
        if (url.startsWith("tel:") || url.startsWith(SCHEME_SMS) || url.startsWith("mailto:") || url.startsWith("geo:0,0?q=")) {
            try {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {

            }
            isInterceptSuccess = true;
        }
        if (!isInterceptSuccess) {
             if(url.startsWith(INTENT_SCHEME)){
                 try {
                     if (!TextUtils.isEmpty(url) && url.startsWith(INTENT_SCHEME)) {
                         launchIntentUrl(url);
                     }
                 }catch (Throwable e){
                 }
                 return true;
             }
              // The weixin pay URL is sent as a plain VIEW intent without browsable parsing, and
              // true is returned even if no app opened it.
              if(url.startsWith(WEBCHAT_PAY_SCHEME)){
                  try {
                      Intent intent = new Intent();
                      intent.setAction(Intent.ACTION_VIEW);
                      intent.setData(Uri.parse(url));
                      getContext().startActivity(intent);
                  } catch (Exception e) {
                  }
                  return true;
              }
             // An alipays URL that no activity resolves is not returned here; it drops to the
             // generic lookup below, which queries again with the same parsed intent.
             if(url.startsWith(ALIPAYS_SCHEME)){
                 if(launchIntentUrl(url)){
                     return true;
                 }
             }
            // resolvedLen stays 0 when the URL can't be parsed or nothing matches, which leaves
            // the method returning false.
            int resolvedLen = 0;
             try {
                 Intent intent = parseBrowsableIntent(url);
                 List<ResolveInfo> resolvedActivity = getContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                 if(resolvedActivity != null){
                     resolvedLen = resolvedActivity.size();
                 }
             }catch (Throwable e){}
             if(resolvedLen > 0){
                 if(launchIntentUrl(url)){
                     return true;
                 }
             }
        }
        return false;
    }

    /**
     * Runs from both constructors before any page loads; the cache mode is read once here, so a
     * view created offline keeps preferring cached copies after the network returns.
     */
    public final void initSettings() {
        WebSettings webSettings = getSettings();
        setWebChromeClient(new CustomChromeClient());
        if (webSettings != null) {
            webSettings.setJavaScriptEnabled(true);
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(false);
            webSettings.setSavePassword(false);
            // Online, pages follow normal HTTP caching; offline, any cached copy is used, even if
            // stale, before the network is tried.
            if (PayUtil.isNetworkConnected(getContext())) {
                webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            } else {
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }
            // Lollipop and later also block http content on https pages; KitKat and later render
            // with a hardware layer, older releases with a software layer.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                setLayerType(View.LAYER_TYPE_HARDWARE, null);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            webSettings.setTextZoom(100);
            webSettings.setDatabaseEnabled(true);
            webSettings.setAppCacheEnabled(true);
            webSettings.setLoadsImagesAutomatically(true);
            // Multiple-window support, together with letting JavaScript open windows automatically
            // below, is what routes window.open and target=_blank links to
            // CustomChromeClient.onCreateWindow.
            webSettings.setSupportMultipleWindows(true);
            webSettings.setBlockNetworkImage(false);
            // File access is allowed, but on Jelly Bean and later JavaScript loaded from file URLs
            // gets no access to other files or origins.
            webSettings.setAllowFileAccess(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                webSettings.setAllowFileAccessFromFileURLs(false);
                webSettings.setAllowUniversalAccessFromFileURLs(false);
            }
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            if (Build.VERSION.SDK_INT < 19) {
                webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            } else {
                webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            }
            webSettings.setDomStorageEnabled(true);
            webSettings.setNeedInitialFocus(true);
            webSettings.setDefaultTextEncodingName("utf-8");
            webSettings.setDefaultFontSize(16);
            webSettings.setMinimumFontSize(12);
            webSettings.setGeolocationEnabled(true);
            // The same cache subfolder backs geolocation, database and app cache storage.
            String dir = getCachePath(getContext());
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
            // The result is the platform's default string followed by both constants, with their
            // surrounding spaces kept.
            String defaultUa = webSettings.getUserAgentString();
            defaultUa = defaultUa.concat(USERAGENT_AGENTWEB).concat(USERAGENT_UC);
            webSettings.setUserAgentString(defaultUa);
        }
    }

    /**
     * Returns true only when the parsed intent resolves to a default activity and startActivity
     * throws nothing; parse errors, no match and launch failures all give false.
     */
    public final boolean launchIntentUrl(String url) {
        boolean status = false;
        try {
            final Intent intent = parseBrowsableIntent(url);
            ResolveInfo resolveInfo = getContext().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfo == null) {
                return false;
            }
            getContext().startActivity(intent);
            return true;
        } catch (Throwable ignored) {
        }
        return status;
    }

    private static Intent parseBrowsableIntent(String url) throws URISyntaxException {
        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        // Adding BROWSABLE and clearing component and selector limits the result to activities
        // that accept links from a browser, rather than a class the URL names directly.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            intent.setSelector(null);
        }
        return intent;
    }

    /**
     * Each popup gets its own CustomChromeClient, so a page inside a popup can open a further
     * window through the same path.
     */
    public class CustomChromeClient extends WebChromeClient {
        /**
         * Set both on the creating client and on the popup's client, so either one's onCloseWindow
         * dismisses the latest dialog.
         */
        public AlertDialog dlg;

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            try {
                popupWebView = new WebView(context);
                popupWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // URLs containing this marker are swallowed so the popup never loads them;
                        // all other URLs load inside the popup.
                        if (url.contains("PLATFORM__LOGIN_DISABLED_FROM_WEBVIEW")) {
                            return true;
                        }
                        return false;
                    }
                });
                // Both views accept third-party cookies on Lollipop and later, where that setting
                // is per WebView.
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    cookieManager.setAcceptThirdPartyCookies(popupWebView, true);
                    cookieManager.setAcceptThirdPartyCookies(PayWebView.this, true);
                }
                WebSettings settings = popupWebView.getSettings();
                popupWebView.setVerticalScrollBarEnabled(false);
                popupWebView.setHorizontalScrollBarEnabled(false);
                settings.setJavaScriptEnabled(true);
                settings.setSaveFormData(true);
                settings.setEnableSmoothTransition(true);
                String extendUa = settings.getUserAgentString();
                extendUa = extendUa.concat(USERAGENT_AGENTWEB).concat(USERAGENT_UC);
                settings.setUserAgentString(extendUa);
                settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
                CustomChromeClient popupClient = new CustomChromeClient();
                popupWebView.setWebChromeClient(popupClient);
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), 5);
                dlg = builder.create();
                popupClient.dlg = dlg;
                dlg.setTitle("");
                dlg.setView(popupWebView);
                // The cancel button destroys the popup WebView and then dismisses its dialog.
                dlg.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.paysdk_payment_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        popupWebView.destroy();
                        dialog.dismiss();
                    }
                });
                dlg.show();
                // Cleared after show(), once the dialog has applied its own window flags, so form
                // fields in the popup can take focus and bring up the keyboard.
                dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                // Handing the new WebView back through the transport and sending the message is
                // what lets the requesting page load its window content into the popup.
                WebView.WebViewTransport wvt = (WebView.WebViewTransport) resultMsg.obj;
                wvt.setWebView(popupWebView);
                resultMsg.sendToTarget();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public void onCloseWindow(WebView window) {
            try {
                CommonUtils.destroyWebview(popupWebView);
            } catch (Exception e) {
                PaySDKLogUtil.logD("Webview Destroy Error: ", "Webview Destroy Error: " + e.getStackTrace().toString());
            }
            try {
                if (dlg != null) {
                    dlg.dismiss();
                }
            } catch (Exception e) {
                PaySDKLogUtil.logD("Builder Dismiss Error: ", "Builder Dismiss Error: " + e.getStackTrace().toString());
            }
        }
    }
}
