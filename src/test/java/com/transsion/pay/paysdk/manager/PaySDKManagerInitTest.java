/*
 * Tests initAriesPay against StandInServer on HostApp's Nigerian phone. The tests cover its
 * overloads and modes, and the country, methods and rates it answers. They also cover the failures
 * for a missing id or country, the cached second answer and the call throttle, and the getters
 * that read what init loaded. A single InitResultCallBack records every answer in answers and
 * keeps the last list, flag and country data. setUp notes how many requests the server already
 * holds, so requests counts only this test's calls.
 */
package com.transsion.pay.paysdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.transsion.pay.paysdk.manager.entity.CountryCurrencyData;
import com.transsion.pay.paysdk.manager.entity.PaynicornSpInfo;
import com.transsion.pay.paysdk.manager.entity.PriceEntity;
import com.transsion.pay.paysdk.manager.entity.StartPayEntity;
import com.transsion.pay.paysdk.manager.entity.SupportPayInfoEntity;
import com.transsion.pay.paysdk.manager.inter.InitResultCallBack;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/** Jobs 1 and 8: initAriesPay in its forms and modes, and what it loaded. */
@RunWith(RobolectricTestRunner.class)
public class PaySDKManagerInitTest {
    /**
     * The methods endpoint; its request count and body show whether init asked for payment
     * methods, and for which SIM.
     */
    private static final String METHODS = "/trade/aries/v3/transaction/method";

    private StandInServer server;
    /**
     * The size of server.requests at setUp; requests slices from here to leave out earlier
     * traffic.
     */
    private int seen;
    private Application app;
    /**
     * Grows by one entry per answer, so answers.size() == n waits for the nth answer.
     */
    private final List<String> answers = new ArrayList<>();
    private List<SupportPayInfoEntity> list;
    private boolean hasSpInfo;
    private CountryCurrencyData data;

    private final InitResultCallBack callBack = new InitResultCallBack() {
        @Override
        public void onFail(int code) {
            answers.add("fail " + code);
        }

        @Override
        public void onSuccess(List<SupportPayInfoEntity> paylist, boolean netPay, CountryCurrencyData countryCurrencyData) {
            list = paylist;
            hasSpInfo = netPay;
            data = countryCurrencyData;
            answers.add("success");
        }
    };

    @Before
    public void setUp() throws Exception {
        server = HostApp.start();
        seen = server.requests.size();
        app = RuntimeEnvironment.getApplication();
    }

    private PaySDKManager sdk() {
        return PaySDKManager.getsInstance();
    }

    private static List<String> codes(List<PaynicornSpInfo> spInfos) {
        List<String> codes = new ArrayList<>();
        for (PaynicornSpInfo info : spInfos) {
            codes.add(info.spCode);
        }
        return codes;
    }

    private int requests(String path) {
        // subList from seen to the current size, so only requests made during this test are
        // counted.
        return (int) server.requests.subList(seen, server.requests.size()).stream().filter(r -> r.path.equals(path)).count();
    }

    @Test
    public void initAnswersTheCountryItsMethodsAndTheBundledRateThenTheServersRateOnTheNextStart() throws Exception {
        sdk().initAriesPay(app, HostApp.AP_ID, HostApp.CP_ID, HostApp.API_KEY, PaySDKManager.MODE_PAYNICORN, callBack);
        HostApp.await(() -> !answers.isEmpty());

        assertEquals(List.of("success"), answers);
        assertEquals("NG", data.countryCode);
        assertEquals("NGN", data.currency);
        assertEquals("621", data.mcc);
        // the first start of the day uses the rate bundled with the SDK; the server's is saved
        assertEquals(1500, data.usdRate, 0);
        // True because the methods answer for NG includes online methods in MODE_PAYNICORN.
        assertTrue(hasSpInfo);
        // network first: the server's methods for NG, with the subscription of the SIM's network
        assertEquals(List.of("CARD", "BANKTRANSFER", "USSD", "NG_MTN_SUB"), codes(GlobalCache.getInstance().countrySpInfo.spInfos));
        // The request's mccmncs list starts with the SIM operator, which is how the server knows
        // which network's subscription to list.
        assertEquals("62130", server.last(METHODS).json().getAsJsonArray("mccmncs").get(0).getAsString());
        assertEquals(1, list.size());
        assertEquals("621", list.get(0).mcc);
        assertEquals("30", list.get(0).mnc);
        // One price list for the SIM's network: a weekly price of 100 and a price of 200 tied to
        // NG_MTN_SUB.
        List<PriceEntity> prices = list.get(0).priceEntities;
        assertEquals(100, prices.get(0).price, 0);
        assertEquals("WEEK", prices.get(0).cycle);
        assertEquals(200, prices.get(1).price, 0);
        assertEquals(List.of("NG_MTN_SUB"), prices.get(1).code);
        // The country's overall amount bounds; getAllSPinfos in a later test applies each method's
        // own range as well.
        assertEquals(100, data.minAmount, 0);
        assertEquals(5000000, data.maxAmount, 0);
        // The second init can only answer 1550 if the saved rate is already in preferences when
        // restart runs.
        HostApp.await(() -> ((String) SPUtils.getParam(app, "DATA_RATE_DATA_USD_NGN", "")).contains("1550"));

        HostApp.restart();
        answers.clear();
        // The overload without a mode; the same success is expected.
        sdk().initAriesPay(app, HostApp.AP_ID, HostApp.CP_ID, HostApp.API_KEY, callBack);
        HostApp.await(() -> !answers.isEmpty());

        assertEquals(List.of("success"), answers);
        // restart clears memory but not preferences, so the rate saved by the first init is now
        // read.
        assertEquals(1550, data.usdRate, 0);
    }

