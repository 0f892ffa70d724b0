/*
 * Drives startPay with no pay method named, builds whichever store activity the game activity
 * started, and checks the rows it lists, the pre-order a tap sends and the close, back and
 * no-method paths. PayFlow.init prepares the SDK and returns the server whose recorded requests
 * the asserts read, and the PayFlow field is the callback whose calls list records each result.
 * Every test gets its store through store(), which checks the started activity's class before
 * building it from that same intent.
 */
package com.transsion.pay.paysdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.transsion.pay.paysdk.manager.entity.StartPayEntity;
import com.transsion.pay.paysdk.manager.net.ReasonListRsp;
import com.transsion.pay.paysdk.manager.view.HShopPayItem;
import com.transsion.pay.paysdk.manager.view.ShopPayItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** Without a method named, the store screen lists the methods for the amount. */
@RunWith(RobolectricTestRunner.class)
public class StoreScreenTest {
    /**
     * Path of the pre-order request; server.last returns the latest request recorded for it.
     */
    private static final String PRE_ORDER = "/trade/aries/transaction/payment/online";
    private StandInServer server;
    /**
     * JUnit makes a new test instance for each test, so this callback and its calls list start
     * empty every time.
     */
    private final PayFlow flow = new PayFlow();
    private Activity game;

    @Before
    public void setUp() throws Exception {
        server = PayFlow.init(null);
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Starts the pay, takes the next intent the game activity started, asserts it names the
     * expected page and builds that page through its full lifecycle with the intent, so the page
     * reads the extras the SDK set.
     */
    private <T extends Activity> T store(Class<T> page, StartPayEntity pay) throws Exception {
        PaySDKManager.getsInstance().startPay(game, pay, flow);
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(page.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(page, started).setup().get();
    }

    /**
     * Collects the direct children of paysdkShopList that are of the given type, in list order;
     * other views in the list are skipped, so the sizes asserted count pay rows only.
     */
    private static <T> List<T> items(Activity store, Class<T> type) {
        ViewGroup list = store.findViewById(R.id.paysdkShopList);
        List<T> items = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (type.isInstance(list.getChildAt(i))) {
                items.add(type.cast(list.getChildAt(i)));
            }
        }
        return items;
    }

    @Test
    public void thePortraitStoreListsTheMethodsForTheAmountAndATapPays() throws Exception {
        LocalStoreActivity store = store(LocalStoreActivity.class, PayFlow.naira(500, null, "cp-20"));

        List<ShopPayItem> items = items(store, ShopPayItem.class);
        // For 500 the portrait store lists three rows; the second, Bank Transfer, is the one
        // tapped.
        assertEquals(3, items.size());
        assertEquals("Bank Transfer", items.get(1).nameView.getText().toString());
        items.get(1).performClick();
        // The pre-order is answered off the main thread, so the test waits until the callback's
        // created field is set.
        HostApp.await(() -> flow.created != null);

        // The tapped row's method goes out as the payMethod field of the pre-order.
        assertEquals("BANKTRANSFER", server.last(PRE_ORDER).field("payMethod"));
        assertEquals(PaynicornWebviewH5.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
        assertEquals(List.of("created"), flow.calls);
    }

    @Test
    public void theHorizontalStorePaysThroughTheBrowser() throws Exception {
        // Both switches are set before startPay: the horizontal store is the one started, and with
        // the WebView off the cashier page hands its URL to a browser intent.
        PaySDKManager.getsInstance().setUseWebview(false);
        PaySDKManager.getsInstance().setHorizontalScreen(true);
        HLocalStoreActivity store = store(HLocalStoreActivity.class, PayFlow.naira(200000, null, "cp-21"));

        List<HShopPayItem> items = items(store, HShopPayItem.class);
        // For 200000 the horizontal list has two rows, and the first one pre-orders with CARD.
        assertEquals(2, items.size());
        items.get(0).performClick();
        HostApp.await(() -> flow.created != null);
        assertEquals("CARD", server.last(PRE_ORDER).field("payMethod"));
        Intent cashier = shadowOf(store).getNextStartedActivity();
        PaynicornWebviewH5 page = Robolectric.buildActivity(PaynicornWebviewH5.class, cashier).setup().get();

        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The browser URL ends with the cashier path and the txnId the created callback got, which
        // ties the opened page to this order.
        assertTrue(browser.getDataString().endsWith("/trade/checkout/cashier?txnNum=" + flow.created.txnId));
        assertEquals(List.of("created"), flow.calls);
    }

    @Test
    public void closeAndBackAskForAReasonAndFailWith114() throws Exception {
        // Only the cancel-reason statistics event is kept; its bundle's status is checked below.
        List<Bundle> reasons = new ArrayList<>();
        PaySDKManager.getsInstance().setStatisticsSynchroListener((event, bundle) -> {
            if (event.equals("aries_payment_cancle_reason")) {
                reasons.add(bundle);
            }
        });
        LocalStoreActivity store = store(LocalStoreActivity.class, PayFlow.naira(500, null, "cp-22"));
        // Close does not finish the store at once; it opens the reason dialog found next.
        store.findViewById(R.id.close).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.list);
        // Picks the reason by its text rather than its position, so the order of the reason list
        // does not matter.
        for (int i = 0; i < list.getCount(); i++) {
            if (((ReasonListRsp.ReasonInfo) list.getItemAtPosition(i)).reasonTxt.equals("Changed my mind")) {
                list.setItemChecked(i, true);
            }
        }
        dialog.findViewById(R.id.submit).performClick();

        // Submitting a reason fails the pay with 114 and sends exactly one reason event.
        assertEquals(List.of("fail 114"), flow.calls);
        assertEquals(1, reasons.size());
        assertEquals(2, reasons.get(0).getInt("status"));
        assertTrue(store.isFinishing());

        // back, then the dialog's cancel: 114 without a reason
        HostApp.laterCall();
        // A new order number, so the second store belongs to a separate order.
        LocalStoreActivity again = store(LocalStoreActivity.class, PayFlow.naira(500, null, "cp-23"));
        again.onBackPressed();
        // The dialog's cancel skips the reason: calls gets a second 114 while reasons stays at
        // one.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        // Idles the main looper so work the cancel posted runs before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("fail 114", "fail 114"), flow.calls);
        assertEquals(1, reasons.size());
        assertTrue(again.isFinishing());
    }

    @Test
    public void anAmountNoMethodTakesEndsWith124() throws Exception {
        PayFlow.init("62002", null); // a Ghanaian SIM
        // naira() builds the order, which is then pointed at GHS and GH to match the SIM set by
        // init.
        StartPayEntity pay = PayFlow.naira(20000, null, "cp-24");
        pay.currency = "GHS";
        pay.countryCode = "GH";
        LocalStoreActivity store = store(LocalStoreActivity.class, pay);

        // No method takes this amount, so the list is empty and a dialog is shown in its place.
        assertTrue(items(store, ShopPayItem.class).isEmpty());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The 124 and the store's finish come from work the positive button posts, hence the idle
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("fail 124"), flow.calls);
        assertTrue(store.isFinishing());
    }
}
