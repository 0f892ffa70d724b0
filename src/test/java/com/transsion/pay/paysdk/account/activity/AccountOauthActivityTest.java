/*
 * Tests the account authorisation screen from two entry points. Opened by another app's intent,
 * the screen sends its answer back as an activity result. Opened through the SDK's getAuthCode,
 * each answer is appended to answers by the callback. Wallet supplies the server and the sign-in
 * and screen helpers, and its record of started activities is cleared in setUp so the first
 * started check sees only what the test causes.
 */
package com.transsion.pay.paysdk.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.widget.EditText;

import com.transsion.pay.paysdk.account.AccountInfoManager;
import com.transsion.pay.paysdk.account.R;
import com.transsion.pay.paysdk.account.Wallet;
import com.transsion.pay.paysdk.account.bean.LoginRsp;
import com.transsion.pay.paysdk.manager.net.PaynicornOauthRsp;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.utils.CommonUtils;
import com.transsion.pay.paysdk.manager.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** Authorising another app with the wallet account. */
@RunWith(RobolectricTestRunner.class)
public class AccountOauthActivityTest {
    private static final String OAUTH = "/trade/customer/account/oauth";
    private StandInServer server;
    private Activity host;
    /**
     * Collects getAuthCode callbacks in arrival order, so index 0 is a test's first answer and
     * index 1 its second.
     */
    private final List<PaynicornOauthRsp> answers = new ArrayList<>();

    @Before
    public void setUp() {
        server = Wallet.start();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        Wallet.clearStarted();
    }

    /** As the SDK's getAuthCode opens it for the app that holds it. */
    private AccountOauthActivity openForThisApp() {
        AccountInfoManager.getInstance().getAuthCode(host, answers::add);
        // The authorisation screen is built from the intent that getAuthCode started from host.
        return Wallet.open(Wallet.started(host));
    }

    @Test
    public void anotherAppGetsTheCodeAsItsResult() {
        LoginRsp ada = Wallet.signIn(Wallet.ADA);
        // The appname parameter is URL-encoded; decoded, it gives "Example Chat", the name shown
        // in the prompt.
        Intent fromApp = new Intent(Intent.ACTION_VIEW, Uri.parse("oauth://wallet?appname=Example%20Chat"))
                .setClassName(RuntimeEnvironment.getApplication(), AccountOauthActivity.class.getName());
        AccountOauthActivity oauth = Wallet.open(fromApp);
        // the chat app, signed with its own key, asked for a result
        PackageInfo chat = new PackageInfo();
        chat.packageName = "com.example.chat";
        chat.signatures = new Signature[] {new Signature("0a0b0c")};
        // Installing the package and naming it as the caller lets the screen look up the caller's
        // signature instead of its own.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(chat);
        shadowOf(oauth).setCallingPackage(chat.packageName);
        assertEquals("Allow Example Chat to use your account", Wallet.text(oauth, R.id.tv_content));
        Wallet.tap(oauth, R.id.btn_oauth);
        Wallet.await(oauth::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(oauth).getResultCode());
        // The answer comes back as JSON in the "result" extra and is parsed with the SDK's own
        // parser.
        PaynicornOauthRsp result = PayUtil.fromJson(shadowOf(oauth).getResultIntent().getStringExtra("result"), PaynicornOauthRsp.class);
        assertEquals("200", result.code);
        assertTrue(result.authCode.length() > 0);
        assertEquals(ada.accountInfo.accessToken, server.last(OAUTH).field("token"));
        // the code is asked for with the chat app's signature, not the wallet's
        assertEquals(CommonUtils.getSHA1(oauth, chat.packageName), server.last(OAUTH).field("apkSign"));
        // apkSign is twenty upper-case hex pairs joined by colons, which is the 20 bytes of a
        // SHA-1 digest.
        assertTrue(server.last(OAUTH).field("apkSign").matches("([0-9A-F]{2}:){19}[0-9A-F]{2}"));
    }

    @Test
    public void backAndANetworkFailureEachGiveTheirOwnMessage() throws Exception {
        Wallet.signIn(Wallet.ADA);
        AccountOauthActivity oauth = openForThisApp();
        // Back reports code 400 to the callback, with an empty authCode rather than null.
        oauth.handleBackClick(oauth.findViewById(R.id.title_view));
        assertTrue(oauth.isFinishing());
        assertEquals("400", answers.get(0).code);
        assertEquals("Click the back button", answers.get(0).message);
        assertEquals("", answers.get(0).authCode);

        // The current handler is kept so that finally can put it back and later tests reach the
        // normal route.
        StandInServer.Route route = server.routeOf(OAUTH);
        // the server can't be reached: an empty 503 answer
        server.route(OAUTH, ex -> {
            ex.status = 503;
            return "";
        });
        try {
            AccountOauthActivity again = openForThisApp();
            Wallet.tap(again, R.id.btn_oauth);
            Wallet.await(again::isFinishing);
            assertEquals("400", answers.get(1).code);
            assertEquals("network error", answers.get(1).message);
        } finally {
            server.route(OAUTH, route);
        }
    }

    @Test
    public void withoutASignInTheUserSignsInAndComesBackToAuthorise() {
        AccountOauthActivity oauth = openForThisApp();
        // Without a sign-in, the authorisation screen starts login first.
        Intent next = Wallet.started(oauth);
        assertEquals(LoginActivity.class.getName(), Wallet.className(next));
        // This preference key records that login was reached from the authorisation.
        assertEquals("aries_oauth", SPUtils.getParam(oauth, "sp_key_from_where_to_login", ""));

        LoginActivity login = Wallet.open(next);
        // The area code is set directly instead of going through the country picker.
        login.areaCode = "234";
        ((EditText) login.findViewById(R.id.et_phone)).setText(Wallet.ADA);
        ((EditText) login.findViewById(R.id.et_pw)).setText("ada12345");
        Wallet.tap(login, R.id.btn_login);
        Wallet.await(login::isFinishing);
        // back to the authorisation, which now goes through
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // Login finishes with RESULT_OK and starts nothing further, so the user lands back on the
        // same authorisation screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        Wallet.tap(oauth, R.id.btn_oauth);
        Wallet.await(() -> answers.size() == 1);
        assertEquals("200", answers.get(0).code);
    }
}
