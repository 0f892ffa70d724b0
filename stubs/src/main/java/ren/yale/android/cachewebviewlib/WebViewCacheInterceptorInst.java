/*
 * Stand-in for the web-view cache library ren.yale.android.cachewebviewlib, which no registry
 * here serves: only the members this project calls. It caches nothing: pages load straight into
 * the given WebView and every request goes to the network.
 */
package ren.yale.android.cachewebviewlib;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.util.Map;

public class WebViewCacheInterceptorInst {

    private static final WebViewCacheInterceptorInst sInstance = new WebViewCacheInterceptorInst();

    public static WebViewCacheInterceptorInst getInstance() {
        return sInstance;
    }

    public void loadUrl(WebView webView, String url) {
        webView.loadUrl(url);
    }

    public void loadUrl(WebView webView, String url, Map<String, String> headers) {
        webView.loadUrl(url, headers);
    }

    /** Null: the WebView fetches the resource itself. */
    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        return null;
    }

    public WebResourceResponse interceptRequest(String url) {
        return null;
    }
}
