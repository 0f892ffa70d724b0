/*
 * Checks the login class that the router registers under "/login/palmid". It is created by
 * reflection from the route table after GlobalCache gets the application context and the router is
 * initialised. A refused login must call back with null. init's silent login must fill
 * GlobalCache.loginInfo, and a local sign-out broadcast then clears it. await runs the main looper
 * between sleeps so that callbacks posted to it can run.
 */
package com.transsion.pay.paysdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.transsion.pay.mrouter.MRouter;
import com.transsion.pay.paysdk.manager.GlobalCache;
import com.transsion.pay.paysdk.manager.entity.LoginResponse;
import com.transsion.pay.paysdk.manager.inter.BaseLogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {
    private BaseLogin login;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        GlobalCache.getInstance().mContext = RuntimeEnvironment.getApplication();
        MRouter.getInstance().init(RuntimeEnvironment.getApplication());
        login = (BaseLogin) Class.forName(MRouter.getInstance().getRoutes().get("/login/palmid")).newInstance();
    }

    @Test
    public void aRefusedLoginAnswersNull() throws Exception {
        AtomicBoolean answered = new AtomicBoolean();
        // Starts out non-null so that the assertNull below proves the callback really wrote null.
        LoginResponse.LoginInfo[] result = {new LoginResponse.LoginInfo()};
        // An empty argument is refused.
        login.login("", info -> {
            result[0] = info;
            answered.set(true);
        });
        await(answered::get);
        assertNull(result[0]);
    }

    @Test
    public void aSignOutDropsTheSessionThatTheSilentLoginCached() throws Exception {
        // Cleared first so the wait below proves that init's own login set it.
        GlobalCache.loginInfo = null;
        login.init(RuntimeEnvironment.getApplication());
        await(() -> GlobalCache.loginInfo != null);

        // The action string is an instance field of LoginManager, so the created object is cast to
        // reach it.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcast(new Intent(((LoginManager) login).ACTION_INNER_SIGN_OUT));
        // Local broadcasts are delivered on the main looper, and idling it runs the receiver
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(GlobalCache.loginInfo);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 50 ms, about 10 s in all, before the final assert fails with
        // "timed out".
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
