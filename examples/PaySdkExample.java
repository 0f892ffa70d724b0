/*
 * Drives the pay SDK end to end under Robolectric, as a host app would: init, price conversion, an
 * order query, then a pay that opens the webview cashier page. The steps run strictly in order
 * because each callback appends a marker to the shared done buffer, and waitFor pumps the main
 * looper until that marker shows. The last step plays the system's part: it takes the intent the
 * SDK started from the host activity and builds that activity by hand.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.transsion.pay.paysdk.manager.PaySDKManager;
import com.transsion.pay.paysdk.manager.PaynicornWebviewH5;
import com.transsion.pay.paysdk.manager.entity.ConvertPriceInfo;
import com.transsion.pay.paysdk.manager.entity.CountryCurrencyData;
import com.transsion.pay.paysdk.manager.entity.CurrencyConvertResultEntity;
import com.transsion.pay.paysdk.manager.entity.OrderEntity;
import com.transsion.pay.paysdk.manager.entity.OrderResultEntity;
import com.transsion.pay.paysdk.manager.entity.StartPayEntity;
import com.transsion.pay.paysdk.manager.entity.SupportPayInfoEntity;
import com.transsion.pay.paysdk.manager.inter.InitResultCallBack;
import com.transsion.pay.paysdk.manager.inter.OrderQuery;
import com.transsion.pay.paysdk.manager.inter.StartPayCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * The pay SDK as a host app starts it, under Robolectric with the stand-in server up: init, convert
 * dollar prices to local ones, query an order, and pay. Run: mvn -q test -Dtest=PaySdkExample
 */
@RunWith(RobolectricTestRunner.class)
public class PaySdkExample {
    /**
     * Holds markers such as "init;". Success and failure paths append the same marker, so each
     * wait ends either way and the run moves on to the next step.
     */
    private final StringBuilder done = new StringBuilder();

    @Test
    public void run() throws Exception {
        // The server is started before any SDK call, so the SDK's requests have somewhere to go.
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The device: a Nigerian SIM (MTN).
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("62130");

        // The host app's part.
        PaySDKManager sdk = PaySDKManager.getsInstance();
        // The second and third values come back in the order query below, as its third and second
        // arguments.
        sdk.initAriesPay(app, "1000001", "2000001", "key-3000001", new InitResultCallBack() {
            @Override
            public void onSuccess(List<SupportPayInfoEntity> payList, boolean hasSpInfo, CountryCurrencyData data) {
                System.out.println("init: success, country " + data.countryCode + ", currency " + data.currency
                        + ", " + data.usdRate + " " + data.currency + " a dollar, pay methods: " + hasSpInfo
                        + ", amounts " + data.minAmount + " to " + data.maxAmount);
                done.append("init;");
            }

            @Override
            public void onFail(int code) {
                System.out.println("init: failed, " + code);
                done.append("init;");
            }
        });
        // Every later step expects init to have answered; if no callback comes, waitFor ends the
        // run after about 10 s.
        waitFor(() -> done.indexOf("init;") >= 0);

        List<ConvertPriceInfo> prices = new ArrayList<>();
        for (double usd : new double[]{0.99, 4.99, 9.99}) {
            ConvertPriceInfo price = new ConvertPriceInfo();
            // The id is built from the price's string form; for example, 4.99 gives "gems-4.99".
            price.productId = "gems-" + usd;
            price.usdPrice = usd;
            prices.add(price);
        }
        // The callback prints whatever comes back, one line per result, and appends its marker
        // even when the list is empty.
        sdk.convertUsdToLocal(app, prices, results -> {
            for (CurrencyConvertResultEntity r : results) {
                System.out.println("converted: " + r.productId + " " + r.fromPrice + " USD = " + r.toPrice + " " + r.toCurrency);
            }
            done.append("converted;");
        });
        waitFor(() -> done.indexOf("converted;") >= 0);

        // All four outcomes (paid, unpaid, failed, error) append the same marker.
        sdk.queryOrderStatus("170000000012345678", "key-3000001", "2000001", new OrderQuery() {
            @Override
            public void onSuccess(OrderResultEntity order) {
                System.out.println("order " + order.orderNum + ": paid");
                done.append("queried;");
            }

            @Override
            public void onPaying(OrderResultEntity order) {
                System.out.println("order " + order.orderNum + ": still paying (unpaid)");
                done.append("queried;");
            }

            @Override
            public void orderFail(OrderResultEntity order) {
                System.out.println("order " + order.orderNum + ": failed, status " + order.status);
                done.append("queried;");
            }

            @Override
            public void orderError(OrderResultEntity order, String code, String message) {
                System.out.println("order " + order.orderNum + ": error " + code + " " + message);
                done.append("queried;");
            }
        });
        waitFor(() -> done.indexOf("queried;") >= 0);

        // A plain, fully set-up activity plays the game's screen; startPay is called with it, and
        // the cashier intent is read back from it below.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        StartPayEntity pay = new StartPayEntity();
        // Asks for 500 NGN in country NG, paid by CARD, through the webview pay mode.
        pay.amount = 500;
        pay.currency = "NGN";
        pay.countryCode = "NG";
        pay.netPaySp = "CARD";
        pay.orderNum = "gems-order-1";
        pay.payMode = PaySDKManager.MODE_PAYNICORN;
        // With the webview on, the page started for this pay is the webview cashier activity built
        // below.
        sdk.setUseWebview(true);
        // Only onOrderCreated and onPayFail append the marker, so the wait below ends once the
        // order is created or the pay fails, not when it is paid.
        sdk.startPay(game, pay, new StartPayCallBack() {
            @Override
            public void onOrderCreated(OrderEntity order) {
                System.out.println("pay: order " + order.orderNum + " created, txn " + order.txnId);
                done.append("created;");
            }

            @Override
            public void onPaySuccess(OrderEntity order) {
                System.out.println("pay: success");
            }

            @Override
            public void onPayFail(int code, OrderEntity order) {
                System.out.println("pay: failed, " + code);
                done.append("created;");
            }

            @Override
            public void onPaying(OrderEntity order) {
                System.out.println("pay: paying");
            }
        });
        waitFor(() -> done.indexOf("created;") >= 0);
        // Robolectric runs no started activity by itself: play the system's part.
        Intent cashier = shadowOf(game).getNextStartedActivity();
        // getNextStartedActivity takes the intent the SDK started from the game activity, and the
        // cashier page is then built from that intent so that it runs its lifecycle.
        PaynicornWebviewH5 page = Robolectric.buildActivity(PaynicornWebviewH5.class, cashier).setup().get();
        // The URL last loaded into mPayWebView shows which page the cashier opened.
        System.out.println("pay: cashier page " + shadowOf(page.mPayWebView).getLastLoadedUrl());
    }

    /** Runs the main looper until the condition holds (answers come from other threads). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each round, so a condition that already holds returns at
        // once; 500 rounds of 20 ms give the 10 s limit.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i == 500) {
                throw new IllegalStateException("no answer within 10 s");
            }
            // idle runs every task posted to the main looper so far, including callbacks that
            // other threads posted there.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
