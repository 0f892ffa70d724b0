/*
 * Tests the transfer screen opened with a scanned code's JSON, with the sender signed in before
 * each test. open waits for the balance to leave its starting "0". send types an amount and taps
 * the button, and typePassword fills in the pay-password dialog. The server is told the order is
 * paid before the password goes in, and a fresh screen's balance shows whether money moved.
 */
package com.transsion.pay.paysdk.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.transsion.pay.paysdk.account.R;
import com.transsion.pay.paysdk.account.Wallet;
import com.transsion.pay.paysdk.manager.view.PasswordDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** Sending virtual currency to another user. */
@RunWith(RobolectricTestRunner.class)
public class PassOnActivityTest {
    /** What Bola's QR code holds (MyQRCodeActivity: PassonBean). */
    private static final String BOLA_QR = "{\"nickName\":\"Bola Ade\",\"phone\":\"8031110002\",\"userIdTo\":\"C1002\"}";
    private StandInServer server;

    @Before
    public void setUp() {
        server = Wallet.start();
        Wallet.signIn(Wallet.ADA);
    }

    /** As the home opens it with a scanned code (MainActivity.onActivityResult). */
    private PassOnActivity open() {
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        // The scanned JSON is passed under the extra named sp_account_info, the same key name the
        // stored account uses in preferences.
        main.startActivity(new Intent(main, PassOnActivity.class).putExtra("sp_account_info", BOLA_QR));
        PassOnActivity passOn = Wallet.open(Wallet.started(main));
        // The balance field holds the string "0" until the server's answer arrives.
        Wallet.await(() -> !"0".equals(passOn.balance));
        return passOn;
    }

    private static void send(PassOnActivity passOn, String amount) {
        ((EditText) passOn.findViewById(R.id.et_aha)).setText(amount);
        Wallet.tap(passOn, R.id.btn_pass_on);
        Wallet.settle();
    }

    private static void typePassword(String pin) {
        // Fails the test when the latest dialog is anything other than the pay-password dialog,
        // for example a refusal notice.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PasswordDialog);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_passwd)).setText(pin);
        // Setting the text is the only entry the test makes; no confirm button is tapped.
        Wallet.settle();
    }

    @Test
    public void sendsWithThePayPasswordAndShowsTheResult() {
        PassOnActivity passOn = open();
        assertEquals("Name: Bola Ade", Wallet.text(passOn, R.id.tv_nicename));
        assertEquals("Phone: 8031110002", Wallet.text(passOn, R.id.tv_phone));
        assertEquals("AHA", Wallet.text(passOn, R.id.tv_currency));
        assertEquals("Balance:250.00", Wallet.text(passOn, R.id.tv_balance));

        send(passOn, "25.5");
        // The confirm dialog shows the amount as it was typed, followed by the currency:
        // "25.5AHA".
        assertEquals("25.5AHA", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        // The order is marked paid before the password goes in, so that the screen reaches the
        // success notice.
        server.markPaid(passOn.orderId);
        typePassword("123456");
        Wallet.await(() -> passOn.viewModel.dialog != null);
        assertEquals("Payment successful", ((TextView) passOn.viewModel.dialog.findViewById(R.id.dialog_notice)).getText().toString());
        StandInServer.Exchange sent = server.last("/trade/customer/wallet/transfer");
        assertEquals("C1001", sent.field("userIdFrom"));
        assertEquals("C1002", sent.field("userIdTo"));
        assertEquals(passOn.orderId, sent.field("orderId"));
        // The screen closes itself after a delay, and 1000 ms of idle covers that delay here.
        Wallet.idle(1000);
        assertTrue(passOn.isFinishing());

        // the money left Ada's wallet
        assertEquals("Balance:224.50", Wallet.text(open(), R.id.tv_balance));
    }

    @Test
    public void moreThanTheBalanceOrAWrongPasswordIsRefused() {
        PassOnActivity passOn = open();
        // 0.01 over the 250.00 balance is refused on the spot, before any password dialog appears.
        send(passOn, "250.01");
        assertEquals("Insufficient balance", Wallet.toast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof PasswordDialog);

        send(passOn, "10");
        // A wrong PIN leaves the screen open and, as the fresh screen shows, leaves the balance
        // unchanged.
        typePassword("654321");
        assertEquals("wrong payment password", Wallet.toast());
        assertFalse(passOn.isFinishing());
        assertEquals("Balance:250.00", Wallet.text(open(), R.id.tv_balance));
    }
}
