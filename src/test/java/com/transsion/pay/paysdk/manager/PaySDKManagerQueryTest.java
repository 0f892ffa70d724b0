/*
 * Checks the order, subscription and phone queries against a server that creates orders through
 * HostApp.preOrder and marks them paid on request. Both callbacks append a short text to the
 * shared answers list, and the order callback also keeps the last entity. Each test issues a
 * query, waits until answers reaches a given size, then compares the whole list and the fields the
 * server received. The queries answer asynchronously, so each await must follow its own query
 * before the next is issued; otherwise the order of the list would not be fixed.
 */
package com.transsion.pay.paysdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.transsion.pay.paysdk.manager.entity.OrderEntity;
import com.transsion.pay.paysdk.manager.entity.OrderResultEntity;
import com.transsion.pay.paysdk.manager.inter.OrderQuery;
import com.transsion.pay.paysdk.manager.inter.PhoneSubQuery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** Jobs 3 and 4: order, subscription and phone-subscription queries. */
@RunWith(RobolectricTestRunner.class)
public class PaySDKManagerQueryTest {
    private StandInServer server;
    /**
     * One text per callback in arrival order, e.g. "fail 128" or "error 100"; tests compare the
     * whole list, so any extra callback fails them.
     */
    private final List<String> answers = new ArrayList<>();
    /**
     * Entity from the latest order callback; read only after await, because the callbacks arrive
     * after the query call has returned.
     */
    private OrderResultEntity order;

    private final OrderQuery orderQuery = new OrderQuery() {
        @Override
        public void onSuccess(OrderResultEntity entity) {
            order = entity;
            answers.add("success");
        }

        @Override
        public void orderFail(OrderResultEntity entity) {
            order = entity;
            answers.add("fail " + entity.status);
        }

        @Override
        public void orderError(OrderResultEntity entity, String errorCode, String emsg) {
            order = entity;
            answers.add("error " + errorCode + " " + emsg);
        }

        @Override
        public void onPaying(OrderResultEntity entity) {
            order = entity;
            answers.add("paying");
        }
    };

    private final PhoneSubQuery phoneQuery = new PhoneSubQuery() {
        @Override
        public void callback(int code, String tips) {
            answers.add(code + " " + tips);
        }

        @Override
        public void queryError(int code, String tips) {
            answers.add("error " + code);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = HostApp.start();
        assertEquals("success", HostApp.init(PaySDKManager.MODE_BOTH));
    }

    /**
     * Waits for exactly count answers, so a query that answered twice would not satisfy the wait.
     */
    private void await(int count) throws InterruptedException {
        HostApp.await(() -> answers.size() == count);
    }

    /** Someone takes a subscription for this phone on the pay page, and it is paid. */
    private String subscribe(String phone) throws Exception {
        String orderNum = HostApp.preOrder(ApiConsts.URL_PAYNICORN_COUNTRY_SUB_PRE_ORDER, phone);
        server.markPaid(orderNum);
        return orderNum;
    }

    @Test
    public void aPaidOrderAnswersSuccessWithTheIdsOfInit() throws Exception {
        String orderNum = HostApp.preOrder(ApiConsts.URL_PAYNICORN_PRE_ORDER, "");
        server.markPaid(orderNum);

        PaySDKManager.getsInstance().queryOrderStatus(orderNum, HostApp.API_KEY, HostApp.CP_ID, orderQuery);
        await(1);

        assertEquals(List.of("success"), answers);
        assertEquals(orderNum, order.orderNum);
        assertEquals(1, order.status);
        assertEquals("PAYMENT", order.txnType);
        StandInServer.Exchange sent = server.last("/trade/aries/transaction/payment/query");
        assertEquals(HostApp.AP_ID, sent.field("apId"));
        assertEquals(HostApp.CP_ID, sent.field("cpId"));
        assertEquals(HostApp.API_KEY, sent.field("apiKey"));
    }

    @Test
    public void anUnpaidOrderIsPayingAndInStrictModeFailsWith128() throws Exception {
        String orderNum = HostApp.preOrder(ApiConsts.URL_PAYNICORN_PRE_ORDER, "");

        // The first query passes strict false, so the unpaid order answers paying. The second
        // passes strict true, and the same state becomes orderFail with status 128.
        PaySDKManager.getsInstance().queryOrderStatus(orderNum, HostApp.API_KEY, HostApp.CP_ID, HostApp.AP_ID, orderQuery, false, false);
        await(1);
        PaySDKManager.getsInstance().queryOrderStatus(orderNum, HostApp.API_KEY, HostApp.CP_ID, HostApp.AP_ID, orderQuery, true, false);
        await(2);

        assertEquals(List.of("paying", "fail 128"), answers);
        assertEquals("pay fail strict", order.message);
    }

    @Test
    public void aPaidSubscriptionAnswersSuccessWithItsDeductions() throws Exception {
        String orderNum = subscribe("2348030000001");

        PaySDKManager.getsInstance().queryOnlineSubOrderStatus(orderNum, HostApp.API_KEY, HostApp.CP_ID, orderQuery);
        await(1);
        assertEquals(List.of("success"), answers);
        // One deduction, because subscribe paid the subscription once.
        assertEquals(1, order.deductionCount);
        assertTrue(order.subscriptionTime > 0);

        String unpaid = HostApp.preOrder(ApiConsts.URL_PAYNICORN_COUNTRY_SUB_PRE_ORDER, "2348030000001");
        // The last flag sends this query to the v2 subscription path, as the orderNum check below
        // shows. Strict is on, so the unpaid order answers fail 128.
        PaySDKManager.getsInstance().queryOrderStatus(unpaid, HostApp.API_KEY, HostApp.CP_ID, HostApp.AP_ID, orderQuery, true, true);
        await(2);
        assertEquals("fail 128", answers.get(1));
        assertEquals(unpaid, server.last("/trade/aries/v2/transaction/subscribe/query").field("orderNum"));
    }

    @Test
    public void anOrderTheServerNeverMadeAnswersOrderErrorWith203404() throws Exception {
        PaySDKManager.getsInstance().queryOrderStatus("no-such-order-77", HostApp.API_KEY, HostApp.CP_ID, orderQuery);
        await(1);

        // The server's not-found answer arrives through orderError with ORDER_CODE_NOEXIT and its
        // message, and the entity still carries the queried number.
        assertEquals(List.of("error " + OrderEntity.ORDER_CODE_NOEXIT + " order does not exist"), answers);
        assertEquals("no-such-order-77", order.orderNum);
    }

    @Test
    public void aSubscribedPhoneAnswers0AndOthers1AndABadAnswerIsAnError() throws Exception {
        subscribe("2348030000002");

        // This phone has a paid subscription and answers code 0 with null tips; the next one has
        // none and answers 1 with "success".
        PaySDKManager.getsInstance().queryPhoneSubStatus("234", "2348030000002", HostApp.API_KEY, HostApp.CP_ID, phoneQuery);
        await(1);
        PaySDKManager.getsInstance().queryPhoneSubStatus("234", "2348030000003", HostApp.API_KEY, HostApp.CP_ID, phoneQuery);
        await(2);
        // without a number the server refuses, with no subscription status to read
        PaySDKManager.getsInstance().queryPhoneSubStatus("234", null, HostApp.API_KEY, HostApp.CP_ID, phoneQuery);
        await(3);

        assertEquals(List.of("0 null", "1 success", "error 100"), answers);
        // The subscription query carries the apId that init set up, not one given by the caller.
        assertEquals(HostApp.AP_ID, server.last("/trade/aries/transaction/subscribe/query").field("apId"));
    }
}
