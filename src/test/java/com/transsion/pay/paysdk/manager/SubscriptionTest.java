/*
 * Runs startOnLineSubPay for a monthly subscription and checks that its pre-order carries the
 * returned order number and the cycle. A payresult redirect in the cashier WebView then leads,
 * through a new intent and a confirm dialog, to polling of the subscribe query, which answers paid
 * only once the test marks the order paid on the server.
 */
package com.transsion.pay.paysdk.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.transsion.pay.paysdk.manager.entity.StartPayEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.StandInServer;

/** StartOnLineSubPay pre-orders a subscription and queries it as one. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {
    private static final String QUERY = "/trade/aries/v2/transaction/subscribe/query";

    @Test
    public void aMonthlySubscriptionIsPreOrderedPaidAndQueriedAsASubscription() throws Exception {
        StandInServer server = PayFlow.init(null);
        PayFlow flow = new PayFlow();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // the SIM's network takes 100 a week or 200 a month
        StartPayEntity sub = PayFlow.naira(200, null, "cp-30");
        sub.cycle = "MONTH";
        sub.payMethod = "NG_MTN_SUB";
        sub.phone = "8031230030";

        String orderNum = PaySDKManager.getsInstance().startOnLineSubPay(game, sub, flow);
        // Waits for either outcome, so an early failure ends the wait and the next assert shows
        // which callback ran.
        HostApp.await(() -> flow.created != null || !flow.calls.isEmpty());
        assertEquals(List.of("created"), flow.calls);
        StandInServer.Exchange preOrder = server.last("/trade/aries/v2/transaction/subscribe");
        assertEquals(orderNum, preOrder.field("orderNum"));
        assertEquals("MONTH", preOrder.field("cycle"));

        // The cashier page is built from the intent the game activity started after the pre-order.
        ActivityController<PaynicornWebviewH5> page = Robolectric.buildActivity(PaynicornWebviewH5.class, shadowOf(game).getNextStartedActivity()).setup();
        WebView webView = page.get().mPayWebView;
        // Calls the page's WebViewClient directly with this app's tpay payresult URL, as a
        // redirect from the page would.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tpay://" + game.getPackageName() + "/payresult?status=1");
        // The intent the page itself started is delivered back to that page as a new intent.
        page.newIntent(shadowOf(page.get()).getNextStartedActivity());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The order is marked paid only after at least one query for it has been seen, so the
        // success has to come from a later query.
        HostApp.await(() -> PayFlow.requests(server, QUERY, orderNum) > 0);
        server.markPaid(orderNum);
        HostApp.await(() -> flow.calls.size() == 2);

        assertEquals(List.of("created", "success"), flow.calls);
        // deductionCount of the result PayFlow recorded for the success.
        assertEquals(1, flow.result.deductionCount);
    }
}
