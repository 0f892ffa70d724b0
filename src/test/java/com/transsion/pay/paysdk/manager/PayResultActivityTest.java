/*
 * Tests PayResultActivity on its own. start() is called with a code, an order and a callback, and
 * the started intent is followed to build the activity. The test then checks the texts shown and
 * the single callback sent on close. setUp resets the SDK through HostApp.restart and sets a
 * Nigerian CountryCurrencyData by hand at 1500 NGN a dollar, so the gift card value is worked out
 * with no init and no server.
 */
package com.transsion.pay.paysdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.transsion.pay.paysdk.manager.entity.CountryCurrencyData;
import com.transsion.pay.paysdk.manager.entity.OrderEntity;
import com.transsion.pay.paysdk.manager.inter.StartPayCallBack;
import com.transsion.pay.paysdk.manager.utils.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** 004's result page: shows the result handed to start() and passes it on when it closes. */
@RunWith(RobolectricTestRunner.class)
public class PayResultActivityTest {
    /**
     * A plain ArrayList: every callback here comes from clicks and back presses on the test
     * thread.
     */
    private final List<String> calls = new ArrayList<>();
    private final StartPayCallBack callBack = new StartPayCallBack() {
        @Override
        public void onOrderCreated(OrderEntity entity) {
            calls.add("created " + entity.orderNum);
        }

        @Override
        public void onPaySuccess(OrderEntity orderEntity) {
            calls.add("success " + orderEntity.orderNum);
        }

        @Override
        public void onPayFail(int errorCode, OrderEntity orderEntity) {
            calls.add("fail " + errorCode + " " + orderEntity.orderNum);
        }

        @Override
        public void onPaying(OrderEntity orderEntity) {
            calls.add("paying " + orderEntity.orderNum);
        }
    };
    private Application app;

    @Before
    public void setUp() throws Exception {
        HostApp.restart();
        app = RuntimeEnvironment.getApplication();
        GlobalCache.getInstance().mContext = app;
        CountryCurrencyData nigeria = new CountryCurrencyData();
        nigeria.countryCode = "NG";
        nigeria.currency = "NGN";
        // The rate from which the gift card's local money is derived.
        nigeria.usdRate = 1500;
        GlobalCache.getInstance().countryCurrencyData = nigeria;
        // Reset so a click time left by an earlier test cannot affect the clicks made here.
        CommonUtils.lastClickTime = 0;
    }

    private PayResultActivity open(int code) {
        OrderEntity order = new OrderEntity();
        order.orderNum = "1700000000123";
        // start is given the Application, not an Activity, so the started intent is read from the
        // application's shadow.
        PayResultActivity.start(app, code, order, callBack);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PayResultActivity.class.getName(), started.getComponent().getClassName());
        // Building the activity from the same intent carries the code and the order into it.
        return Robolectric.buildActivity(PayResultActivity.class, started).setup().get();
    }

    private static String text(PayResultActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsASuccessWithTheGiftCardInLocalMoneyAndReportsItOnOk() {
        PayResultActivity activity = open(0);

        assertEquals(app.getString(R.string.payapp_pay_result_success), text(activity, R.id.tv_pay_result));
        // the pay app is not installed: a 10 AHA card, 0.1 USD, 150 at the country's 1500 NGN
        // a dollar, rounded up to the hundred by the rate (no init read the country's decimals)
        assertEquals("10.0", text(activity, R.id.tv_gift_money));
        assertEquals("NGN200.0", text(activity, R.id.tv_local_money));
        assertEquals(app.getString(R.string.paysdk_get_a_free_10), text(activity, R.id.tv_desc));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_card).getVisibility());
        // Nothing is reported while the page is open; the result goes out only when the page
        // closes.
        assertTrue(calls.isEmpty());

        activity.findViewById(R.id.tv_pay_ok).performClick();

        // OK reports the result exactly once and then finishes the page.
        assertEquals(List.of("success 1700000000123"), calls);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPendingResultGoesOutAsPayingAndAnyOtherCodeAsThatFailure() {
        // Code -1 is shown as processing, and onBackPressed is a close that reports it as paying.
        PayResultActivity paying = open(-1);
        assertEquals(app.getString(R.string.payapp_pay_result_processing), text(paying, R.id.tv_pay_result));
        paying.onBackPressed();

        // Code 112 is passed through unchanged as the failure code.
        PayResultActivity failed = open(112);
        assertEquals(app.getString(R.string.payapp_pay_result_failure), text(failed, R.id.tv_pay_result));
        failed.findViewById(R.id.iv_close).performClick();

        // Each page reported one call, in the order the pages were closed.
        assertEquals(List.of("paying 1700000000123", "fail 112 1700000000123"), calls);
    }

    @Test
    @Config(qualifiers = "land")
    public void opensItsLandscapeLayout() {
        PayResultActivity activity = open(0);

        assertNotNull(activity.findViewById(R.id.tv_pay_ok));
        assertEquals("NGN200.0", text(activity, R.id.tv_local_money));
    }
}