    @Test
    public void smsModeAnswersTheCountryWithNoMethodsAsNoSmsMethodIsThere() throws Exception {
        sdk().initAriesPay(app, HostApp.AP_ID, HostApp.CP_ID, HostApp.API_KEY, PaySDKManager.MODE_SMS, callBack);
        HostApp.await(() -> !answers.isEmpty());

        assertEquals(List.of("success"), answers);
        // MODE_SMS sends no methods request and answers an empty list with hasSpInfo false, while
        // the country and the bundled rate still come back.
        assertTrue(list.isEmpty());
        assertFalse(hasSpInfo);
        assertEquals("NG", data.countryCode);
        assertEquals(1500, data.usdRate, 0);
        assertEquals(0, requests(METHODS));
    }

    @Test
    public void withoutSyncInitAnswersFromTheBundledMethodsBeforeTheServerReplies() throws Exception {
        // The route is saved so the finally block can restore it, and so the held request is still
        // answered.
        StandInServer.Route methods = server.routeOf(METHODS);
        CountDownLatch reply = new CountDownLatch(1);
        // The replacement route holds each methods request for up to 10 s on the latch, so any
        // answer before countDown has to come from bundled data.
        server.route(METHODS, ex -> {
            reply.await(10, TimeUnit.SECONDS);
            return methods.answer(ex);
        });
        try {
            // The boolean overload with false: the answer is expected before the server's methods
            // arrive.
            sdk().initAriesPay(app, HostApp.AP_ID, HostApp.CP_ID, HostApp.API_KEY, false, callBack);
            HostApp.await(() -> !answers.isEmpty());

            assertEquals(List.of("success"), answers);
            assertTrue(hasSpInfo);
            // the bundled countrysp file lists the MTN VAS method; the server lists its subscription
            assertEquals(List.of("CARD", "BANKTRANSFER", "USSD", "NG_MTN"), codes(GlobalCache.getInstance().countrySpInfo.spInfos));
            // Releasing the latch lets the server's list replace the bundled one in GlobalCache.
            reply.countDown();
            HostApp.await(() -> codes(GlobalCache.getInstance().countrySpInfo.spInfos).contains("NG_MTN_SUB"));
        } finally {
            // Counted down again in finally, so a failed assertion cannot leave the server thread
            // waiting; countDown has no effect once the count is zero.
            reply.countDown();
            server.route(METHODS, methods);
        }
    }

    @Test
    public void withNoMethodsForTheCountryTheAnswerHasNoneAndWithNoCountryItFailsWith888() throws Exception {
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // both modes, an Egyptian SIM (the server and the bundled file list EG with no methods):
        // the missing SMS method counts as a success, so the answer has no methods
        shadowOf(phone).setSimOperator("60202");
        PayUtil.simOperatorCache = null;
        sdk().initAriesPay(app, HostApp.AP_ID, HostApp.CP_ID, HostApp.API_KEY, PaySDKManager.MODE_BOTH, callBack);
        // Waiting on the size rather than on non-emptiness lets the second init below wait for its
        // own answer.
        HostApp.await(() -> answers.size() == 1);
        assertEquals("EG", data.countryCode);
        assertFalse(hasSpInfo);
        assertTrue(list.isEmpty());

        // no SIM, and a locale with no country
        shadowOf(phone).setSimOperator("");
        PayUtil.simOperatorCache = null;
        // A locale with no region, so neither the SIM nor the locale yields a country.
        RuntimeEnvironment.setQualifiers("en");
        // Restarted so the second init is not answered from the EG data held in memory.
        HostApp.restart();
        sdk().initAriesPay(app, HostApp.AP_ID, HostApp.CP_ID, HostApp.API_KEY, PaySDKManager.MODE_PAYNICORN, callBack);
        HostApp.await(() -> answers.size() == 2);

        assertEquals(List.of("success", "fail 888"), answers);
    }

