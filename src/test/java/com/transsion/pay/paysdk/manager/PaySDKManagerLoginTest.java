/*
 * Drives the SDK's sign-in against a running server. setUp starts the server, runs init in both
 * modes and waits until init has filled the shared GlobalCache.loginInfo, so every test begins
 * signed in. The authorize test clears that cache and counts sign-in requests, showing that
 * exactly one new request gives a new token. The login test idles the main looper so the toast
 * from the interactive sign-in can be read.
 */
package com.transsion.pay.paysdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.transsion.pay.paysdk.manager.entity.LoginResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import standin.StandInServer;

/** Login and authorize through the login plug-in that init loads from its route. */
@RunWith(RobolectricTestRunner.class)
public class PaySDKManagerLoginTest {
    /**
     * Sign-in request path; the authorize test counts requests to it before and after the call to
     * prove exactly one more was made.
     */
    private static final String SIGN_IN = "/trade/customer/account/tpValid";
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = HostApp.start();
        assertEquals("success", HostApp.init(PaySDKManager.MODE_BOTH));
        // init signs in silently through the plug-in
        HostApp.await(() -> GlobalCache.loginInfo != null);
    }

    @Test
    public void authorizeFillsTheLoginInfoWithTheServersToken() throws Exception {
        LoginResponse.LoginInfo atInit = GlobalCache.loginInfo;
        // Clearing the static cache lets the wait below pass only on the fresh sign-in, not on the
        // value init left.
        GlobalCache.loginInfo = null;
        int signIns = (int) server.requests.stream().filter(r -> r.path.equals(SIGN_IN)).count();

        PaySDKManager.getsInstance().authorize(RuntimeEnvironment.getApplication());
        HostApp.await(() -> GlobalCache.loginInfo != null);

        assertTrue(LoginResponse.LoginInfo.isValid(GlobalCache.loginInfo));
        assertNotEquals(atInit.token, GlobalCache.loginInfo.token);
        assertEquals(signIns + 1, server.requests.stream().filter(r -> r.path.equals(SIGN_IN)).count());
    }

    @Test
    public void loginShowsTheAuthCodeOfTheInteractiveSignIn() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();

        PaySDKManager.getsInstance().login(game);
        // The toast is posted to the main looper, so the looper must run before the latest toast
        // can be read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("login authcode:"));
    }
}
