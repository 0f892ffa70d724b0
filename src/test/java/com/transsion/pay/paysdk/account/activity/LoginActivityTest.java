/*
 * Drives the login screen under Robolectric against the StandInServer that Wallet.start returns,
 * checking what reaches the server and what ends up in shared preferences. Each test first calls
 * open, which starts the screen the way a caller that needs a sign-in does. pickCountry then sets
 * the dialling code by carrying SelectCountryActivity's result back by hand, and signIn types both
 * fields and taps the button. The tests check the request fields, the stored account and token and
 * the hand-off to MainActivity, the refusal toasts, and the third-party path out to the browser
 * and back in through the deep link.
 */
package com.transsion.pay.paysdk.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.EditText;

import com.transsion.pay.paysdk.account.R;
import com.transsion.pay.paysdk.account.Wallet;
import com.transsion.pay.paysdk.account.banner.util.BannerUtils;
import com.transsion.pay.paysdk.account.bean.LoginRsp;
import com.transsion.pay.paysdk.manager.ApiConsts;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AccountEndpoints;
import standin.StandInServer;

/** Signing in on the login screen, by phone and password or a third party. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Kept from setUp so the tests can read back the last request sent to a path.
     */
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() {
        server = Wallet.start();
        app = RuntimeEnvironment.getApplication();
    }

    /** The login screen as a screen that needs a sign-in opens it. */
    private LoginActivity open() {
        // BannerUtils.startLoginActivity launches from an Activity, so a plain host activity is
        // built and its started intent is read back from it.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Cleared first so the started intent read next comes from this launch and not from an
        // earlier step.
        Wallet.clearStarted();
        BannerUtils.startLoginActivity(from);
        LoginActivity login = Wallet.open(Wallet.started(from));
        // Lets the screen's pending work run before the test uses it.
        Wallet.settle();
        return login;
    }

    /** Picks the country on SelectCountryActivity and brings its answer back. */
    private static void pickCountry(LoginActivity login, String name) {
        Wallet.tap(login, R.id.cc);
        // The intent the login screen started is kept so the picker's result can be delivered back
        // against it.
        Intent pick = Wallet.started(login);
        SelectCountryActivity countries = Wallet.open(pick);
        ((EditText) countries.findViewById(R.id.search_view)).setText(name);
        // The name typed into search_view narrows the list before its row is tapped.
        Wallet.settle();
        Wallet.tapRow(countries, name);
        // Choosing a row must finish the picker. Its result code and intent are then fed to the
        // login screen by hand, because nothing else returns them here.
        assertTrue(countries.isFinishing());
        shadowOf(login).receiveResult(pick, shadowOf(countries).getResultCode(), shadowOf(countries).getResultIntent());
    }

    private static void signIn(LoginActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_pw)).setText(password);
        Wallet.tap(login, R.id.btn_login);
        Wallet.settle();
    }

    @Test
    public void phoneAndPasswordSignInStoreTheAccountAndOpenTheHome() {
        LoginActivity login = open();
        pickCountry(login, "Nigeria");
        // The dialling code shows with its plus sign, while the request below carries it without
        // the plus, as "234".
        assertEquals("+234", Wallet.text(login, R.id.cc));

        signIn(login, Wallet.ADA, "ada12345");
        // The login screen finishes only after the server answers, which is why the test waits for
        // it.
        Wallet.await(login::isFinishing);
        assertEquals(MainActivity.class.getName(), Wallet.className(Wallet.started(login)));
        StandInServer.Exchange sent = server.last("/trade/customer/account/login");
        assertEquals("234", sent.field("areaCode"));
        assertEquals("NGN", sent.field("localCurrencyCode"));
        // The request also carries the currency that goes with the chosen country and bizType 3
        // for this phone-and-password path. The third-party link below carries bizType 1.
        assertEquals("3", sent.field("bizType"));
        // Only the length is compared. The typed password has eight characters and the sent value
        // has the 32 of the sample, so the typed text is never sent as is.
        assertEquals("ad83aae5e4cd507eac1facfb35cf2d85".length(), sent.field("loginPassword").length());
        // The whole answer is kept as JSON under sp_account_info, and the token kept separately
        // must match the one inside it.
        LoginRsp stored = PayUtil.fromJson((String) SPUtils.getParam(app, "sp_account_info", ""), LoginRsp.class);
        assertEquals("C1001", stored.accountInfo.customerNo);
        assertEquals(stored.accountInfo.accessToken, Wallet.token());
    }

    @Test
    public void aWrongPasswordOrAnEmptyFieldIsRefusedWithTheServersMessage() {
        LoginActivity login = open();
        pickCountry(login, "Nigeria");
        // One character short of the right password.
        signIn(login, Wallet.ADA, "ada1234");
        assertEquals("wrong phone number or password", Wallet.toast());
        // An empty phone gets its own message, while an empty password gets the same message as a
        // wrong one.
        signIn(login, "", "ada12345");
        assertEquals("phone number missing", Wallet.toast());
        signIn(login, Wallet.ADA, "");
        assertEquals("wrong phone number or password", Wallet.toast());
        // the right password, but the country's code left at its default (+86)
        LoginActivity other = open();
        signIn(other, Wallet.ADA, "ada12345");
        assertEquals("wrong phone number or password", Wallet.toast());
        // After all four refusals no token has been stored and neither screen has finished.
        assertEquals("", Wallet.token());
        assertTrue(!login.isFinishing() && !other.isFinishing());
    }

    @Test
    public void aThirdPartySignInReturnsThroughTheDeepLink() {
        LoginActivity login = open();
        Wallet.tap(login, R.id.btn_thrid_login);
        Intent page = Wallet.started(login);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        Uri uri = page.getData();
        // The third-party sign-in leaves the app through a view intent to the sign-in page. The
        // page's from parameter says where the browser should come back to, and the login screen
        // closes.
        assertTrue(uri.toString().startsWith(ApiConsts.URL_TP_LOGIN));
        assertEquals("1", uri.getQueryParameter("bizType"));
        String back = uri.getQueryParameter("from");
        assertEquals("exampleapp://com.transsion.pay.paysdk/loginActivity", back);
        assertTrue(login.isFinishing());

        // the sign-in page sends the browser back with the account; the manifest routes it here
        LoginRsp ada = PayUtil.fromJson(AccountEndpoints.signIn(Wallet.ADA), LoginRsp.class);
        // The return link is rebuilt as the page sends it, with the account fields as query
        // parameters. Its token is taken from the server's own sign-in answer.
        Intent ret = new Intent(Intent.ACTION_VIEW, Uri.parse(back + "?token=" + ada.accountInfo.accessToken
                + "&needPwd=false&level=3&customerNo=C1001&headPicture=&isVerify=true&nickName=Ada%20Obi"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving through the package manager proves that the manifest's filter routes this
        // browsable link to LoginActivity, rather than the test naming the class itself.
        ResolveInfo handler = app.getPackageManager().resolveActivity(ret, 0);
        assertEquals(LoginActivity.class.getName(), handler.activityInfo.name);
        ret.setClassName(app, handler.activityInfo.name);
        LoginActivity returned = Wallet.open(ret);
        // Opening from the link alone stores the token and an account built from the query
        // parameters, with level read from "3" as the int 3. The screen then starts the home and
        // finishes.
        assertEquals(ada.accountInfo.accessToken, Wallet.token());
        LoginRsp stored = PayUtil.fromJson((String) SPUtils.getParam(app, "sp_account_info", ""), LoginRsp.class);
        assertEquals("Ada Obi", stored.accountInfo.nickName);
        assertEquals(3, stored.accountInfo.level);
        assertEquals(MainActivity.class.getName(), Wallet.className(Wallet.started(returned)));
        assertTrue(returned.isFinishing());
    }
}
