/*
 * Hosts a payment web page in a WebView and reports the outcome to the caller through the activity
 * result. onCreate first lets handleIntent consume "tquickpay" return links, or stop when another
 * package started it for a result. It then takes the page URL and pay type from extras, rejects
 * non-http(s) URLs, installs the "paylogin" JavaScript bridge and a WebViewClient, and loads the
 * page. The client records each page start in currentPageUrl, which the bridge reads before
 * releasing the token or device id. Each reported outcome goes through finishWithResult.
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
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.transsion.pay.mrouter.Route;
import com.transsion.pay.paysdk.manager.entity.LoginResponse;
import com.transsion.pay.paysdk.manager.utils.CommonUtils;
import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;
import com.transsion.pay.paysdk.manager.view.PayWebView;

import java.io.File;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

/**
 * 快捷充值Activity<br>
 */
@Route(path = "/paysdk/pay")
public class PayActivity extends Activity {

    public static final String HTTP_SCHEME = "http://";
    public static final String HTTPS_SCHEME = "https://";
    public static final String SCHEME_SMS = "sms:";
    public static final String INTENT_SCHEME = "intent://";
    public static final String WEBCHAT_PAY_SCHEME = "weixin://wap/pay?";
    public static final String ALIPAYS_SCHEME= "alipays://";
    public static final String USERAGENT_AGENTWEB = " Web ";
    public static final String USERAGENT_UC = " UCBrowser/11.6.4.950 ";

    public AlertDialog dialog;
    public WebView webView;
    /**
     * Appended to the app cache directory by getCachePath, giving <cacheDir>/proxyweb-cache.
     */
    public static final String CACHE_DIR_SUFFIX = File.separator + "proxyweb-cache";

    public static String getCachePath(Context context){
        return context.getCacheDir().getAbsolutePath() + CACHE_DIR_SUFFIX;
    }
    /**
     * Read from the "QUICK_PAY_URL_TYPE" extra; it decides in onBackPressed whether a confirmation
     * dialog is shown.
     */
    public String payType; //"PHONECHARGE"为话费支付的标志
    /**
     * Overwritten in onCreate by the "QUICK_PAY_URL_KEY" extra, so an intent without that extra
     * leaves it null and the activity finishes.
     */
    public String url = "https://www.baidu.com";
    /**
     * Written on the UI thread by onPageStarted and read by the bridge methods, which WebView
     * calls on another thread; volatile makes the latest page start visible there.
     */
    private volatile String currentPageUrl;

    /**
     * The field is read once so both checks see the same URL; before the first page start it is
     * null and the result is false.
     */
    private boolean isTrustedPage() {
        String pageUrl = currentPageUrl;
        if (pageUrl == null || !pageUrl.startsWith(HTTPS_SCHEME)) {
            return false;
        }
        return TextUtils.equals(Uri.parse(pageUrl).getHost(), ApiConsts.HOST);
    }

    public interface JsHelper{
        String getToken();

        String getGaid();

        String getLangCode();

        void closePage();//关闭Activity
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pay);

        Intent intent = getIntent();

        // When this returns true the activity has either finished with a result or was opened for
        // a result by another package, and no page is loaded.
        if (handleIntent(intent)) {
            return;
        }

        if(intent!=null){
             url = intent.getStringExtra("QUICK_PAY_URL_KEY");
             payType = intent.getStringExtra("QUICK_PAY_URL_TYPE");
        }

        if(TextUtils.isEmpty(url)||(!url.startsWith(HTTP_SCHEME)&&!url.startsWith(HTTPS_SCHEME))){
            PaySDKLogUtil.logD("aa","url不合法");
            finish();
            return;
        }

        final PayWebView payWebView = findViewById(R.id.webview);

