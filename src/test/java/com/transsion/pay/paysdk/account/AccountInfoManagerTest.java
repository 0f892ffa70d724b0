package com.transsion.pay.paysdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.transsion.pay.paysdk.account.activity.AccountOauthActivity;
import com.transsion.pay.paysdk.account.activity.BalanceActivity;
import com.transsion.pay.paysdk.account.activity.CheckPaymentActivity;
import com.transsion.pay.paysdk.account.activity.LoginActivity;
import com.transsion.pay.paysdk.account.activity.MainActivity;
import com.transsion.pay.paysdk.account.bean.LoginRsp;
import com.transsion.pay.paysdk.manager.PaySDKManager;
import com.transsion.pay.paysdk.manager.entity.AuthCodeLoginBean;
import com.transsion.pay.paysdk.manager.net.AuthCodeRsp;
import com.transsion.pay.paysdk.manager.net.PaynicornOauthRsp;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.utils.CommonUtils;
import com.transsion.pay.paysdk.manager.utils.Consts;
import com.transsion.pay.paysdk.manager.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import standin.AccountEndpoints;
import standin.StandInServer;

/**
 * The host app's account calls on PaySDKManager, which hands them
 * to the account module (AccountInfoManager) that its route names.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountInfoManagerTest {
    private StandInServer server;
    private Application app;
    private ActivityController<Activity> hostScreen;
    private Activity host;
    /**
     * Every AuthCodeRsp answer in arrival order. Indexes such as results.get(2) therefore count
     * the authCodeLogin calls made so far in the current test. JUnit builds a new instance per
     * test, so the list starts empty each time.
     */
    private final List<AuthCodeRsp> results = new ArrayList<>();

    @Before
    public void setUp() {
        server = Wallet.start();
        app = RuntimeEnvironment.getApplication();
        hostScreen = Robolectric.buildActivity(Activity.class).setup();
        host = hostScreen.get();
        // Cleared after the host is built, so that later checks of started activities see only
        // launches caused by the test.
        Wallet.clearStarted();
    }

    /**
     * Every sign-in here uses tpType "palmid". The txnId is null unless the business type is a
     * payment.
     */
    private static AuthCodeLoginBean bean(String code, String businessType, String txnId) {
        AuthCodeLoginBean bean = new AuthCodeLoginBean();
        bean.tpType = "palmid";
        bean.authcode = code;
        bean.businessType = businessType;
        bean.txnId = txnId;
        return bean;
    }

    private void authCodeLogin(PaySDKManager sdk, AuthCodeLoginBean bean) {
        // Zeroed before every call so that back-to-back calls in one test are not held back by the
        // time of the previous one.
        CommonUtils.lastClickTime = 0;
        // Taking the count first makes the wait below end only when a new answer has arrived, not
        // an earlier one.
        int before = results.size();
        sdk.authCodeLogin(host, bean, results::add);
        Wallet.await(() -> results.size() > before);
    }

    @Test
    public void getAuthCodeAsksTheUserAndHandsOnTheCodeTheServerIssued() throws Exception {
        PaySDKManager sdk = Wallet.init(false);
        // Account support must be switched on by init; otherwise the account calls never reach the
        // account module.
        assertTrue(Consts.isSupportAccount);
        LoginRsp ada = Wallet.signIn(Wallet.ADA);
        List<PaynicornOauthRsp> codes = new ArrayList<>();

        // This needs an already signed-in account, because the confirm tap sends that account's
        // access token to the oauth endpoint.
        sdk.getAuthCode(host, codes::add);
        Intent intent = Wallet.started(host);
        assertEquals(AccountOauthActivity.class.getName(), Wallet.className(intent));
        AccountOauthActivity oauth = Wallet.open(intent);
        assertEquals("Allow Pay SDK host to use your account", Wallet.text(oauth, R.id.tv_content));
        Wallet.tap(oauth, R.id.btn_oauth);
        // The code reaches the callback only after the consent tap. It arrives exactly once, with
        // code "200", and the consent screen then finishes itself.
        Wallet.await(() -> codes.size() == 1);
        assertEquals("200", codes.get(0).code);
        assertTrue(oauth.isFinishing());
        assertEquals(ada.accountInfo.accessToken, server.last("/trade/customer/account/oauth").field("token"));

        // the code is Ada's: signing in with it (on another phone) gives her account
        AccountInfoManager.getInstance().paynicornLogout(app);
        authCodeLogin(sdk, bean(codes.get(0).authCode, AuthCodeLoginBean.BUS_TYPE_MAIN, null));
        assertEquals("200", results.get(0).code);
        LoginRsp stored = PayUtil.fromJson((String) SPUtils.getParam(app, "sp_account_info", ""), LoginRsp.class);
        assertEquals("C1001", stored.accountInfo.customerNo);
        // a code is good once
        authCodeLogin(sdk, bean(codes.get(0).authCode, AuthCodeLoginBean.BUS_TYPE_MAIN, null));
        assertEquals("200", results.get(1).code);
        stored = PayUtil.fromJson((String) SPUtils.getParam(app, "sp_account_info", ""), LoginRsp.class);
        assertFalse("C1001".equals(stored.accountInfo.customerNo));
    }

    @Test
    public void authCodeLoginForTheHomeSignsInAndOpensIt() throws Exception {
        PaySDKManager sdk = Wallet.init(false);
        authCodeLogin(sdk, bean("pid-1", AuthCodeLoginBean.BUS_TYPE_MAIN, null));
        assertEquals("200", results.get(0).code);
        String token = Wallet.token();
        assertFalse(token.isEmpty());
        Intent home = Wallet.started(host);
        assertEquals(MainActivity.class.getName(), Wallet.className(home));
        // The flag is masked out, so other flags on the intent don't affect the check. NEW_TASK is
        // required for the home to open as its own task.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // the same sign-in again is the same account
        authCodeLogin(sdk, bean("pid-1", AuthCodeLoginBean.BUS_TYPE_MAIN, null));
        LoginRsp stored = PayUtil.fromJson((String) SPUtils.getParam(app, "sp_account_info", ""), LoginRsp.class);
        // A second sign-in with the same code "pid-1" stores the same account, at level 1.
        assertEquals(1, stored.accountInfo.level);

        // refused: the server's code; no bean: 2001
        authCodeLogin(sdk, bean("", AuthCodeLoginBean.BUS_TYPE_MAIN, null));
        assertEquals("101043", results.get(2).code);
        assertEquals("invalid auth code", results.get(2).message);
        authCodeLogin(sdk, null);
        assertEquals("2001", results.get(3).code);
    }

    @Test
    public void authCodeLoginForAPaymentOpensTheScreenThatPaysItsCurrency() throws Exception {
        PaySDKManager sdk = Wallet.init(false);
        // Two orders in different currencies. The currency decides which payment screen opens.
        String inAha = AccountEndpoints.placeOrder("12.00", "AHA", "NG");
        String inNaira = AccountEndpoints.placeOrder("2500.00", "NGN", "NG");

        // For an AHA order the SDK opens BalanceActivity with the txnId and finishes the host.
        authCodeLogin(sdk, bean("pid-2", AuthCodeLoginBean.BUS_TYPE_PAY, inAha));
        assertEquals("200", results.get(0).code);
        Intent balance = Wallet.started(host);
        assertEquals(BalanceActivity.class.getName(), Wallet.className(balance));
        assertEquals(inAha, balance.getStringExtra("txnId"));
        assertTrue(host.isFinishing());

        // The previous host has finished, so each further payment sign-in needs a fresh host.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        authCodeLogin(sdk, bean("pid-2", AuthCodeLoginBean.BUS_TYPE_PAY, inNaira));
        Intent check = Wallet.started(host);
        assertEquals(CheckPaymentActivity.class.getName(), Wallet.className(check));
        assertEquals(inNaira, check.getStringExtra("txnId"));
        // For the NGN order the manager keeps the merchant's front-page URL for that order in
        // cpFrontPageUrl.
        assertEquals("https://shop.example/orders/" + inNaira, AccountInfoManager.getInstance().cpFrontPageUrl);

        // an order the server doesn't know: 500 with its message, and back to the merchant's page
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // Cleared so that the next started intent found is the fallback view intent and not an
        // earlier launch.
        Wallet.clearStarted();
        // For the unknown order "999", the fallback view intent goes to the URL still held in
        // cpFrontPageUrl from the NGN order before it.
        authCodeLogin(sdk, bean("pid-2", AuthCodeLoginBean.BUS_TYPE_PAY, "999"));
        assertEquals("500", results.get(2).code);
        assertEquals("no such order", results.get(2).message);
        Intent back = Wallet.started(host);
        assertEquals(Intent.ACTION_VIEW, back.getAction());
        assertEquals("https://shop.example/orders/" + inNaira, back.getDataString());
        // no txnId: the wallet can't open
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty txnId still produces an answer, so the wait returns. The user-facing signal
        // checked is the toast text.
        authCodeLogin(sdk, bean("pid-2", AuthCodeLoginBean.BUS_TYPE_PAY, ""));
        assertEquals("Wallet opening failed, please try again", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aScreenThatFindsItsTokenRefusedSignsInAgainThroughTheHost() throws Exception {
        // Unlike the other tests, this one initializes with true and registers an auth-code
        // listener that the SDK calls when it needs the host to sign the user in.
        PaySDKManager sdk = Wallet.init(true);
        List<String> asked = new ArrayList<>();
        sdk.setAuthCodeInfoListener(result -> {
            // the host signs the user in with its own sign-in and hands the code over
            asked.add("sign in");
            CommonUtils.lastClickTime = 0;
            // The listener's own sign-in uses BUS_TYPE_LOGIN. Its answer is both recorded and
            // passed back to the SDK through result.authResult, which lets the waiting screen
            // continue.
            sdk.authCodeLogin(host, bean("pid-3", AuthCodeLoginBean.BUS_TYPE_LOGIN, null), rsp -> {
                results.add(rsp);
                result.authResult(rsp);
            });
        });
        // A stored token the server refuses. This refusal is what makes the home screen ask the
        // listener.
        SPUtils.setParam(app, "ACCESS_TOKEN", "expired");

        sdk.skipAccountHome(app);
        MainActivity main = Wallet.open(Wallet.startedFromApp());
        // Exactly one listener call and one answer show that the refusal led to a single
        // re-sign-in, which replaced the stored token.
        Wallet.await(() -> results.size() == 1);
        assertEquals(1, asked.size());
        assertEquals("200", results.get(0).code);
        assertFalse("expired".equals(Wallet.token()));
        // the home asked again with the new token: a third-party account, so the bind prompt
        Wallet.await(() -> main.findViewById(R.id.ll_bind_phone).getVisibility() == View.VISIBLE);
        // The info request after re-sign-in carries the new token, confirming the home retried
        // with it.
        assertEquals(Wallet.token(), server.last("/trade/customer/account/info").field("accessToken"));
    }

    @Test
    public void skipAccountHomeOpensTheHomeAndPayLogoutForgetsTheAccount() throws Exception {
        PaySDKManager sdk = Wallet.init(false);
        Wallet.signIn(Wallet.ADA);
        sdk.skipAccountHome(app);
        Intent home = Wallet.startedFromApp();
        assertEquals(MainActivity.class.getName(), Wallet.className(home));
        MainActivity main = Wallet.open(home);
        // Waiting for balance items shows the home loaded the signed-in account's data before
        // logout.
        Wallet.await(() -> main.balanceItems.size() > 0);

        // payLogout blanks both the token and the stored account, to "" rather than removing them.
        // The next home launch then redirects to LoginActivity.
        sdk.payLogout(app);
        assertEquals("", SPUtils.getParam(app, "ACCESS_TOKEN", ""));
        assertEquals("", SPUtils.getParam(app, "sp_account_info", ""));
        sdk.skipAccountHome(app);
        MainActivity again = Wallet.open(Wallet.startedFromApp());
        assertEquals(LoginActivity.class.getName(), Wallet.className(Wallet.started(again)));
    }
}
