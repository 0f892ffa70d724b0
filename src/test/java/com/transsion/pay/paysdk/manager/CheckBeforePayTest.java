/*
 * Checks the refusals startPay makes before any payment, with each outcome recorded in PayFlow's
 * calls list. Before init it fails with 118 and returns null. After init, an empty or null order
 * number, a negative amount or an amount above every method's limit fails with 107. A second pay
 * within 1.5 s fails with 117 while the first one creates an order.
 */
package com.transsion.pay.paysdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** What startPay refuses before paying. */
@RunWith(RobolectricTestRunner.class)
public class CheckBeforePayTest {
    /**
     * One flow per test instance collects the callbacks in the order they arrive.
     */
    private final PayFlow flow = new PayFlow();

    @Test
    public void beforeInitStartPayFailsWith118() throws Exception {
        HostApp.start();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();

        assertNull(PaySDKManager.getsInstance().startPay(game, PayFlow.naira(500, "CARD", "cp-60"), flow));
        assertEquals(List.of("fail 118"), flow.calls);
    }

    @Test
    public void badParametersAndAnAmountNoMethodTakesFailWith107AndASecondPayWithin1500MsWith117() throws Exception {
        PayFlow.init(null);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        PaySDKManager sdk = PaySDKManager.getsInstance();

        sdk.startPay(game, PayFlow.naira(500, "CARD", ""), flow);
        sdk.startPay(game, PayFlow.naira(500, "CARD", null), flow);
        sdk.startPay(game, PayFlow.naira(-5, "CARD", "cp-61"), flow);
        // above the country's largest method (5,000,000)
        sdk.startPay(game, PayFlow.naira(6000000, "CARD", "cp-62"), flow);
        assertEquals(List.of("fail 107", "fail 107", "fail 107", "fail 107"), flow.calls);

        // the refusals above leave the 1.5 s window closed: this one pays, the next is too soon
        sdk.startPay(game, PayFlow.naira(500, "CARD", "cp-63"), flow);
        Thread.sleep(2); // the throttle lets a call in the same millisecond through
        sdk.startPay(game, PayFlow.naira(500, "CARD", "cp-64"), flow);
        // Order creation is asynchronous, so 117 is recorded before "created" even though cp-63
        // started first.
        HostApp.await(() -> flow.created != null);

        assertEquals("cp-63", flow.created.cpOrderNum);
        assertEquals(List.of("fail 107", "fail 107", "fail 107", "fail 107", "fail 117", "created"), flow.calls);
    }
}