        // Exposed to page scripts as window.paylogin.
        payWebView.addJavascriptInterface(new JsHelper() {
            @Override
            @JavascriptInterface
            public String getToken() {
                if (!isTrustedPage()) {
                    return null;
                }
                // Even on a trusted page the token is returned only when the cached login info is
                // valid, otherwise null.
                return LoginResponse.LoginInfo.isValid(GlobalCache.loginInfo) ? GlobalCache.loginInfo.token : null;
            }

            @Override
            @JavascriptInterface
            public String getGaid() {
                if (!isTrustedPage()) {
                    return null;
                }
                return CommonUtils.getDeviceId();
            }

            @Override
            @JavascriptInterface
            public String getLangCode() {
                return CommonUtils.getSysLanguage(GlobalCache.getInstance().mContext);
            }

            @Override
            @JavascriptInterface
            public void closePage() {
                // Finishes without calling setResult, so unless a result was set earlier the
                // caller receives RESULT_CANCELED.
                finish();
            }
        }, "paylogin");
        payWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Recorded as navigation starts, so bridge calls from the new page are checked
                // against its own URL.
                currentPageUrl = url;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                PaySDKLogUtil.logD(" ", "pay-----url: " + url);
                // Returning true tells WebView that PayWebView handled the URL and it must not be
                // loaded.
                return payWebView.handleOverrideUrlLoading(url);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                PaySDKLogUtil.logI("", "shouldInterceptRequest request url:" + request.getUrl());
                // A null from the interceptor lets WebView fetch the resource itself.
                return WebViewCacheInterceptorInst.getInstance().interceptRequest(request);
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                PaySDKLogUtil.logI("", "shouldInterceptRequest url:" + url);
                return WebViewCacheInterceptorInst.getInstance().interceptRequest(url);
            }
        });

        getApplicationContext();
        webView = payWebView;

        webView.loadUrl(url);
    }

    public static void finishWithResult(PayActivity context, String result, int code){
        context.finishWithResult(result, code);
    }

    //摧毁对象
    public void destroyWebview(WebView webview) {
        CommonUtils.destroyWebview(webview);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyWebview(webView);
    }


    @Override
    public void onBackPressed() {
        // Phone-charge payments close at once without a result; other payments ask the user to
        // confirm first.
        if (!TextUtils.isEmpty(payType) && payType.equals("PHONECHARGE")){
            finish();
        } else {
            if (dialog == null) {
                // Built once and reused on later back presses, and not cancelable, so the user
                // must pick a button: "done" reports RESULT_FIRST_USER + 1, that is 2, and "more"
                // reports -2.
                dialog = new AlertDialog.Builder(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert).setCancelable(false)
                        .setMessage(R.string.paysdk_payment_confirm_msg)
                        .setPositiveButton(R.string.paysdk_payment_confirm_done, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finishWithResult("click AlertDialog finished", Activity.RESULT_FIRST_USER + 1);
                            }
                        }).setNegativeButton(R.string.paysdk_payment_confirm_more, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finishWithResult("click AlertDialog payagain", -2);
                            }
                        }).create();
            }

            dialog.show();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes later finishWithResult calls build the result from this newer intent; the return
        // value of handleIntent is ignored because the activity is already set up.
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * 返回结果
     *
     * @param code 返回码
     */
    public final void finishWithResult(String msg, int code) {
        // Reuses the current launch intent as result data, so its existing extras and data go back
        // alongside "code" and "result".
        Intent data = getIntent();
        data.putExtra("code", code);
        data.putExtra("result", msg);
        // On API 27 and above the read and write grant flags are cleared so the returned intent
        // does not grant URI access to the caller.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            data.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            data.removeFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

        // The activity result code is always RESULT_OK; the outcome travels in the "code" extra:
        // -1 cancel, 1 finish, 2 done, -2 pay again.
        setResult(RESULT_OK, data);
        finish();
    }



    public final boolean handleIntent(Intent intent) {
        if (intent == null) {
            return false;
        }

        Uri uri = intent.getData();
        // getCallingActivity is non-null only when the activity was started with
        // startActivityForResult.
        ComponentName cmp = getCallingActivity();
        PaySDKLogUtil.logI("a", "handleIntent uri:" + uri + " cmp:" + cmp);

        // A "tquickpay" link with status=0 reports -1 as a cancel; any other or missing status
        // reports RESULT_FIRST_USER, which is 1.
        if (uri != null && uri.getScheme().equals("tquickpay")) {
            if (TextUtils.equals(uri.getQueryParameter("status"), "0")) {
                finishWithResult("pay intent cancel", -1);
            } else {
                finishWithResult("pay intent finish", Activity.RESULT_FIRST_USER);
            }
            return true;
        }

        // A caller from another package returns true so onCreate loads nothing, while an
        // own-package caller or none returns false.
        if (cmp != null && !TextUtils.equals(cmp.getPackageName(), getPackageName())) {
            return true;
        }

        return false;
    }
}
