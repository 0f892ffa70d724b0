/*
 * Tests the lite SDK's conversion, pay, query, tips and advertising-id paths under Robolectric,
 * against the server that StandInServer.start() brings up. Each test checks both what the
 * callbacks receive and what reached the server. setUp resets the SDK's static state and
 * timestamps, and the helpers cover the rest of the shared setup: await pumps the main looper
 * until a condition holds, afterDebounce sleeps past the 1500 ms window in which repeat calls are
 * dropped, and payToCashier runs startPay up to the browser page. Tests that make several calls
 * sleep through that window between them; otherwise the later call gets no callback and its await
 * times out.
 */
package com.transsion.pay.paynicornh5lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import com.transsion.pay.paynicornh5lib.callback.ConvertCallBack;
import com.transsion.pay.paynicornh5lib.callback.PayResultCallBack;
import com.transsion.pay.paynicornh5lib.page.PaynicornActivityH5;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import payn.adid.AdvertisingIdClient;
import payn.adid.PermissionHelper;
import payn.permission.PermissionActivity;
import payn.statistics.StatisticsTracker;
import payn.ui.SdkContext;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PaynicornLiteTest {
    /**
     * Records every exchange it served; the tests count and inspect them by path.
     */
    private StandInServer server;
    private Application app;
    private Activity activity;
    private PaynicornLite lite;

    /** Records what a ConvertCallBack receives. */
    static class Converted extends ConvertCallBack {
        /**
         * One entry per callback, such as "success" or "fail:prices is empty". Most tests compare
         * the whole list, so an extra or repeated callback fails them.
         */
        final List<String> events = new ArrayList<>();
        /**
         * Holds only the map from the latest success.
         */
        Map<Double, LocalPricesEntity> prices;

        @Override
        public void onSuccess(Map<Double, LocalPricesEntity> prices) {
            this.prices = prices;
            events.add("success");
        }

        @Override
        public void onFail(String message) {
            events.add("fail:" + message);
        }

        @Override
        public void netError() {
            events.add("netError");
        }
    }

    /** Records what a PayResultCallBack receives. */
    static class Paid implements PayResultCallBack {
        /**
         * Entries carry the order number, such as "pending:" followed by the number; a fail with
         * an empty order number reads "fail::" followed by the message.
         */
        final List<String> events = new ArrayList<>();

        @Override
        public void onSuccess(String orderNum) {
            events.add("success:" + orderNum);
        }

        @Override
        public void onFail(String orderNum, String message) {
            events.add("fail:" + orderNum + ":" + message);
        }

        @Override
        public void onPending(String orderNum) {
            events.add("pending:" + orderNum);
        }

        @Override
        public void netError() {
            events.add("netError");
        }
    }

    @Before
    public void setUp() {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        // The SDK's state is static and outlives each test: start every test from a fresh one.
        lite = PaynicornLite.getInstance();
        PaynicornLite.lastConvertTime = PaynicornLite.lastConvertNoUiTime = 0;
        PaynicornLite.lastPayTime = PaynicornLite.lastQueryTime = 0;
        lite.converting = lite.paying = lite.querying = false;
        lite.payDialog = lite.netErrorDialog = null;
        lite.queryHandler = null;
        lite.lastOrderNum = "";
        lite.lastCallback = null;
        SdkContext.Holder.instance.context = null;
        // The pay test expects this value back as the gaId of the pre-order; the ad-id test sets
        // it to null to reach the device-info path.
        SdkContext.Holder.instance.appName = "test-gaid";
        SdkContext.Holder.instance.initialized = false;
        StatisticsTracker.listener = null;
        AdvertisingIdClient.adId = null;
        PermissionHelper.instance = null;

        // Every test starts on a Nigerian SIM; one test switches to Kenya partway through.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("ng");
        // The host activity the SDK calls take and start their pages from.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs the main looper until done holds (network answers come from other threads). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Unlike waitFor in the examples, this checks the condition after idling, skips the sleep
        // once it holds and fails the test by assertion after 500 rounds.
        boolean ok = false;
        for (int i = 0; i < 500 && !ok; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ok = done.getAsBoolean();
            Thread.sleep(ok ? 0 : 20);
        }
        assertTrue("timed out", ok);
    }

    /** Calls closer than 1500 ms apart are dropped: let that window pass. */
    private static void afterDebounce() throws InterruptedException {
        // Sleeps 100 ms past the 1500 ms window, so timing jitter can't land the next call inside
        // it.
        Thread.sleep(1600);
    }

    private void noNetwork() {
        // Clears the active network, which the SDK reports as netError.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private int requests(String path) {
        int n = 0;
        for (StandInServer.Exchange ex : server.requests) {
            // Every recorded request to the path counts, so tests compare against a count taken at
            // their own start rather than against zero.
            n += ex.path.equals(path) ? 1 : 0;
        }
        return n;
    }

    private void installBrowser() {
        // Registers an activity that takes https VIEW intents, for the cashier page to open its
        // URL in.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);
    }

    /** startPay up to the cashier page shown in the browser; returns the page's activity. */
    private ActivityController<PaynicornActivityH5> payToCashier(String currency, double price, Paid paid) throws Exception {
        installBrowser();
        lite.startPay(activity, currency, price, paid);
        Intent[] page = new Intent[1];
        // The intent is kept by assigning it inside the condition, because getNextStartedActivity
        // removes it from the queue.
        await(() -> (page[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(PaynicornActivityH5.class.getName(), page[0].getComponent().getClassName());
        // By the time the page starts, the loading dialog must already be closed.
        assertFalse("loading closed when the page opens", ShadowDialog.getLatestDialog().isShowing());
        ActivityController<PaynicornActivityH5> h5 = Robolectric.buildActivity(PaynicornActivityH5.class, page[0]).setup();
        // On creation the page starts a browser VIEW intent whose data is the url extra it was
        // given.
        Intent browser = shadowOf(h5.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(page[0].getStringExtra("url"), browser.getDataString());
        // lastOrderNum already holds the new order by now, and the URL carries it.
        assertTrue(browser.getDataString().startsWith("https://api.payment.example/cashier?order=" + lite.lastOrderNum));
        return h5;
    }

    @Test
    public void convertDollarsGivesALocalPricePerDollarPriceAndAnswersARepeatFromTheCache() throws Exception {
        int before = requests("/getLocalPrice");
        Converted first = new Converted();
        // At 1500 per dollar, 0.99, 4.99 and 9.99 give 1485, 7485 and 14985 NGN. The SIM's "ng"
        // reaches the server as "NGA".
        lite.convertDollars(activity, Arrays.asList(0.99, 4.99, 9.99), first);
        await(() -> !first.events.isEmpty());
        assertEquals(Collections.singletonList("success"), first.events);
        assertEquals(1485.0, first.prices.get(0.99).localPrice, 0.001);
        assertEquals(7485.0, first.prices.get(4.99).localPrice, 0.001);
        assertEquals(14985.0, first.prices.get(9.99).localPrice, 0.001);
        assertEquals("NGN", first.prices.get(9.99).currencyCode);
        assertEquals("NGA", server.last("/getLocalPrice").field("countryCode"));

        // This call comes right after the first one, inside the 1500 ms window, so it gets no
        // callback at all.
        Converted dropped = new Converted();
        lite.convertDollars(activity, Arrays.asList(0.99, 4.99, 9.99), dropped);
        afterDebounce();
        Converted cached = new Converted();
        // The same list after the window is answered from the cache, so the request count rises by
        // only one over the whole test.
        lite.convertDollars(activity, Arrays.asList(0.99, 4.99, 9.99), cached);
        await(() -> !cached.events.isEmpty());
        assertTrue("a call within 1500 ms is dropped", dropped.events.isEmpty());
        assertEquals(7485.0, cached.prices.get(4.99).localPrice, 0.001);
        assertEquals("answered from the cache", before + 1, requests("/getLocalPrice"));
    }

    @Test
    public void cachedPricesAreKeptPerCountryAndPerList() throws Exception {
        int before = requests("/getLocalPrice");
        Converted ng = new Converted();
        lite.convertDollars(activity, Arrays.asList(1.99), ng);
        await(() -> !ng.events.isEmpty());
        afterDebounce();
        Converted otherList = new Converted();
        // The cache keeps [1.99] and [1.99, 2.99] apart, so the second list costs a second request
        // even though 1.99 was already converted.
        lite.convertDollars(activity, Arrays.asList(1.99, 2.99), otherList);
        await(() -> !otherList.events.isEmpty());
        assertEquals(before + 2, requests("/getLocalPrice"));
        afterDebounce();
        // A new SIM country misses the cache as well: 2.99 at 129 per dollar gives 385.71 KES from
        // a third request.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("ke");
        Converted ke = new Converted();
        lite.convertDollars(activity, Arrays.asList(1.99, 2.99), ke);
        await(() -> !ke.events.isEmpty());
        assertEquals("KES", ke.prices.get(2.99).currencyCode);
        assertEquals(385.71, ke.prices.get(2.99).localPrice, 0.001);
        assertEquals(before + 3, requests("/getLocalPrice"));
    }

    @Test
    public void convertingAnEmptyListFails() throws Exception {
        Converted converted = new Converted();
        // An empty list fails with a message, and converting is left false afterwards.
        lite.convertDollars(activity, new ArrayList<Double>(), converted);
        await(() -> !converted.events.isEmpty());
        assertEquals(Collections.singletonList("fail:prices is empty"), converted.events);
        assertFalse(lite.converting);
    }

    @Test
    public void convertWithoutNetworkReportsNetErrorAndItsDialogOpensWirelessSettings() throws Exception {
        // Offline, the callback gets netError and the SDK's own net-error dialog stays on screen.
        noNetwork();
        Converted converted = new Converted();
        lite.convertDollars(activity, Arrays.asList(4.99), converted);
        await(() -> !converted.events.isEmpty());
        assertEquals(Collections.singletonList("netError"), converted.events);
        assertTrue(lite.netErrorDialog.isShowing());

        // The dialog's settings button starts wireless settings from the host activity and sets
        // the dialog field back to null.
        lite.netErrorDialog.findViewById(R.id.paynicorn_net_error_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(lite.netErrorDialog);
    }

    @Test
    public void convertDollersNoUiShowsNoDialog() throws Exception {
        // Tips are on, yet the NoUi variant must show no dialog, whether it succeeds or finds
        // itself offline.
        lite.showTips(true);
        Converted converted = new Converted();
        lite.convertDollersNoUi(activity, Arrays.asList(4.99), converted);
        await(() -> !converted.events.isEmpty());
        assertEquals(7485.0, converted.prices.get(4.99).localPrice, 0.001);

        afterDebounce();
        noNetwork();
        Converted offline = new Converted();
        // A list not converted before can't come from the cache, so the call needs the network.
        lite.convertDollersNoUi(activity, Arrays.asList(0.5), offline);
        await(() -> !offline.events.isEmpty());
        assertEquals(Collections.singletonList("netError"), offline.events);
        // getShownDialogs covers both calls, so neither of them showed any dialog.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void startPayOpensTheCashierPageAndReportsPendingWhileUnpaidAndSuccessOncePaid() throws Exception {
        Paid unpaid = new Paid();
        ActivityController<PaynicornActivityH5> page = payToCashier("NGN", 4.99, unpaid);
        String order = lite.lastOrderNum;
        // The pre-order sends the dollar price as it was given, and the gaId taken from setUp's
        // appName.
        assertEquals("4.99", server.last("/payLocalPrice").field("price"));
        assertEquals("test-gaid", server.last("/payLocalPrice").field("gaId"));
        // Pausing and resuming acts out the user coming back from the browser; the SDK then checks
        // the order, which is still unpaid.
        page.pause().resume(); // back from the browser
        await(() -> !unpaid.events.isEmpty());
        assertEquals(Collections.singletonList("pending:" + order), unpaid.events);
        // Once it has answered, the page finishes itself and paying is reset.
        assertTrue(page.get().isFinishing());
        assertFalse(lite.paying);

        afterDebounce();
        Paid paid = new Paid();
        page = payToCashier("NGN", 9.99, paid);
        String second = lite.lastOrderNum;
        // Marking the second order paid before the return turns the same check into success.
        server.markPaid(second);
        page.pause().resume();
        await(() -> !paid.events.isEmpty());
        assertEquals(Collections.singletonList("success:" + second), paid.events);
    }

    @Test
    public void startPayRejectsANullCurrencyAndAZeroPrice() throws Exception {
        int before = requests("/payLocalPrice");
        Paid noCurrency = new Paid();
        // A null currency fails with an empty order number and sends no request; afterDebounce
        // keeps the zero-price call from being dropped.
        lite.startPay(activity, null, 4.99, noCurrency);
        afterDebounce();
        Paid zero = new Paid();
        lite.startPay(activity, "NGN", 0, zero);
        await(() -> !noCurrency.events.isEmpty() && !zero.events.isEmpty());
        assertEquals(Collections.singletonList("fail::currency is null"), noCurrency.events);
        assertEquals(Collections.singletonList("fail::price is 0"), zero.events);
        // Neither call reached the pay endpoint.
        assertEquals(before, requests("/payLocalPrice"));
    }

    @Test
    public void aFailedPreOrderEndsThePayAndClosesTheLoadingDialog() throws Exception {
        Paid refused = new Paid();
        // The server refuses the currency XYZ. The failure closes the loading dialog and resets
        // paying.
        lite.startPay(activity, "XYZ", 4.99, refused);
        await(() -> !refused.events.isEmpty());
        assertEquals(Collections.singletonList("fail::server error"), refused.events);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(lite.paying);

        afterDebounce();
        noNetwork();
        Paid offline = new Paid();
        lite.startPay(activity, "NGN", 4.99, offline);
        // Runs only the first posted task, so the loading dialog can be checked while it is up,
        // before the offline answer closes it.
        shadowOf(Looper.getMainLooper()).runOneTask();
        ViewGroup loading = lite.payDialog.getWindow().getDecorView().findViewById(android.R.id.content);
        // One child under the content view means this later pay's loading dialog has its view
        // attached.
        assertEquals("a later pay's loading dialog shows its view", 1, loading.getChildCount());
        await(() -> !offline.events.isEmpty());
        assertEquals(Collections.singletonList("netError"), offline.events);
        // The netError answer hides the loading view and shows the net-error dialog in its place.
        assertFalse(loading.isShown());
        assertTrue(lite.netErrorDialog.isShowing());
    }

    @Test
    public void queryOrderAndQueryLastOrderNumReportTheOrderState() throws Exception {
        Paid pay = new Paid();
        ActivityController<PaynicornActivityH5> page = payToCashier("NGN", 1.99, pay);
        String order = lite.lastOrderNum;
        page.pause().resume();
        await(() -> !pay.events.isEmpty());

        afterDebounce();
        server.markPaid(order);
        Paid query = new Paid();
        // queryOrder reports to the callback passed to it, here with success now that the order is
        // paid.
        lite.queryOrder(activity, order, query);
        await(() -> !query.events.isEmpty());
        assertEquals(Collections.singletonList("success:" + order), query.events);

        afterDebounce();
        // queryLastOrderNum takes no callback; it reports to the callback of the last pay, which
        // therefore gets a second event.
        lite.queryLastOrderNum();
        await(() -> pay.events.size() == 2);
        assertEquals(Arrays.asList("pending:" + order, "success:" + order), pay.events);

        afterDebounce();
        Paid unknown = new Paid();
        // An unknown order fails with its own number and the server's message.
        lite.queryOrder(activity, "12345", unknown);
        await(() -> !unknown.events.isEmpty());
        assertEquals(Collections.singletonList("fail:12345:order not found"), unknown.events);
    }

    @Test
    public void showTipsShowsLoadingAndTheErrorToastAndTheListenerGetsTheEvents() throws Exception {
        List<String> events = new ArrayList<>();
        // Only the event ids are kept; the bundles are dropped.
        lite.setStatisticsSynchroListener((String eventId, Bundle bundle) -> events.add(eventId));
        lite.showTips(true);
        Converted converted = new Converted();
        // An empty list is the shortest path that shows the loading dialog and then the error
        // toast.
        lite.convertDollars(activity, new ArrayList<Double>(), converted);
        await(() -> !converted.events.isEmpty());
        // A loading dialog was created, and it is closed by the time the failure arrives.
        assertNotNull("loading shown", ShadowDialog.getLatestDialog());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("query prices error:prices is empty", ShadowToast.getTextOfLatestToast());
        // The listener gets payn2_get_firebase first, then the convert start and convert failure
        // events, in that order.
        assertEquals(Arrays.asList("payn2_get_firebase", "payn2_convert_start", "payn2_convert_result_fail"), events);
    }

    @Test
    public void ensureAdIdFallsBackToDeviceInfoThroughPermissionActivity() throws Exception {
        // The device id the SDK should fall back to.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        // A null appName together with a set context sends ensureAdId down the path that has no
        // advertising id.
        SdkContext.Holder.instance.appName = null;
        SdkContext.Holder.instance.context = app;
        List<String> ids = new ArrayList<>();
        lite.ensureAdId(ids::add);
        Intent[] asked = new Intent[1];
        // The permission screen is started from the application, not from the host activity.
        await(() -> (asked[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(PermissionActivity.class.getName(), asked[0].getComponent().getClassName());

        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, asked[0]).setup().get();
        String[] permissions = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        // new int[n] is all zeros, which is PERMISSION_GRANTED, so every permission comes back
        // granted.
        screen.onRequestPermissionsResult(1, permissions, new int[permissions.length]);
        await(() -> !ids.isEmpty());
        assertEquals(Collections.singletonList("a1b2c3d4"), ids);
        // The screen finishes once it has answered.
        assertTrue(screen.isFinishing());

        // The assertion runs right after this call without awaiting, so a known id is delivered
        // before ensureAdId returns.
        lite.ensureAdId(ids::add);
        assertEquals("kept once known", Arrays.asList("a1b2c3d4", "a1b2c3d4"), ids);
    }
}
