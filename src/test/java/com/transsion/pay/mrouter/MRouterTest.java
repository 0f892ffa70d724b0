package com.transsion.pay.mrouter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MRouterTest {

    @Test
    public void initFindsTheRouteMapsOfTheBuild() {
        MRouter.getInstance().init(RuntimeEnvironment.getApplication());
        Map<String, String> routes = MRouter.getInstance().getRoutes();
        assertEquals("com.transsion.pay.paysdk.login.LoginManager", routes.get("/login/palmid"));
        assertEquals("com.transsion.pay.paysdk.manager.paynicorn.PayncornPayMethod", routes.get("/pay/paynicorn"));
    }
}
