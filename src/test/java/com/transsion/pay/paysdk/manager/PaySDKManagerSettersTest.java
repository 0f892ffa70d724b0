/*
 * Shows how the PaySDKManager setters change later calls, using the singleton sdk and a server
 * started in setUp. Most tests call init themselves, because the statistics test must register its
 * listener before init fires its events. Callbacks answer asynchronously, so their texts go into a
 * thread-safe list, and tests wait on its size with HostApp.await. Each test sets the values it
 * relies on before making the call it checks.
 */
package com.transsion.pay.paysdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.TextView;

import com.transsion.pay.paysdk.manager.entity.ConvertPriceInfo;
import com.transsion.pay.paysdk.manager.entity.OrderEntity;
import com.transsion.pay.paysdk.manager.entity.OrderResultEntity;
import com.transsion.pay.paysdk.manager.entity.StartPayEntity;
import com.transsion.pay.paysdk.manager.inter.OrderQuery;
import com.transsion.pay.paysdk.manager.inter.PhoneSubQuery;
import com.transsion.pay.paysdk.manager.inter.RequestDataCallBack;
import com.transsion.pay.paysdk.manager.inter.StartPayCallBack;
import com.transsion.pay.paysdk.manager.utils.OrderQueryUtils;
import com.transsion.pay.paysdk.manager.utils.PayOrderSpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;

