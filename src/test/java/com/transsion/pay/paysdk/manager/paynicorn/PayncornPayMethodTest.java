/*
 * Tests the PayMethod class that MRouter's route table maps to /pay/paynicorn, loaded by name
 * after setUp fills GlobalCache's context and ids and clears countrySpInfo. One test runs init for
 * a country with no listed method and expects 106 with countrySpInfo still null; the other calls
 * findRightSpInfoReal directly on a subscription whose amount matches one network's exact price.
 */
package com.transsion.pay.paysdk.manager.paynicorn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.transsion.pay.mrouter.MRouter;
import com.transsion.pay.paysdk.manager.GlobalCache;
import com.transsion.pay.paysdk.manager.entity.CountryCurrencyData;
import com.transsion.pay.paysdk.manager.entity.PaynicornSpInfo;
import com.transsion.pay.paysdk.manager.entity.StartPayEntity;
import com.transsion.pay.paysdk.manager.inter.PayMethod;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PayncornPayMethodTest {
    private PayMethod method;
    private final List<Integer> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        GlobalCache cache = GlobalCache.getInstance();
        cache.mContext = RuntimeEnvironment.getApplication();
        cache.apId = "1000";
        cache.cpId = "2000";
        cache.apiKey = "3000";
        cache.countrySpInfo = null;
        MRouter.getInstance().init(RuntimeEnvironment.getApplication());
        // newInstance on the class name the router maps, so the test runs the registered class
        // itself.
        method = (PayMethod) Class.forName(MRouter.getInstance().getRoutes().get("/pay/paynicorn")).newInstance();
    }

    /**
     * Also stores the data in GlobalCache, so the argument passed to init and the cache hold the
     * same object.
     */
    private CountryCurrencyData country(String code, String currency) {
        CountryCurrencyData data = new CountryCurrencyData();
        data.countryCode = code;
        data.currency = currency;
        GlobalCache.getInstance().countryCurrencyData = data;
        return data;
    }

    @Test
    public void initFailsWith106WhenNoMethodIsListedForTheCountry() throws Exception {
        // results::add is the init callback; its first value is the result code.
        method.init(country("FR", "EUR"), "1000", "2000", "3000", true, results::add);
        await(() -> !results.isEmpty());

        assertEquals(Integer.valueOf(106), results.get(0));
        // A failed init leaves countrySpInfo null, as setUp left it.
        assertNull(GlobalCache.getInstance().countrySpInfo);
    }

    @Test
    public void aMatchDownSubscriptionKeepsAnExactPriceThatALaterNetworkUndercuts() {
        PaynicornSpInfo sp = new PaynicornSpInfo();
        sp.supportBizType = 32;
        sp.mccmncSubscribeAmount = new PaynicornSpInfo.MCCMNCSubscribeAmount();
        // a HashMap: 62130's list is scanned before 62120's
        sp.mccmncSubscribeAmount.put("62130", List.of(amount(200)));
        sp.mccmncSubscribeAmount.put("62120", List.of(amount(150)));
        StartPayEntity sub = new StartPayEntity();
        sub.type = 1;
        sub.amount = 200;

        // The same object comes back, not a copy, which is why its actualAmount is checked
        // afterwards.
        assertSame(sp, method.findRightSpInfoReal(sub, sp));
        // an actual amount marks a reduced charge
        assertEquals(0, sp.actualAmount, 0);
    }

    /**
     * Builds one subscription price entry holding only an amount.
     */
    private static PaynicornSpInfo.SubscribeAmountDTO amount(double value) {
        PaynicornSpInfo.SubscribeAmountDTO amount = new PaynicornSpInfo.SubscribeAmountDTO();
        amount.amount = value;
        return amount;
    }

    /**
     * Polls at most 200 times, 50 ms apart, idling the main looper each round so posted callbacks
     * run, then fails with "timed out" if the condition still does not hold.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
