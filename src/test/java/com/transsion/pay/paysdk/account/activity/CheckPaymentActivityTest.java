/*
 * Robolectric tests of CheckPaymentActivity in two modes: a top-up by amount, opened by openTopUp,
 * and a placed order by txnId, opened by openOrder. Both open the page from a plain host through
 * BannerUtils and wait for the list of payment methods to fill. setUp notes how many server
 * requests came before the test, so that asked() looks only at later ones, and sets the SDK's
 * polling to two queries 100 ms apart so that waiting on an unpaid payment ends quickly. The tests
 * check the raise and query requests, the waiting dialog's notice, the cashier page for binding a
 * new method, the return to the merchant, and the sign-in when the token is refused.
 */
package com.transsion.pay.paysdk.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.TextView;

import com.transsion.pay.paysdk.account.R;
import com.transsion.pay.paysdk.account.Wallet;
import com.transsion.pay.paysdk.account.banner.util.BannerUtils;
import com.transsion.pay.paysdk.manager.ApiConsts;
import com.transsion.pay.paysdk.manager.PaySDKManager;
import com.transsion.pay.paysdk.manager.PaynicornWebviewH5;
import com.transsion.pay.paysdk.manager.view.PasswordDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.AccountEndpoints;
import standin.StandInServer;

/** Paying with an outside method, to top up (recharge mode) or for an order (txnId mode). */
@RunWith(RobolectricTestRunner.class)
public class CheckPaymentActivityTest {
    private StandInServer server;
    /**
     * Index into server.requests where this test began; it is taken before the sign-in, so the
     * sign-in's own requests count as the test's.
     */
    private int seen;
    private Activity from;

    /** Whether the page asked the server this since the test began. */
    private boolean asked(String path) {
        // Scans only the requests from seen up to the current end of the list.
        for (StandInServer.Exchange ex : server.requests.subList(seen, server.requests.size())) {
            if (ex.path.equals(path)) {
                return true;
            }
        }
        return false;
    }

    @Before
    public void setUp() {
        server = Wallet.start();
        // Must be read before any request of the test, or asked() would miss it.
        seen = server.requests.size();
        Wallet.signIn(Wallet.ADA);
        from = Robolectric.buildActivity(Activity.class).setup().get();
        Wallet.clearStarted();
        // the host's polling settings: two queries, 100 ms apart
        PaySDKManager.getsInstance().setTryTimes(2);
        PaySDKManager.getsInstance().setTryDelay(100);
    }

    /** As RechargeActivity (or the balance screen's top-up) opens it. */
    private CheckPaymentActivity openTopUp(String amount) {
        BannerUtils.startCheckPaymentActivity(from, amount, 0, "NG");
        CheckPaymentActivity page = Wallet.open(Wallet.started(from));
        Wallet.await(() -> page.adapter.getItemCount() > 0);
        Wallet.settle();
        return page;
    }

    /** As AccountInfoManager.loadConfig or DistributeActivity opens it for an order. */
    private CheckPaymentActivity openOrder(String txnId) {
        BannerUtils.startCheckPaymentWithTxn(from, txnId);
        CheckPaymentActivity page = Wallet.open(Wallet.started(from));
        Wallet.await(() -> page.adapter.getItemCount() > 0);
        Wallet.settle();
        return page;
    }

