/*
 * Checks that convertVirtualToLocal turns a virtual-currency price into the SIM country's money in
 * two steps, first to US dollars at the virtual currency's rate and then to local money at the
 * country's rate. The test also checks that the call leaves the country's currency data cached in
 * GlobalCache. setUp clears the SDK's memory through HostApp.restart and then forces a test
 * MCC/MNC, so the conversion sees a Kenyan SIM. tearDown turns test mode off and drops the cached
 * country, so later tests begin without them.
 */
package com.transsion.pay.paysdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.transsion.pay.paysdk.manager.entity.ConvertPriceInfo;
import com.transsion.pay.paysdk.manager.entity.CurrencyConvertResultEntity;
import com.transsion.pay.paysdk.manager.pay.PayUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

/** PaySDKManager.convertVirtualToLocal, as PayResultActivity uses it for the gift card's value. */
@RunWith(RobolectricTestRunner.class)
public class ConvertVirtualToLocalTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // The server is started directly rather than through HostApp.start, which would call
        // setTestMode(false) and undo the test mode set below.
        server = StandInServer.start();
        HostApp.restart();
        // restart sets mContext to null, so the context is set again here for the SDK to read
        // during the conversion.
        GlobalCache.getInstance().mContext = RuntimeEnvironment.getApplication();
        // a Kenyan SIM (MCC 639)
        PayUtil.setTestMode(true);
        PayUtil.setTestMCCMNC("63902");
    }

    @After
    public void tearDown() {
        PayUtil.setTestMode(false);
        GlobalCache.getInstance().countryCurrencyData = null;
    }

    @Test
    public void ahaPricesBecomeDollarsAtTheAhaRateAndThenLocalMoneyAtTheCountrysRate() throws Exception {
        List<ConvertPriceInfo> prices = new ArrayList<>();
        ConvertPriceInfo aha = new ConvertPriceInfo();
        aha.productId = "gift";
        aha.virtualCurrency = "AHA";
        aha.virtualPrice = 250;
        prices.add(aha);
        AtomicReference<List<CurrencyConvertResultEntity>> result = new AtomicReference<>();

        PaySDKManager.getsInstance().convertVirtualToLocal(RuntimeEnvironment.getApplication(), prices, result::set);
        // Waits for both the callback and the dollar-rate request, so the assertions run only
        // after the rate fetch has reached the server as well.
        HostApp.await(() -> result.get() != null && server.last("/trade/aries-webserver/config/rate/usd") != null);

        assertEquals(1, result.get().size());
        CurrencyConvertResultEntity local = result.get().get(0);
        assertEquals("gift", local.productId);
        assertEquals("KE", local.toCountryCode);
        assertEquals("KES", local.toCurrency);
        // 250 AHA at 100 AHA a dollar is 2.5 USD; at 129 KES a dollar 322.5, rounded up to 323
        assertEquals(2.5, local.fromPrice, 0);
        assertEquals(323, local.toPrice, 0);
        // The conversion has to fill the country data that setUp and restart left null.
        assertNotNull(GlobalCache.getInstance().countryCurrencyData);
    }
}
