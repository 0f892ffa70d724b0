/*
 * Checks the store's virtual-currency layout after PayFlow.init with AHA, with and without a pay
 * app set by PayFlow.payApp. store() starts a virtual-currency pay in the given currency and
 * builds the LocalStoreActivity the game activity started. tearDown calls payApp(null) so a pay
 * app set by one test does not carry into the next.
 */
package com.transsion.pay.paysdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.transsion.pay.paysdk.manager.entity.StartPayEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.StandInServer;

/** After initPaynicornPay with a virtual currency, the store's virtual-currency layout. */
@RunWith(RobolectricTestRunner.class)
public class VirtualCurrencyTest {
    private static final String PRE_ORDER = "/trade/aries/transaction/payment/online";
    private final PayFlow flow = new PayFlow();

    @After
    public void tearDown() {
        PayFlow.payApp(null);
    }

    /**
     * Only the amount and currency vary; the order number is always cp-40 and isVirtualCurrency is
     * always set.
     */
    private LocalStoreActivity store(Activity game, double amount, String currency) throws Exception {
        StartPayEntity pay = PayFlow.naira(amount, null, "cp-40");
        pay.isVirtualCurrency = true;
        pay.currency = currency;
        PaySDKManager.getsInstance().startPay(game, pay, flow);
        return Robolectric.buildActivity(LocalStoreActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    @Test
    public void withNeitherAnSmsPriceNorAPayAppTheOrderFailsWith889() throws Exception {
        PayFlow.init("AHA");
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();

        LocalStoreActivity store = store(game, 250, "AHA");

        // The amount is shown as a double followed by the currency code, so 250 prints as "250.0
        // AHA".
        assertEquals("250.0 AHA", ((TextView) store.findViewById(R.id.tv_aha_value)).getText().toString());
        // converted to the SIM's currency; no SMS price (no SMS plug-in), so 0 and no SMS button
        assertEquals("0.0 NGN", ((TextView) store.findViewById(R.id.tv_currency_value)).getText().toString());
        // With both pay rows hidden there is nothing to tap, and the order fails at once with 889
        // and the store finishes.
        assertEquals(View.GONE, store.findViewById(R.id.ll_currency).getVisibility());
        assertEquals(View.GONE, store.findViewById(R.id.ll_aha).getVisibility());
        assertEquals(List.of("fail 889"), flow.calls);
        assertTrue(store.isFinishing());
    }

    @Test
    public void withThePayAppTheVirtualPricePaysInTheApp() throws Exception {
        PayFlow.payApp("com.paynicorn.pay");
        StandInServer server = PayFlow.init("AHA");
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        LocalStoreActivity store = store(game, 250, "AHA");
        // With the pay app present the AHA row shows, which is the button tapped next.
        assertEquals(View.VISIBLE, store.findViewById(R.id.ll_aha).getVisibility());

        store.findViewById(R.id.btn_pay_aha).performClick();
        HostApp.await(() -> flow.created != null);

        assertEquals("AHA", server.last(PRE_ORDER).field("currency"));
        // The pre-order sends the amount as "250", not as the "250.0" of the label.
        assertEquals("250", server.last(PRE_ORDER).field("amount"));
        Intent payApp = shadowOf(store).getNextStartedActivity();
        // The pay app is opened with a deep link that carries the txnId the created callback got.
        assertEquals("paynicorn://com.paynicorn.pay/payment?txnid=" + flow.created.txnId, payApp.getDataString());
        assertEquals(List.of("created"), flow.calls);
    }

    @Test
    public void aVirtualOrderInTheLocalCurrencyOpensTheCashierPage() throws Exception {
        PayFlow.payApp("com.paynicorn.pay");
        StandInServer server = PayFlow.init("AHA");
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // A virtual-currency order priced in NGN; the same AHA button now leads to the cashier
        // page instead of the pay app.
        LocalStoreActivity store = store(game, 2500, "NGN");

        store.findViewById(R.id.btn_pay_aha).performClick();
        HostApp.await(() -> flow.created != null);

        // cpFrontPage is this app's tpay payresult URL, the same form the subscription test feeds
        // to the WebView.
        assertEquals("tpay://" + game.getPackageName() + "/payresult", server.last(PRE_ORDER).field("cpFrontPage"));
        assertEquals(PaynicornWebviewH5.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
    }
}
