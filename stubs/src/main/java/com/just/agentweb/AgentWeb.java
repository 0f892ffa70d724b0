/*
 * Stand-in for the AgentWeb library (com.just.agentweb), which no registry here serves: only the
 * members this project calls. A builder that puts an android.webkit.WebView (JavaScript and DOM
 * storage on) with a thin progress bar into the given parent, loads the url, and passes the
 * activity's pause, resume and destroy on to the WebView.
 */
package com.just.agentweb;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class AgentWeb {

    private final WebView webView;
    private final WebLifeCycle lifeCycle;

    private AgentWeb(WebView webView) {
        this.webView = webView;
        this.lifeCycle = new WebLifeCycle(webView);
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    /** Goes one page back in the WebView; false when there is no page to go back to. */
    public boolean back() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public AgentWebSettings getAgentWebSettings() {
        return new AgentWebSettings(webView);
    }

    public WebLifeCycle getWebLifeCycle() {
        return lifeCycle;
    }

    public static class AgentBuilder {
        final Activity activity;
        ViewGroup parent;
        ViewGroup.LayoutParams layoutParams;
        int indicatorColor = -1;
        int indicatorHeight;
        WebViewClient webViewClient;
        DefaultWebClient.OpenOtherPageWays openOtherPageWays = DefaultWebClient.OpenOtherPageWays.DISALLOW;

        AgentBuilder(Activity activity) {
            this.activity = activity;
        }

        public IndicatorBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return new IndicatorBuilder(this);
        }
    }

    public static class IndicatorBuilder {
        final AgentBuilder builder;

        IndicatorBuilder(AgentBuilder builder) {
            this.builder = builder;
        }

        /** A progress bar of the given colour (-1: the theme's) and height in dp above the page. */
        public CommonBuilder useDefaultIndicator(int color, int heightDp) {
            builder.indicatorColor = color;
            builder.indicatorHeight = heightDp;
            return new CommonBuilder(builder);
        }
    }

    public static class CommonBuilder {
        final AgentBuilder builder;

        CommonBuilder(AgentBuilder builder) {
            this.builder = builder;
        }

        public CommonBuilder setWebViewClient(WebViewClient client) {
            builder.webViewClient = client;
            return this;
        }

        public CommonBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            builder.openOtherPageWays = ways;
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            return new PreAgentWeb(builder);
        }
    }

    public static class PreAgentWeb {
        final AgentBuilder builder;
        AgentWeb agentWeb;

        PreAgentWeb(AgentBuilder builder) {
            this.builder = builder;
        }

        /** Builds the views and adds them to the parent. */
        public PreAgentWeb ready() {
            if (agentWeb != null) {
                return this;
            }
            Activity activity = builder.activity;
            LinearLayout frame = new LinearLayout(activity);
            frame.setOrientation(LinearLayout.VERTICAL);
            final ProgressBar progress = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            if (builder.indicatorColor != -1) {
                progress.getProgressDrawable().setTint(builder.indicatorColor);
            }
            int height = (int) (builder.indicatorHeight * activity.getResources().getDisplayMetrics().density);
            frame.addView(progress, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(height, 1)));
            WebView webView = new WebView(activity);
            WebSettings settings = webView.getSettings();
            // Only JavaScript and DOM storage are turned on here; the library's default settings
            // also set cache mode, zoom, file access, text size and other WebSettings, so pages
            // that depend on those may behave differently under this stub.
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            WebViewClient client = builder.webViewClient != null ? builder.webViewClient : new WebViewClient();
            client.openOtherPageWays = builder.openOtherPageWays;
            webView.setWebViewClient(client);
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    progress.setProgress(newProgress);
                    progress.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                }
            });
            frame.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            if (builder.layoutParams != null) {
                builder.parent.addView(frame, builder.layoutParams);
            } else {
                builder.parent.addView(frame);
            }
            agentWeb = new AgentWeb(webView);
            return this;
        }

        public AgentWeb go(String url) {
            ready();
            if (url != null) {
                agentWeb.webView.loadUrl(url);
            }
            return agentWeb;
        }
    }

    public static class AgentWebSettings {
        private final WebView webView;

        AgentWebSettings(WebView webView) {
            this.webView = webView;
        }

        public WebSettings getWebSettings() {
            return webView.getSettings();
        }
    }

    public static class WebLifeCycle {
        private final WebView webView;
        private boolean destroyed;

        WebLifeCycle(WebView webView) {
            this.webView = webView;
        }

        public void onPause() {
            if (!destroyed) {
                // Only the WebView is paused here; the library's default lifecycle also calls
                // pauseTimers, which stops JavaScript timers in every WebView of the process, and
                // its onResume likewise calls resumeTimers.
                webView.onPause();
            }
        }

        public void onResume() {
            if (!destroyed) {
                webView.onResume();
            }
        }

        /** Stops the page and removes and frees the WebView; later calls do nothing. */
        public void onDestroy() {
            if (destroyed) {
                return;
            }
            destroyed = true;
            webView.stopLoading();
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
        }
    }
}