    private static void payWithTheCard(CheckPaymentActivity page, String pin) {
        // The saved card is picked by its row label with the masked number; the test then waits
        // for the password dialog, which submits once the PIN is typed.
        Wallet.tapRow(page, "Card 539983******0001");
        Wallet.await(() -> ShadowDialog.getLatestDialog() instanceof PasswordDialog);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_passwd)).setText(pin);
        Wallet.settle();
    }

    private static String notice(CheckPaymentActivity page) {
        // The waiting dialog is kept by the view model; null means none has been shown yet.
        Dialog waiting = page.viewModel.payAppWaitingDialog;
        return waiting == null ? null : ((TextView) waiting.findViewById(R.id.dialog_notice)).getText().toString();
    }

    @Test
    public void aTopUpPaidWithASavedCardWaitsForThePaymentAndEndsOnItsResult() {
        CheckPaymentActivity page = openTopUp("10");
        // the local price of 10 AHA, and the account's saved card plus "bind" in Nigeria
        assertEquals("15500.00NGN", Wallet.text(page, R.id.tv_currency_amount));
        assertTrue(Wallet.text(page, R.id.tv_des).startsWith("Pay 15500.00NGN to "));
        assertTrue(Wallet.text(page, R.id.tv_des).endsWith(" for 10AHA (order " + page.orderId + ")"));
        // Two rows: the saved card and the "bind" entry.
        assertEquals(2, page.adapter.getItemCount());

        // a wrong password: the server's message
        payWithTheCard(page, "000000");
        assertEquals("wrong payment password", Wallet.toast());
        // A wrong password stops before any polling, so no payment query was sent.
        assertFalse(asked("/trade/customer/wallet/payment/query"));

        // unpaid: it asks until its tries are spent, then shows the payment as processing
        payWithTheCard(page, "123456");
        StandInServer.Exchange raise = server.last("/trade/customer/wallet/payment/raise");
        // The top-up raise carries the wallet amount and currency, not the local price.
        assertEquals("AUTH_TO_PAY", raise.field("authType"));
        assertEquals("10", raise.field("walletAmount"));
        assertEquals("AHA", raise.field("walletCurrency"));
        // With the order still unpaid, both tries, 100 ms apart, find nothing, and the dialog
        // switches to "Payment is processing" while the page stays open.
        Wallet.await(() -> "Payment is processing".equals(notice(page)));
        assertEquals(page.orderId, server.last("/trade/customer/wallet/payment/query").field("orderId"));
        assertFalse(page.isFinishing());

        // paid (the test marks it): "check again" finds it paid, shows success, and the page ends OK
        server.markPaid(page.orderId);
        // tv_ok in the waiting dialog asks once more, and this time the query finds the order
        // paid.
        Wallet.tap(page.viewModel.payAppWaitingDialog.findViewById(R.id.tv_ok));
        Wallet.await(() -> "Payment successful".equals(notice(page)));
        Wallet.await(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    @Test
    public void bindingANewMethodOpensTheCashierPage() {
        CheckPaymentActivity page = openTopUp("20");
        Wallet.tapRow(page, "Bind a payment account");
        Wallet.await(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent cashier = Wallet.started(page);
        assertEquals(PaynicornWebviewH5.class.getName(), Wallet.className(cashier));
        assertTrue(cashier.getBooleanExtra("isRecharge", false));
        assertTrue(cashier.getStringExtra("url").endsWith("/trade/customer/wallet/cashier?id=" + page.orderId));
        // The raise for binding is sent without an authType.
        assertNull(server.last("/trade/customer/wallet/payment/raise").field("authType"));
        // the page learns where to return through a cookie
        assertEquals("cpFrontPage=tpay://com.transsion.pay.paysdk/payresult",
                CookieManager.getInstance().getCookie(ApiConsts.HOST_TPLOGIN));
    }

    @Test
    public void anOrderIsPaidOnThePersonalPaymentEndpointAndReturnsToTheMerchant() {
        String txnId = AccountEndpoints.placeOrder("2500.00", "NGN", "NG");
        CheckPaymentActivity page = openOrder(txnId);
        // Opening with a txnId puts the view model in order mode.
        assertTrue(page.viewModel.fromTxnId);
        // The order is shown in its own currency, with no conversion.
        assertEquals("2500.00NGN", Wallet.text(page, R.id.tv_currency_amount));
        assertEquals("Pay 2500.00NGN for order " + txnId, Wallet.text(page, R.id.tv_des));

        payWithTheCard(page, "123456");
        Wallet.await(page::isFinishing);
        StandInServer.Exchange raise = server.last("/trade/customer/wallet/personalPayment/raise");
        assertEquals(txnId, raise.field("txnId"));
        assertEquals("2500.00", raise.field("amount"));
        assertEquals("AUTH_TO_PAY", raise.field("authType"));
        // Order mode pays on the personalPayment endpoint and never sends the top-up raise.
        assertFalse(asked("/trade/customer/wallet/payment/raise"));
        Intent back = Wallet.started(page);
        assertEquals(Intent.ACTION_VIEW, back.getAction());
        assertEquals("https://shop.example/orders/" + txnId, back.getDataString());

        // binding a new method for it: the cashier page, not for a top-up
        CheckPaymentActivity again = openOrder(txnId);
        Wallet.tapRow(again, "Bind a payment account");
        Wallet.await(() -> shadowOf(again).peekNextStartedActivity() != null);
        Intent cashier = Wallet.started(again);
        assertEquals(PaynicornWebviewH5.class.getName(), Wallet.className(cashier));
        // A default of true makes this pass only if the extra is present and set to false.
        assertFalse(cashier.getBooleanExtra("isRecharge", true));
        // In order mode the cashier page is opened for the merchant's txnId, not for a new top-up
        // order id.
        assertTrue(cashier.getStringExtra("url").endsWith("/trade/customer/wallet/cashier?id=" + txnId));
    }

    @Test
    public void aTokenTheServerRefusesSendsTheUserToSignIn() {
        String txnId = AccountEndpoints.placeOrder("2500.00", "NGN", "NG");
        // The stored access token is replaced with one the server refuses; the page finishes,
        // opens LoginActivity and records "aries_check_payment".
        com.transsion.pay.paysdk.manager.utils.SPUtils.setParam(from, "ACCESS_TOKEN", "expired");
        BannerUtils.startCheckPaymentWithTxn(from, txnId);
        CheckPaymentActivity page = Wallet.open(Wallet.started(from));
        Wallet.await(page::isFinishing);
        assertEquals(LoginActivity.class.getName(), Wallet.className(Wallet.started(page)));
        assertEquals("aries_check_payment",
                com.transsion.pay.paysdk.manager.utils.SPUtils.getParam(page, "sp_key_from_where_to_login", ""));
    }
}
