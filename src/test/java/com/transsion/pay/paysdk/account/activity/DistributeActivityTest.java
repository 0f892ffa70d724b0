/*
 * Robolectric tests of DistributeActivity, the screen another app reaches with an order id in the
 * link's data. It asks the server about the order, then forwards to BalanceActivity for the AHA
 * order or to CheckPaymentActivity for the NGN one, and closes without forwarding for an order the
 * server doesn't know. When signed out it goes to LoginActivity, keeps the order, and is started
 * again without data after the login. With a refused token under auth-code login, the host's
 * listener signs in through authCodeLogin and the screen then goes on to the order.
 */
package com.transsion.pay.paysdk.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.transsion.pay.paysdk.account.R;
import com.transsion.pay.paysdk.account.Wallet;
import com.transsion.pay.paysdk.manager.GlobalCache;
import com.transsion.pay.paysdk.manager.PaySDKManager;
import com.transsion.pay.paysdk.manager.entity.AuthCodeLoginBean;
import com.transsion.pay.paysdk.manager.utils.CommonUtils;
import com.transsion.pay.paysdk.manager.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.AccountEndpoints;

/** Another app hands an order to the wallet (DistributeActivity with ?txnId). */
@RunWith(RobolectricTestRunner.class)
public class DistributeActivityTest {

    @Before
    public void setUp() {
        Wallet.start();
        Wallet.clearStarted();
    }

    /** The merchant app's explicit intent to the exported screen, with the order in its data. */
    private static Intent link(String txnId) {
        // The order id travels as the txnId query parameter of the link's data.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/pay?txnId=" + txnId))
                .setClassName(RuntimeEnvironment.getApplication(), DistributeActivity.class.getName());
    }

    @Test
    public void itOpensTheScreenThatPaysTheOrdersCurrency() {
        Wallet.signIn(Wallet.ADA);
        String inAha = AccountEndpoints.placeOrder("12.00", "AHA", "NG");
        DistributeActivity first = Wallet.open(link(inAha));
        Wallet.await(first::isFinishing);
        Intent balance = Wallet.started(first);
        assertEquals(BalanceActivity.class.getName(), Wallet.className(balance));
        assertEquals(inAha, balance.getStringExtra("txnId"));

        String inNaira = AccountEndpoints.placeOrder("2500.00", "NGN", "NG");
        DistributeActivity second = Wallet.open(link(inNaira));
        Wallet.await(second::isFinishing);
        Intent check = Wallet.started(second);
        assertEquals(CheckPaymentActivity.class.getName(), Wallet.className(check));
        assertEquals(inNaira, check.getStringExtra("txnId"));

        // an order the server doesn't know: it just closes
        DistributeActivity third = Wallet.open(link("999"));
        Wallet.await(third::isFinishing);
        // A null next intent means the screen started nothing before closing.
        assertEquals(null, shadowOf(third).getNextStartedActivity());
    }

    @Test
    public void signedOutItSignsInFirstAndComesBackToTheOrder() {
        String txnId = AccountEndpoints.placeOrder("12.00", "AHA", "NG");
        DistributeActivity distribute = Wallet.open(link(txnId));
        assertTrue(distribute.isFinishing());
        // Signed out, the screen finishes at once and records "aries_check_distribute" as the
        // place the login came from.
        assertEquals("aries_check_distribute", SPUtils.getParam(distribute, "sp_key_from_where_to_login", ""));
        LoginActivity login = Wallet.open(Wallet.started(distribute));
        login.areaCode = "234";
        ((EditText) login.findViewById(R.id.et_phone)).setText(Wallet.ADA);
        ((EditText) login.findViewById(R.id.et_pw)).setText("ada12345");
        Wallet.tap(login, R.id.btn_login);
        Wallet.await(login::isFinishing);
        // the distribute screen again, without data: the order it kept
        DistributeActivity again = Wallet.open(Wallet.started(login));
        Wallet.await(again::isFinishing);
        Intent balance = Wallet.started(again);
        assertEquals(BalanceActivity.class.getName(), Wallet.className(balance));
        assertEquals(txnId, balance.getStringExtra("txnId"));
    }

    @Test
    public void withAuthCodeLoginARefusedTokenSignsInThroughTheHostAndGoesOn() throws Exception {
        // The SDK is set up for this test; the final assertion checks that GlobalCache then
        // reports auth-code login.
        PaySDKManager sdk = Wallet.init(true);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // When the SDK asks the host for an auth code, the listener answers by calling
        // authCodeLogin with a fixed code and the result callback it was given.
        sdk.setAuthCodeInfoListener(result -> {
            CommonUtils.lastClickTime = 0;
            // The double-brace anonymous subclass sets the bean's fields in its initialiser.
            sdk.authCodeLogin(host, new AuthCodeLoginBean() {{
                tpType = "palmid";
                authcode = "pid-4";
                businessType = BUS_TYPE_LOGIN;
            }}, result);
        });
        // A refused token is stored before the order is placed and the screen is opened.
        SPUtils.setParam(host, "ACCESS_TOKEN", "expired");
        String txnId = AccountEndpoints.placeOrder("2500.00", "NGN", "NG");
        Wallet.clearStarted();
        // A controller is used instead of Wallet.open so the lifecycle can be moved on by hand
        // once the screen finishes.
        ActivityController<DistributeActivity> screen = Wallet.controller(DistributeActivity.class, link(txnId));
        DistributeActivity distribute = screen.get();
        // Up to 200 rounds of idling the main looper and sleeping 20 ms, about four seconds in
        // all, let the background requests' callbacks post to the main thread and run.
        for (int i = 0; i < 200 && !distribute.isFinishing(); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Android ends a finished screen
        screen.pause().stop().destroy();
        Wallet.await(() -> shadowOf(distribute).peekNextStartedActivity() != null);
        Intent check = Wallet.started(distribute);
        assertEquals(CheckPaymentActivity.class.getName(), Wallet.className(check));
        assertEquals(txnId, check.getStringExtra("txnId"));
        assertTrue(distribute.isFinishing());
        // Confirms that the sign-in went through the auth-code path.
        assertTrue(GlobalCache.getInstance().isAuthCodeLogin);
    }
}
