/*
 * Checks that, with showPayResultDialog on, a failure given to the SDK's stored pay callback is
 * held back from the caller's StartPayCallBack and reaches it only when the result page opened for
 * it is closed. The test fills the GlobalCache and PaySDKManager singletons by hand rather than
 * through an init call, so tearDown clears the init flag and country data it set.
 */
package com.transsion.pay.paysdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.transsion.pay.paysdk.manager.entity.CountryCurrencyData;
import com.transsion.pay.paysdk.manager.entity.OrderEntity;
import com.transsion.pay.paysdk.manager.entity.StartPayEntity;
import com.transsion.pay.paysdk.manager.inter.StartPayCallBack;
import com.transsion.pay.paysdk.manager.utils.CommonUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** startPay's results go through PayResultActivity while showPayResultDialog is on. */
@RunWith(RobolectricTestRunner.class)
public class StartPayResultPageTest {

    @After
    public void tearDown() {
        PaySDKManager.getsInstance().isInit = false;
        GlobalCache.getInstance().countryCurrencyData = null;
    }

    @Test
    public void theResultReachesTheCallerWhenTheResultPageCloses() throws Exception {
        // Each callback appends a short string, so one list assert checks which callbacks ran,
        // their order and their arguments; onOrderCreated records nothing.
        List<String> calls = new ArrayList<>();
        StartPayCallBack callBack = new StartPayCallBack() {
            @Override
            public void onOrderCreated(OrderEntity entity) {
            }

            @Override
            public void onPaySuccess(OrderEntity orderEntity) {
                calls.add("success");
            }

            @Override
            public void onPayFail(int errorCode, OrderEntity orderEntity) {
                // Joins the error code and the order's cpOrderNum, so "fail 114 cp-7" shows that
                // the order passed to payFail reaches the caller unchanged.
                calls.add("fail " + errorCode + " " + orderEntity.cpOrderNum);
            }

            @Override
            public void onPaying(OrderEntity orderEntity) {
                calls.add("paying");
            }
        };
        // Context and the flag under test go straight onto the GlobalCache singleton.
        GlobalCache.getInstance().mContext = RuntimeEnvironment.getApplication();
        GlobalCache.getInstance().showPayResultDialog = true;
        // Country data is set by hand in place of an init call, and isInit is forced true below
        // for the same reason.
        CountryCurrencyData nigeria = new CountryCurrencyData();
        nigeria.countryCode = "NG";
        nigeria.currency = "NGN";
        nigeria.usdRate = 1500;
        GlobalCache.getInstance().countryCurrencyData = nigeria;
        CommonUtils.lastClickTime = 0;
        PaySDKManager.getsInstance().isInit = true;
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        StartPayEntity pay = new StartPayEntity();
        pay.isVirtualCurrency = true;
        pay.orderNum = "cp-7";
        pay.amount = 100;

        PaySDKManager.getsInstance().startPay(game, pay, callBack);
        // no pay method is loaded, so the store page opens; closing it fails the pay with 114
        assertEquals(LocalStoreActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        // Plays the store page's close by calling the SDK's own stored callback with the same
        // order number the pay used.
        OrderEntity order = new OrderEntity();
        order.cpOrderNum = "cp-7";
        GlobalCache.getInstance().startPayCallBack.payFail(114, order);

        // Nothing has reached the caller yet, because the failure waits behind the result page.
        assertTrue(calls.isEmpty());
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(PayResultActivity.class.getName(), page.getComponent().getClassName());
        // Builds the result page from the very intent the game activity started, so it sees the
        // extras the SDK put there.
        PayResultActivity result = Robolectric.buildActivity(PayResultActivity.class, page).setup().get();
        // Clicking iv_close is the step that lets the held failure through to the caller.
        result.findViewById(R.id.iv_close).performClick();

        assertEquals(List.of("fail 114 cp-7"), calls);
    }
}