    @Test
    public void theDistrictChannelGoesWithTheCommonConfigRequest() throws Exception {
        // The String overload: its fourth argument is sent with the common config request as
        // apkPackage.
        sdk().initAriesPay(app, HostApp.AP_ID, HostApp.CP_ID, HostApp.API_KEY, "com.example.market", callBack);
        // Waits for both the answer and the config request, since they can come in either order.
        HostApp.await(() -> !answers.isEmpty() && server.last("/trade/aries-webserver/common/config") != null);

        assertEquals(List.of("success"), answers);
        StandInServer.Exchange sent = server.last("/trade/aries-webserver/common/config");
        assertEquals("com.example.market", sent.field("apkPackage"));
        assertEquals(HostApp.AP_ID, sent.field("apId"));
    }

    @Test
    public void aMissingIdFailsWithItsCodeAndKeepsNothing() throws Exception {
        sdk().initAriesPay(app, "", HostApp.CP_ID, HostApp.API_KEY, callBack);
        HostApp.await(() -> answers.size() == 1);
        // The throttle is cleared before each call, so no call is dropped within 1.5 s of the one
        // before.
        HostApp.laterCall();
        sdk().initAriesPay(app, HostApp.AP_ID, null, HostApp.API_KEY, callBack);
        HostApp.await(() -> answers.size() == 2);
        HostApp.laterCall();
        sdk().initAriesPay(app, HostApp.AP_ID, HostApp.CP_ID, "", callBack);
        HostApp.await(() -> answers.size() == 3);

        // 103 for the empty apId, 104 for the null cpId and 105 for the empty apiKey.
        assertEquals(List.of("fail 103", "fail 104", "fail 105"), answers);
        // The check fails before anything is stored or sent: no apId is kept and no methods
        // request is made.
        assertNull(GlobalCache.getInstance().apId);
        assertEquals(0, requests(METHODS));
        // so the next init runs in full
        HostApp.laterCall();
        sdk().initAriesPay(app, HostApp.AP_ID, HostApp.CP_ID, HostApp.API_KEY, callBack);
        HostApp.await(() -> answers.size() == 4);
        assertEquals("success", answers.get(3));
        // Exactly one methods request, made by the full init.
        assertEquals(1, requests(METHODS));
    }

    @Test
    public void aSecondInitAnswersFromTheCacheAndOneWithin1500MsIsDropped() throws Exception {
        sdk().initAriesPay(app, HostApp.AP_ID, HostApp.CP_ID, HostApp.API_KEY, callBack);
        HostApp.await(() -> !answers.isEmpty());
        CountryCurrencyData first = data;
        List<SupportPayInfoEntity> firstList = list;

        HostApp.laterCall();
        // After laterCall, the second init is answered from the cache.
        sdk().initAriesPay(app, HostApp.AP_ID, HostApp.CP_ID, HostApp.API_KEY, callBack);
        // on the main thread the cached answer comes at once; the call right after is dropped
        // (the throttle lets a call in the same millisecond through)
        Thread.sleep(2);
        sdk().initAriesPay(app, HostApp.AP_ID, HostApp.CP_ID, HostApp.API_KEY, callBack);
        // idle runs everything posted so far; if the dropped call had gone through, a third answer
        // would show up here.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("success", "success"), answers);
        // assertSame: the same CountryCurrencyData object is handed back.
        assertSame(first, data);
        assertEquals(firstList, list);
        assertTrue(hasSpInfo);
        // Still only one methods request across all three calls.
        assertEquals(1, requests(METHODS));
    }

    @Test
    public void theQueriesReturnWhatInitLoaded() throws Exception {
        sdk().initAriesPay(app, HostApp.AP_ID, HostApp.CP_ID, HostApp.API_KEY, callBack);
        HostApp.await(() -> !answers.isEmpty());

        // The getter returns the same list the init answered.
        assertEquals(list, sdk().getSupportSmSAndOnlinePayEntities());
        assertEquals(1, sdk().getSupportSmSAndOnlinePayEntities().size());
        assertNull(sdk().getSupportSmSPayEntities());
        StartPayEntity pay = new StartPayEntity();
        pay.payMode = PaySDKManager.MODE_PAYNICORN;
        pay.currency = "NGN";
        pay.amount = 150;
        // 150 lies within every method's range, so all four methods qualify.
        assertEquals(List.of("CARD", "BANKTRANSFER", "USSD", "NG_MTN_SUB"), codes(sdk().getAllSPinfos(pay)));
        // each method's own range: the subscription takes 100 to 200
        pay.amount = 500;
        assertEquals(List.of("CARD", "BANKTRANSFER", "USSD"), codes(sdk().getAllSPinfos(pay)));
        pay.payMode = PaySDKManager.MODE_SMS;
        // MODE_SMS gets no methods, since init loaded none for SMS.
        assertTrue(sdk().getAllSPinfos(pay).isEmpty());
    }
}
