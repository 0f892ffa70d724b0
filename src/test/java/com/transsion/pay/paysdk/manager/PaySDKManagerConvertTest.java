/*
 * Checks convertUsdToLocal on the Nigerian SIM that HostApp.start sets up. Before init it converts
 * with the bundled rate and rounds up to hundreds. After a restart and an init it uses the
 * server's saved rate and the country's decimals. With no SIM and no country in the locale, the
 * answer is an empty list. dollars builds one input per price with a productId that names the
 * price, and localPrices checks each result against it before returning the local prices in order.
 */
package com.transsion.pay.paysdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.transsion.pay.paysdk.manager.entity.ConvertPriceInfo;
import com.transsion.pay.paysdk.manager.entity.CurrencyConvertResultEntity;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** ConvertUsdToLocal. */
@RunWith(RobolectricTestRunner.class)
public class PaySDKManagerConvertTest {
    private Application app;
    private final AtomicReference<List<CurrencyConvertResultEntity>> result = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        HostApp.start();
        app = RuntimeEnvironment.getApplication();
    }

    private static List<ConvertPriceInfo> dollars(double... prices) {
        List<ConvertPriceInfo> list = new ArrayList<>();
        for (double price : prices) {
            ConvertPriceInfo info = new ConvertPriceInfo();
            // The productId carries the price, so localPrices can match each result to its input
            // through fromPrice.
            info.productId = "gems-" + price;
            info.usdPrice = price;
            list.add(info);
        }
        return list;
    }

    private static List<Double> localPrices(List<CurrencyConvertResultEntity> results) {
        List<Double> prices = new ArrayList<>();
        for (CurrencyConvertResultEntity entity : results) {
            assertEquals("NG", entity.toCountryCode);
            assertEquals("NGN", entity.toCurrency);
            assertEquals("gems-" + entity.fromPrice, entity.productId);
            prices.add(entity.toPrice);
        }
        return prices;
    }

    @Test
    public void pricesGoUpToHundredsBeforeInitAndToTheCountrysDecimalsAfter() throws Exception {
        // a new install, before init: the bundled rate, 1500 NGN a dollar
        PaySDKManager.getsInstance().convertUsdToLocal(app, dollars(0.99, 4.99, 9.99), result::set);
        HostApp.await(() -> result.get() != null);
        // 0.99 × 1500 = 1485 rounds up to 1500, 4.99 × 1500 = 7485 to 7500, and 9.99 × 1500 =
        // 14985 to 15000.
        assertEquals(List.of(1500.0, 7500.0, 15000.0), localPrices(result.get()));
        // The server rate is awaited in preferences so that the restart below finds it stored.
        HostApp.await(() -> ((String) SPUtils.getParam(app, "DATA_RATE_DATA_USD_NGN", "")).contains("1550"));

        // the next start, after init: the server's rate, 1550, and Nigeria's 2 decimals from
        // mindecimalpoint.json in place of the rate's hundreds
        HostApp.restart();
        HostApp.init(PaySDKManager.MODE_PAYNICORN);
        // Cleared so the assertNotNull below shows the callback ran before convertUsdToLocal
        // returned.
        result.set(null);
        PaySDKManager.getsInstance().convertUsdToLocal(app, dollars(0.99, 4.99, 9.99), result::set);
        // from the country init loaded, the answer comes at once
        assertNotNull(result.get());
        // 0.99 × 1550 = 1534.5, 4.99 × 1550 = 7734.5 and 9.99 × 1550 = 15484.5; none has more than
        // 2 decimals, so no rounding shows.
        assertEquals(List.of(1534.5, 7734.5, 15484.5), localPrices(result.get()));
    }

    @Test
    public void withNoCountryTheAnswerIsAnEmptyList() throws Exception {
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // An empty SIM operator, a cleared operator cache and an English locale with no region
        // leave no country to convert into.
        shadowOf(phone).setSimOperator("");
        PayUtil.simOperatorCache = null;
        RuntimeEnvironment.setQualifiers("en");

        PaySDKManager.getsInstance().convertUsdToLocal(app, dollars(0.99), result::set);
        HostApp.await(() -> result.get() != null);
        assertTrue(result.get().isEmpty());
    }
}
