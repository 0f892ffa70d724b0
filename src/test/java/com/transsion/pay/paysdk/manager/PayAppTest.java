package com.transsion.pay.paysdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.DialogInterface;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.transsion.pay.paysdk.manager.utils.Consts;
import com.transsion.pay.paysdk.manager.utils.DeepLinkUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.StandInServer;

/** With a pay app in the common config, the order is paid in that app and queried on return. */
@RunWith(RobolectricTestRunner.class)
public class PayAppTest {
    /**
     * The package that is both installed and named in the server's common config; the asserted
     * deep links are built from it.
     */
    private static final String PAY_APP = "com.paynicorn.pay";
    /**
     * The order-query path; counting its requests for one order shows whether a return or a dialog
     * click asked the server.
     */
    private static final String QUERY = "/trade/aries/transaction/payment/query";
    private StandInServer server;
    private final PayFlow flow = new PayFlow();

    @Before
    public void setUp() throws Exception {
        // Must run before init, because init fetches the common config that carries this package.
        PayFlow.payApp(PAY_APP);
        server = PayFlow.init(null);
    }

    @After
    public void tearDown() {
        PayFlow.payApp(null);
    }

    private static Intent payAppReturn(Activity game, Class<?> page) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("ariessdk://" + game.getPackageName() + "/" + page.getSimpleName()));
    }

    @Test
    public void theStoreOpensThePayAppAndTheReturnQueriesTheOrder() throws Exception {
        assertEquals(PAY_APP, DeepLinkUtils.apkPackage);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();

        String orderNum = PaySDKManager.getsInstance().startPay(game, PayFlow.naira(500, Consts.PAY_METHOD_PAYNICORNPAY, "cp-5"), flow);
        // the pay app is no method of the country's list, so the store opens, and goes to the app
        Intent store = shadowOf(game).getNextStartedActivity();
        assertEquals(LocalStoreActivity.class.getName(), store.getComponent().getClassName());
        LocalStoreActivity storePage = Robolectric.buildActivity(LocalStoreActivity.class, store).setup().get();
        // The store page creates the order, so created is awaited only after the store activity is
        // built.
        HostApp.await(() -> flow.created != null);
        assertEquals("ariessdk://" + game.getPackageName() + "/LocalStoreActivity",
                server.last("/trade/aries/transaction/payment/online").field("cpFrontPage"));
        Intent payApp = shadowOf(storePage).getNextStartedActivity();
        // The link carries the txnId the server gave the created order, with the path payment for
        // the portrait store.
        assertEquals("paynicorn://" + PAY_APP + "/payment?txnid=" + flow.created.txnId, payApp.getDataString());

        // the pay app returns to ariessdk://<package>/LocalStoreActivity: with the account module in
        // (as here) that start only closes, and the confirm dialog on the store asks for the result
        ActivityController<LocalStoreActivity> returned = Robolectric.buildActivity(LocalStoreActivity.class, payAppReturn(game, LocalStoreActivity.class)).setup();
        assertTrue(returned.get().isFinishing());
        HostApp.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The order is marked paid only after a query has arrived, so the success has to come from
        // querying that follows the dialog click.
        HostApp.await(() -> PayFlow.requests(server, QUERY, orderNum) > 0);
        server.markPaid(orderNum);
        // Two calls, created and then success; await fails the test if success never arrives
        // within its bound.
        HostApp.await(() -> flow.calls.size() == 2);

        assertEquals(List.of("created", "success"), flow.calls);
        assertTrue(storePage.isFinishing());
    }

    @Test
    public void withoutTheAccountModuleTheReturnToTheHorizontalStoreQueriesAndReports() throws Exception {
        Consts.isSupportAccount = false; // a host built without the account module's route
        PaySDKManager.getsInstance().setUseWebview(false);
        // With the horizontal screen set, the test expects HLocalStoreActivity and a link with the
        // path localcashier.
        PaySDKManager.getsInstance().setHorizontalScreen(true);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();

        // netPaySp is null: no method is named, and the pay-app route is still expected.
        String orderNum = PaySDKManager.getsInstance().startPay(game, PayFlow.naira(500, null, "cp-5h"), flow);
        Intent store = shadowOf(game).getNextStartedActivity();
        assertEquals(HLocalStoreActivity.class.getName(), store.getComponent().getClassName());
        HLocalStoreActivity storePage = Robolectric.buildActivity(HLocalStoreActivity.class, store).setup().get();
        HostApp.await(() -> flow.created != null);
        assertEquals("ariessdk://" + game.getPackageName() + "/HLocalStoreActivity",
                server.last("/trade/aries/transaction/payment/online").field("cpFrontPage"));
        assertEquals("paynicorn://" + PAY_APP + "/localcashier?txnid=" + flow.created.txnId,
                shadowOf(storePage).getNextStartedActivity().getDataString());

        // Here the order is paid before the return, so the query that the return triggers finds it
        // paid at once.
        server.markPaid(orderNum);
        ActivityController<HLocalStoreActivity> returned = Robolectric.buildActivity(HLocalStoreActivity.class, payAppReturn(game, HLocalStoreActivity.class)).setup();
        HostApp.await(() -> flow.calls.size() == 2);

        // No dialog was clicked in this test, so any query counted here came from the return.
        assertTrue(PayFlow.requests(server, QUERY, orderNum) > 0);
        assertEquals(List.of("created", "success"), flow.calls);
        assertTrue(returned.get().isFinishing());
    }

    @Test
    public void aReturnAfterTheConfirmDialogReportedLeavesTheResultAsItIs() throws Exception {
        Consts.isSupportAccount = false;
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        String orderNum = PaySDKManager.getsInstance().startPay(game, PayFlow.naira(500, Consts.PAY_METHOD_PAYNICORNPAY, "cp-5c"), flow);
        Robolectric.buildActivity(LocalStoreActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        HostApp.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // The order is paid before the click, so the query made after the click reports success
        // straight away.
        server.markPaid(orderNum);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HostApp.await(() -> flow.calls.size() == 2);
        // The count is taken after the result was reported, to check whether the later return
        // queries again.
        long queries = PayFlow.requests(server, QUERY, orderNum);

        ActivityController<LocalStoreActivity> returned = Robolectric.buildActivity(LocalStoreActivity.class, payAppReturn(game, LocalStoreActivity.class)).setup();
        HostApp.await(() -> returned.get().isFinishing());

        // The return queries again, yet calls stays created, success: no second result is
        // reported.
        assertTrue(PayFlow.requests(server, QUERY, orderNum) > queries);
        assertEquals(List.of("created", "success"), flow.calls);
    }
}
