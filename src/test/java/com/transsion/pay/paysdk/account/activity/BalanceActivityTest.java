/*
 * Robolectric tests of paying an order from the wallet balance. Each test places an order on the
 * server, opens BalanceActivity through BannerUtils.startBalanceActivity from a plain host
 * activity, and waits for the pay button, which shows once the order and the balance have loaded.
 * The tests cover paying with the pay password through the PasswordDialog and returning to the
 * merchant's page, the top-up offer when the balance is short, and the sign-in detour that comes
 * back to the same order.
 */
package com.transsion.pay.paysdk.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.transsion.pay.paysdk.account.R;
import com.transsion.pay.paysdk.account.Wallet;
import com.transsion.pay.paysdk.account.banner.util.BannerUtils;
import com.transsion.pay.paysdk.manager.utils.Consts;
import com.transsion.pay.paysdk.manager.utils.SPUtils;
import com.transsion.pay.paysdk.manager.view.PasswordDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.AccountEndpoints;
import standin.StandInServer;

/** Paying a merchant's order from the wallet balance. */
@RunWith(RobolectricTestRunner.class)
public class BalanceActivityTest {
    private StandInServer server;
    /**
     * Host activity whose started intents show which screen each step opens.
     */
    private Activity from;

    @Before
    public void setUp() {
        server = Wallet.start();
        from = Robolectric.buildActivity(Activity.class).setup().get();
        // Cleared so that Wallet.started(from) returns the screen opened by the test, not anything
        // from the host's own setup.
        Wallet.clearStarted();
    }

    /** The screen as AccountInfoManager.loadConfig opens it for an order in the virtual currency. */
    private BalanceActivity open(String txnId) {
        BannerUtils.startBalanceActivity(from, txnId);
        BalanceActivity balance = Wallet.open(Wallet.started(from));
        // Lets the screen's first requests and their callbacks run before the test reads it.
        Wallet.settle();
        return balance;
    }

    /**
     * Checks that the latest dialog is the PasswordDialog and is showing, then types the PIN; the
     * test taps no confirm button, so a full PIN is enough to submit it.
     */
    private static void typePassword(String pin) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PasswordDialog);
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.et_passwd)).setText(pin);
        Wallet.settle();
    }

    @Test
    public void paysTheOrderFromTheBalanceWithThePayPassword() {
        Wallet.signIn(Wallet.ADA);
        String txnId = AccountEndpoints.placeOrder("12.00", "AHA", "NG");
        BalanceActivity balance = open(txnId);
        Wallet.await(() -> balance.payButton.getVisibility() == View.VISIBLE);
        // Amount and currency are joined without a space.
        assertEquals("Pay 12.00AHA for order " + txnId, Wallet.text(balance, R.id.tv_content));
        assertEquals("Balance: 250.00", Wallet.text(balance, R.id.tv_aha_balance_value));
        // 12.00 is within the 250.00 balance, so the shortfall notice stays hidden.
        assertEquals(View.GONE, balance.insufficientBalanceView.getVisibility());
        assertEquals("Pay", balance.payButton.getText().toString());

        // a wrong password: the server's message, and the screen stays
        Wallet.tap(balance.payButton);
        Wallet.await(() -> ShadowDialog.getLatestDialog() instanceof PasswordDialog);
        typePassword("111111");
        // A wrong password shows the server's message as a toast and leaves the screen open for
        // another try.
        assertEquals("wrong payment password", Wallet.toast());
        assertFalse(balance.isFinishing());

        Wallet.tap(balance.payButton);
        // Settled first so that the new password dialog is the latest one when typePassword looks
        // it up.
        Wallet.settle();
        typePassword("123456");
        Wallet.await(balance::isFinishing);
        StandInServer.Exchange raise = server.last("/trade/customer/wallet/personalPayment/raise");
        assertEquals(txnId, raise.field("txnId"));
        assertEquals("12.00", raise.field("amount"));
        assertEquals("AHA", raise.field("currency"));
        // The server receives this 32-hex-digit form rather than the six typed digits.
        assertEquals("e14fcd72fc01736928c70c08a0328de5", raise.field("password"));
        // then back to the merchant's page
        Intent back = Wallet.started(balance);
        // After paying, the screen opens the merchant's page for the order with ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW, back.getAction());
        assertEquals("https://shop.example/orders/" + txnId, back.getDataString());
    }

    @Test
    public void aShortBalanceOffersToTopUpTheDifference() {
        Wallet.signIn(Wallet.ADA);
        String txnId = AccountEndpoints.placeOrder("300.00", "AHA", "NG");
        BalanceActivity balance = open(txnId);
        Wallet.await(() -> balance.payButton.getVisibility() == View.VISIBLE);
        // 300.00 against a balance of 250.00 leaves a shortfall of 50.00.
        assertEquals(View.VISIBLE, balance.insufficientBalanceView.getVisibility());
        assertEquals("Insufficient balance", balance.insufficientBalanceView.getText().toString());
        assertEquals("Top up and pay", balance.payButton.getText().toString());

        Wallet.tap(balance.payButton);
        Wallet.await(() -> shadowOf(balance).peekNextStartedActivity() != null);
        Intent topUp = Wallet.started(balance);
        assertEquals(CheckPaymentActivity.class.getName(), Wallet.className(topUp));
        // The shortfall, 300.00 − 250.00, is passed as the string "50.0".
        assertEquals("50.0", topUp.getStringExtra("rechargeAmount"));
        assertEquals("NG", topUp.getStringExtra("key_country_code"));
        // The top-up screen is started for a result, with request code 444.
        assertEquals(444, shadowOf(balance).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void withoutASignInItSendsTheUserToSignInAndComesBack() {
        String txnId = AccountEndpoints.placeOrder("12.00", "AHA", "NG");
        BalanceActivity balance = open(txnId);
        // Without a sign-in the screen finishes at once, having set Consts.loginFromBalance and
        // recorded "aries_balance" as the place the login came from.
        assertTrue(balance.isFinishing());
        assertTrue(Consts.loginFromBalance);
        assertEquals("aries_balance", SPUtils.getParam(balance, "sp_key_from_where_to_login", ""));
        Intent toLogin = Wallet.started(balance);
        assertEquals(LoginActivity.class.getName(), Wallet.className(toLogin));

        LoginActivity login = Wallet.open(toLogin);
        Wallet.settle();
        // the notice that a sign-in is needed to go on with the payment
        assertEquals("Please sign in to continue with your payment",
                Wallet.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).get(0));
        // Dismissed so the login form can be filled in and tapped.
        ShadowDialog.getLatestDialog().dismiss();
        login.areaCode = "234";
        ((EditText) login.findViewById(R.id.et_phone)).setText(Wallet.ADA);
        ((EditText) login.findViewById(R.id.et_pw)).setText("ada12345");
        Wallet.tap(login, R.id.btn_login);
        Wallet.await(login::isFinishing);
        // the balance screen again, on the same order
        BalanceActivity again = Wallet.open(Wallet.started(login));
        Wallet.await(() -> again.payButton.getVisibility() == View.VISIBLE);
        assertEquals("Pay 12.00AHA for order " + txnId, Wallet.text(again, R.id.tv_content));
    }
}