/** The setters change what the calls do, as the code reads them. */
@RunWith(RobolectricTestRunner.class)
public class PaySDKManagerSettersTest {
    private static final String ORDER_QUERY = "/trade/aries/transaction/payment/query";
    private StandInServer server;
    private final PaySDKManager sdk = PaySDKManager.getsInstance();
    /**
     * CopyOnWriteArrayList lets callbacks add entries while the test thread polls its size without
     * a lock.
     */
    private final List<String> answers = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = HostApp.start();
    }

    /**
     * Kept out of setUp so a test can register listeners before init runs.
     */
    private void init() throws Exception {
        assertEquals("success", HostApp.init(PaySDKManager.MODE_BOTH));
    }

    private final OrderQuery orderQuery = new OrderQuery() {
        @Override
        public void onSuccess(OrderResultEntity entity) {
            answers.add("success");
        }

        @Override
        public void orderFail(OrderResultEntity entity) {
            answers.add("fail");
        }

        @Override
        public void orderError(OrderResultEntity entity, String errorCode, String emsg) {
            answers.add("error");
        }

        @Override
        public void onPaying(OrderResultEntity entity) {
            answers.add("paying");
        }
    };

    @Test
    public void aSevenDigitCustomKeyTakesTheAppIdsPlaceAndAnyOtherIsRefused() throws Exception {
        init();
        // Seven digits are accepted; six digits, eight digits, or a letter among seven characters
        // throw, as the loop expects.
        sdk.setCustomApiKey("7654321");
        for (String wrong : new String[]{"765432", "76543210", "765432a"}) {
            try {
                sdk.setCustomApiKey(wrong);
                fail(wrong);
            } catch (RuntimeException expected) {
            }
        }
        // An empty key is not refused and leaves the seven-digit key in force, as the apId of both
        // queries below shows.
        sdk.setCustomApiKey("");

        // The order number is new to the server; only the apId on the request matters here, not
        // which callback answers.
        sdk.queryOrderStatus("pay-" + System.nanoTime(), HostApp.API_KEY, HostApp.CP_ID, orderQuery);
        HostApp.await(() -> answers.size() == 1);
        assertEquals("7654321", server.last(ORDER_QUERY).field("apId"));
        sdk.queryPhoneSubStatus("234", "2348030000009", HostApp.API_KEY, HostApp.CP_ID, new PhoneSubQuery() {
            @Override
            public void callback(int code, String tips) {
                answers.add("sub " + code);
            }

            @Override
            public void queryError(int code, String tips) {
                answers.add("sub error");
            }
        });
        HostApp.await(() -> answers.size() == 2);
        assertEquals("7654321", server.last("/trade/aries/transaction/subscribe/query").field("apId"));
    }

    @Test
    public void theStatisticsListenerHearsTheMirroredEvents() throws Exception {
        List<String> events = new CopyOnWriteArrayList<>();
        List<Bundle> bundles = new CopyOnWriteArrayList<>();
        // Set before init so the listener also hears init's event. The lock keeps each event id at
        // the same index as its bundle, and the indexOf lookups below depend on that.
        sdk.setStatisticsSynchroListener((eventId, params) -> {
            synchronized (events) {
                events.add(eventId);
                bundles.add(params);
            }
        });
        init();
        ConvertPriceInfo price = new ConvertPriceInfo();
        price.usdPrice = 1;
        // The test reads the events right after this call without waiting, so the usdtolocal event
        // must already be recorded when it returns.
        sdk.convertUsdToLocal(RuntimeEnvironment.getApplication(), List.of(price), list -> answers.add("converted"));

        // A missing event gives indexOf -1, and get then throws, which fails the test.
        Bundle init = bundles.get(events.indexOf("aries_paysdk_init"));
        assertEquals("1000", init.getString("init_result"));
        assertEquals("NG", init.getString("countryCode"));
        assertEquals(HostApp.AP_ID, init.getString("ap_id"));
        assertTrue(init.getBoolean("isNewUser"));
        Bundle convert = bundles.get(events.indexOf("aries_paysdk_usdtolocal"));
        assertEquals("0", convert.getString("result"));
        assertEquals("NGN", convert.getString("cur"));
    }

    @Test
    public void theSmsMaxPayingCountSetsWhenThePayingOrdersReachTheLimit() throws Exception {
        init();
        // With no limit set, init's stored state does not count as reaching one.
        assertFalse(PaySDKManager.isPayingOrderLimit());
        sdk.setSmsMaxPayingCount(1);
        // init's new-user flag, kept in the same store, is no paying order
        assertFalse(PaySDKManager.isPayingOrderLimit());
        sdk.setSmsMaxPayingCount(0);
        // No paying orders are stored: 0 of limit 1 is not reached, but 0 of limit 0 is, so the
        // check is count >= limit.
        assertTrue(PaySDKManager.isPayingOrderLimit());
        // an SMS order that was sent and is still paying, as startPay records it
        PayOrderSpUtils.get().putInt("pay-1", 0);
        sdk.setSmsMaxPayingCount(1);
        // One paying order now: 1 of 1 reaches the limit, and 1 of 2 does not.
        assertTrue(PaySDKManager.isPayingOrderLimit());
        sdk.setSmsMaxPayingCount(2);
        assertFalse(PaySDKManager.isPayingOrderLimit());
        sdk.setSmsMaxPayingCount(-1);
        // With one paying order, -1 does not count as reached, so a negative value acts as no
        // limit here.
        assertFalse(PaySDKManager.isPayingOrderLimit());
    }

    @Test
    public void tryTimesAndTryDelaySetHowAnUnpaidOrderIsPolledOnTheWayBackFromThePayApp() throws Exception {
        init();
        // Three tries a second apart; the order stays unpaid because the test never marks it paid.
        sdk.setTryTimes(3);
        sdk.setTryDelay(1000);
        String orderNum = HostApp.preOrder(ApiConsts.URL_PAYNICORN_PRE_ORDER, "");
        GlobalCache.getInstance().orderNum = orderNum;
        OrderEntity order = new OrderEntity();
        order.orderNum = orderNum;
        Activity store = Robolectric.buildActivity(Activity.class).setup().get();
        long start = SystemClock.uptimeMillis();

        OrderQueryUtils.getInstance().queryOrder(store, false, order, new RequestDataCallBack() {
            @Override
            public void onStartPay(OrderEntity orderEntity) {
            }

            @Override
            public void payFail(int errorCode, OrderEntity orderEntity) {
                answers.add("fail " + errorCode);
            }

            @Override
            public void sendSmsSuccess(OrderEntity orderEntity) {
                answers.add("success");
            }

            @Override
            public void onPaying(OrderEntity orderEntity) {
                answers.add("paying");
            }
        });
        // The notice changing to the processing text signals that polling has ended; waiting on it
        // avoids guessing the delays.
        String processing = store.getString(R.string.payapp_pay_result_processing);
        TextView notice = OrderQueryUtils.getInstance().dialog.getWindow().findViewById(R.id.dialog_notice);
        HostApp.await(() -> processing.contentEquals(notice.getText()));

        // three queries, a second apart, then the dialog says the order is processing
        assertEquals(3, server.requests.stream().filter(r -> r.path.equals(ORDER_QUERY) && orderNum.equals(r.field("orderNum"))).count());
        // Three queries with 1000 ms between them leave two gaps, 2 × 1000 = 2000 ms, hence the
        // lower bound.
        assertTrue(SystemClock.uptimeMillis() - start >= 2000);
        // The callback is checked after the dialog closes, where the only answer must be paying,
        // not fail.
        OrderQueryUtils.getInstance().dialog.getWindow().findViewById(R.id.close).performClick();
        assertEquals(List.of("paying"), answers);
    }

    @Test
    public void theScreenSettersPickTheStoreAndStrictTurnsAPayingResultInto128() throws Exception {
        init();
        sdk.setShowPayResultDialog(false);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        StartPayCallBack callBack = new StartPayCallBack() {
            @Override
            public void onOrderCreated(OrderEntity entity) {
            }

            @Override
            public void onPaySuccess(OrderEntity orderEntity) {
                answers.add("success");
            }

            @Override
            public void onPayFail(int errorCode, OrderEntity orderEntity) {
                answers.add("fail " + errorCode);
            }

            @Override
            public void onPaying(OrderEntity orderEntity) {
                answers.add("paying");
            }
        };
        List<String> stores = new ArrayList<>();
        // Each pair is {useWebview, horizontal}. Vertical gives LocalStoreActivity, horizontal
        // gives HLocalStoreActivity, and useWebview with horizontal still gives the vertical
        // store, as the expected list shows.
        boolean[][] settings = {{false, false}, {false, true}, {true, true}};
        for (boolean[] setting : settings) {
            sdk.setUseWebview(setting[0]);
            sdk.setHorizontalScreen(setting[1]);
            HostApp.laterCall();
            StartPayEntity pay = new StartPayEntity();
            pay.payMode = PaySDKManager.MODE_PAYNICORN;
            pay.amount = 1500;
            pay.currency = "NGN";
            pay.countryCode = "NG";
            pay.orderNum = "cp-" + System.nanoTime();
            sdk.startPay(game, pay, callBack);
            // Reading the next started intent uses it up, so each round sees only the store its
            // own startPay launched.
            stores.add(shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        }
        assertEquals(List.of(LocalStoreActivity.class.getName(), HLocalStoreActivity.class.getName(),
                LocalStoreActivity.class.getName()), stores);

        // the pay method of the store ends with the order still paying
        GlobalCache.getInstance().startPayCallBack.onPaying(new OrderEntity());
        // The first onPaying answered fail 128, so strict was in effect; after setStrict(false)
        // the same event reaches the host as paying.
        sdk.setStrict(false);
        HostApp.laterCall();
        StartPayEntity pay = new StartPayEntity();
        pay.payMode = PaySDKManager.MODE_PAYNICORN;
        pay.amount = 1500;
        pay.currency = "NGN";
        pay.countryCode = "NG";
        pay.orderNum = "cp-" + System.nanoTime();
        sdk.startPay(game, pay, callBack);
        // GlobalCache now holds the callback of the second startPay, so this onPaying is judged
        // under the new setting.
        GlobalCache.getInstance().startPayCallBack.onPaying(new OrderEntity());

        assertEquals(List.of("fail 128", "paying"), answers);
    }
}
