/*
 * Tests the quick pay page from two entry points. The store's phone-charge icon loads the top-up
 * page and exposes the signed-in token to it through the paylogin bridge. A URL passed in by
 * intent gets neither the token nor the device id. setUp waits until authorize has filled
 * GlobalCache.loginInfo, so the token check has a value to compare.
 */
package com.transsion.pay.paysdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The store's phone-charge icon opens PayActivity, the quick (airtime) pay page. */
@RunWith(RobolectricTestRunner.class)
public class QuickPayTest {

    /** The host app is initialised and the user is signed in silently. */
    @Before
    public void setUp() throws Exception {
        PayFlow.init(null);
        // Cleared first so the wait below ends only on the login that this authorize call
        // produces.
        GlobalCache.loginInfo = null;
        PaySDKManager.getsInstance().authorize(RuntimeEnvironment.getApplication());
        HostApp.await(() -> GlobalCache.loginInfo != null);
    }

    @Test
    public void thePhoneChargePageHasTheLoginTokenAndEndsWithTheResult() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        PaySDKManager.getsInstance().startPay(game, PayFlow.naira(500, null, "cp-70"), new PayFlow());
        // startPay starts the local store screen from the game activity, and the store is built
        // from that intent.
        LocalStoreActivity store = Robolectric.buildActivity(LocalStoreActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();

        View icon = store.findViewById(R.id.iv_phone_charges);
        assertEquals(View.VISIBLE, icon.getVisibility());
        icon.performClick();
        ActivityController<PayActivity> page = Robolectric.buildActivity(PayActivity.class, shadowOf(store).getNextStartedActivity()).setup();
        WebView webView = page.get().webView;
        // The icon's page is the top-up path with country NG.
        assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("/trade/topup?country=NG"));
        // a WebView starts the page before its script can reach the bridge
        shadowOf(webView).getWebViewClient().onPageStarted(webView, shadowOf(webView).getLastLoadedUrl(), null);
        PayActivity.JsHelper bridge = (PayActivity.JsHelper) shadowOf(webView).getJavascriptInterface("paylogin");
        assertEquals(GlobalCache.loginInfo.token, bridge.getToken());

        // the page's tquickpay:// link comes back to the page and ends it
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tquickpay://topup?status=1");
        // The link is not loaded as a page; the page starts an intent to itself, which is
        // delivered through newIntent and finishes it.
        Intent back = shadowOf(page.get()).getNextStartedActivity();
        page.newIntent(back);

        assertTrue(page.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page.get()).getResultCode());
        // The code extra is RESULT_FIRST_USER, which is 1, the same number as the status in the
        // link.
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(page.get()).getResultIntent().getIntExtra("code", 0));
    }

    @Test
    public void aPageThatAnotherAppOpensGetsNeitherTokenNorDeviceId() throws Exception {
        String page = "https://other.example/page";
        // QUICK_PAY_URL_KEY makes the page load the caller's URL in place of the top-up page.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("QUICK_PAY_URL_KEY", page);
        WebView webView = Robolectric.buildActivity(PayActivity.class, start).setup().get().webView;
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getWebViewClient().onPageStarted(webView, page, null);
        PayActivity.JsHelper bridge = (PayActivity.JsHelper) shadowOf(webView).getJavascriptInterface("paylogin");
        // For a page from another app, both bridge getters return null.
        assertNull(bridge.getToken());
        assertNull(bridge.getGaid());
    }
}
