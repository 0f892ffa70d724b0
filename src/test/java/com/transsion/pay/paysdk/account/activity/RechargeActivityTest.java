/*
 * Tests the top-up screen opened for a result with the AHA wallet currency, with the user signed
 * in before each test and the SDK's try count and delay set to 2 and 100 ms. open waits for the
 * amount list to fill from the server. An amount from the list starts CheckPaymentActivity at
 * once, while "Other" opens a dialog that checks the amount first. Results are handed back by hand
 * with receiveResult, and RESULT_OK from payment must finish the top-up screen with RESULT_OK as
 * well.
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
import com.transsion.pay.paysdk.account.dialog.RechargeOtherDialog;
import com.transsion.pay.paysdk.manager.PaySDKManager;
import com.transsion.pay.paysdk.manager.view.PasswordDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.StandInServer;

/** Topping up the wallet, with an amount from the list or one of the user's own. */
@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = Wallet.start();
        Wallet.signIn(Wallet.ADA);
        PaySDKManager.getsInstance().setTryTimes(2);
        PaySDKManager.getsInstance().setTryDelay(100);
    }

    /** As the home's "Top up" button opens it (MainActivity.applyLogin). */
    private RechargeActivity open() {
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        // Started for a result, with any request code, so that the screen has a caller to return
        // RESULT_OK to.
        main.startActivityForResult(new Intent(main, RechargeActivity.class).putExtra("rechargeWalletCurrency", "AHA"), 555);
        RechargeActivity recharge = Wallet.open(Wallet.started(main));
        Wallet.await(() -> recharge.mRechargeSimpleListAdapter.getItemCount() > 0);
        Wallet.settle();
        return recharge;
    }

    @Test
    public void anAmountFromTheListGoesToPaymentAndItsResultClosesTheScreen() {
        RechargeActivity recharge = open();
        List<String> shown = Wallet.texts(recharge.mRecyclerView);
        // Five fixed amounts, each shown with the currency, followed by "Other".
        assertEquals(List.of("10AHA", "20AHA", "50AHA", "100AHA", "200AHA", "Other"), shown);

        Wallet.tapRow(recharge, "20AHA");
        View picked = Wallet.row(Wallet.withText(recharge.mRecyclerView, "20AHA"));
        // The tapped row shows its check mark. The payment screen starts with the amount without
        // its currency, "20", and the country code NG.
        assertEquals(View.VISIBLE, picked.findViewById(R.id.iv_check_ok).getVisibility());
        Intent pay = Wallet.started(recharge);
        assertEquals(CheckPaymentActivity.class.getName(), Wallet.className(pay));
        assertEquals("20", pay.getStringExtra("rechargeAmount"));
        assertEquals("NG", pay.getStringExtra("key_country_code"));

        // the payment screen ends OK: so does this one, for the home
        shadowOf(recharge).receiveResult(pay, Activity.RESULT_OK, null);
        assertTrue(recharge.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(recharge).getResultCode());
    }

    @Test
    public void anOwnAmountIsHeldToTheServersBoundsThenPaid() {
        RechargeActivity recharge = open();
        Wallet.tapRow(recharge, "Other");
        Dialog other = ShadowDialog.getLatestDialog();
        assertTrue(other instanceof RechargeOtherDialog);
        EditText amount = other.findViewById(R.id.et_content);

        // 5000 is above 1000 and 0.5 is below 1. Both get the range message "input1-1000", and the
        // dialog stays open.
        amount.setText("5000");
        Wallet.tap(other.findViewById(R.id.tv_button));
        assertEquals("input1-1000", Wallet.toast());
        amount.setText("0.5");
        Wallet.tap(other.findViewById(R.id.tv_button));
        assertEquals("input1-1000", Wallet.toast());
        assertTrue(other.isShowing());

        amount.setText("12.345");
        // The field itself keeps at most two decimals, so "12.345" reads back as "12.34" before
        // any tap.
        assertEquals("12.34", amount.getText().toString());
        Wallet.tap(other.findViewById(R.id.tv_button));
        assertFalse(other.isShowing());
        Intent pay = Wallet.started(recharge);
        assertEquals("12.34", pay.getStringExtra("rechargeAmount"));

        // then paid as any top-up: converted, with the saved card, marked paid by the test
        CheckPaymentActivity page = Wallet.open(pay);
        Wallet.await(() -> page.adapter.getItemCount() > 0);
        Wallet.settle();
        // 12.34 AHA shows as 19127.00 NGN on the payment page, since 12.34 × 1550 = 19127, which
        // is 1550 NGN per AHA.
        assertEquals("19127.00NGN", Wallet.text(page, R.id.tv_currency_amount));
        Wallet.tapRow(page, "Card 539983******0001");
        Wallet.await(() -> ShadowDialog.getLatestDialog() instanceof PasswordDialog);
        // Marked paid before the password, as in the transfer test. The page then finishes with
        // RESULT_OK, and that result is passed back to the top-up screen by hand.
        server.markPaid(page.orderId);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_passwd)).setText("123456");
        Wallet.await(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        shadowOf(recharge).receiveResult(pay, Activity.RESULT_OK, null);
        assertTrue(recharge.isFinishing());
    }
}
