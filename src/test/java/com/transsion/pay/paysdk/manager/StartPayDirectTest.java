/*
 * Covers startPay when the host names a pay method. The order is created on the server, then a
 * cashier page follows, or a confirm dialog at once for USSD; closing it either queries the order
 * or reopens the store. PayFlow.init starts the server, and PayFlow records each callback in
 * flow.calls, with flow.created holding the created order. cashierReturns and confirmDone play the
 * page and the user, and they run only after the order exists, because the cashier URL carries its
 * txnId. The query and the callbacks arrive asynchronously, so tests wait on the server's request
 * counts and on calls.
 */
package com.transsion.pay.paysdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.StandInServer;

/** A method the host names pays straight away, through the H5 cashier and the order query. */
@RunWith(RobolectricTestRunner.class)
public class StartPayDirectTest {
    private static final String PRE_ORDER = "/trade/aries/transaction/payment/online";
    private static final String QUERY = "/trade/aries/transaction/payment/query";
    private StandInServer server;
    /**
     * A fresh PayFlow per test; when a test starts a second pay, it resets flow.created by hand.
     */
    private final PayFlow flow = new PayFlow();

    @Before
    public void setUp() throws Exception {
        server = PayFlow.init(null);
    }

    /** Opens the cashier that startPay started, and lets its page return tpay://<package>/payresult?status=. */
    private PaynicornWebviewH5 cashierReturns(Activity game, String status) {
        // Robolectric records the cashier intent without starting it, so the page is built from
        // that intent.
        Intent cashier = shadowOf(game).getNextStartedActivity();
        ActivityController<PaynicornWebviewH5> page = Robolectric.buildActivity(PaynicornWebviewH5.class, cashier).setup();
        WebView webView = page.get().mPayWebView;
        assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("/trade/checkout/cashier?txnNum=" + flow.created.txnId));
        // the link leaves the WebView for the page's own deep link, which comes back to the page
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "tpay://" + game.getPackageName() + "/payresult?status=" + status);
        // The deep link left the WebView as a new activity start; passing it back through
        // newIntent is how the page receives the status.
        page.newIntent(shadowOf(page.get()).getNextStartedActivity());
        return page.get();
    }

    /**
     * Presses the positive button of the newest dialog, the confirm shown once the cashier
     * returns.
     */
    private static void confirmDone() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void cardPaysThroughTheCashierAndSucceedsOnceTheOrderIsPaid() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();

        String orderNum = PaySDKManager.getsInstance().startPay(game, PayFlow.naira(500, "CARD", "cp-1"), flow);
        HostApp.await(() -> flow.created != null);
        // The server received the amount 500 that was given to naira.
        assertEquals("500", server.last("/trade/aries/transaction/payment/online").field("amount"));
        assertEquals(orderNum, flow.created.orderNum);
        PaynicornWebviewH5 page = cashierReturns(game, "1");
        confirmDone();

        // "done" queries the order; it is unpaid until the test marks it paid
        HostApp.await(() -> PayFlow.requests(server, QUERY, orderNum) > 0);
        assertEquals(List.of("created"), flow.calls);
        // The order is marked paid only after a query has been seen, which proves the success
        // comes from a later query, not the first.
        server.markPaid(orderNum);
        HostApp.await(() -> flow.calls.size() == 2);

        assertEquals(List.of("created", "success"), flow.calls);
        assertTrue(page.isFinishing());
    }

    @Test
    public void status0FromTheCashierIsACancel() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        PaySDKManager.getsInstance().startPay(game, PayFlow.naira(500, "BANKTRANSFER", "cp-2"), flow);
        HostApp.await(() -> flow.created != null);

        PaynicornWebviewH5 page = cashierReturns(game, "0");

        // Status 0 answers fail 114 at once, without confirmDone being pressed.
        assertEquals(List.of("created", "fail 114"), flow.calls);
        assertTrue(page.isFinishing());
    }

    @Test
    public void anOrderUnpaidThroughEveryQueryIsPayingOrInStrictModeFailsWith128() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        String orderNum = PaySDKManager.getsInstance().startPay(game, PayFlow.naira(500, "CARD", "cp-3"), flow);
        HostApp.await(() -> flow.created != null);
        cashierReturns(game, "1");
        confirmDone();
        // The second call arrives only after the last poll has ended.
        HostApp.await(() -> flow.calls.size() == 2);
        // setTryTimes(3): three queries, then the order is left paying
        assertEquals(3, PayFlow.requests(server, QUERY, orderNum));
        assertEquals(List.of("created", "paying"), flow.calls);

        // Strict goes on before the second pay, and flow.created is cleared so the next wait
        // passes only once the new order exists.
        HostApp.laterCall();
        PaySDKManager.getsInstance().setStrict(true);
        flow.created = null;
        PaySDKManager.getsInstance().startPay(game, PayFlow.naira(500, "CARD", "cp-4"), flow);
        HostApp.await(() -> flow.created != null);
        cashierReturns(game, "1");
        confirmDone();
        HostApp.await(() -> flow.calls.size() == 4);

        // The same unpaid polling, but strict turns the final paying into fail 128.
        assertEquals(List.of("created", "paying", "created", "fail 128"), flow.calls);
    }

    @Test
    public void moreMethodsOnTheCashiersConfirmReopensTheStoreForTheOrder() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        String orderNum = PaySDKManager.getsInstance().startPay(game, PayFlow.naira(500, "CARD", "cp-5"), flow);
        HostApp.await(() -> flow.created != null);
        PaynicornWebviewH5 page = cashierReturns(game, "1");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent more = shadowOf(page).getNextStartedActivity();
        LocalStoreActivity store = Robolectric.buildActivity(LocalStoreActivity.class, more).setup().get();
        assertFalse(store.isFinishing());
        ViewGroup list = store.findViewById(R.id.paysdkShopList);
        // Choosing a row pre-orders the same order number again, so its request count reaches 2.
        list.getChildAt(list.getChildCount() - 1).performClick(); // USSD
        HostApp.await(() -> PayFlow.requests(server, PRE_ORDER, orderNum) == 2);

        assertEquals("USSD", server.last(PRE_ORDER).field("payMethod"));
        // Reopening the store and choosing another method adds no callback; only the first created
        // is reported.
        assertEquals(List.of("created"), flow.calls);
    }

    @Test
    public void withoutACashierPageTheConfirmAsksAndMoreMethodsReopensTheStore() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        String orderNum = PaySDKManager.getsInstance().startPay(game, PayFlow.naira(500, "USSD", "cp-6"), flow);
        HostApp.await(() -> flow.created != null);

        // USSD has no page (an empty webUrl): PayMethod's confirm asks at once
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LocalStoreActivity store = Robolectric.buildActivity(LocalStoreActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        assertFalse(store.isFinishing());
        ((ViewGroup) store.findViewById(R.id.paysdkShopList)).getChildAt(1).performClick(); // Card
        HostApp.await(() -> PayFlow.requests(server, PRE_ORDER, orderNum) == 2);

        // The second pre-order carries CARD, from row 1 of the list, under the same order number.
        assertEquals("CARD", server.last(PRE_ORDER).field("payMethod"));
        assertEquals(List.of("created"), flow.calls);
    }
}
