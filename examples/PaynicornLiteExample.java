/*
 * Shows the lite SDK's two host-facing calls, a dollar price conversion and a pay, under
 * Robolectric; the example itself acts out the system and the user. Each callback appends a marker
 * to done, and waitFor pumps the main looper until the marker shows, which keeps the steps in
 * order. Between the two calls the example answers the permission screen the SDK starts. After
 * startPay it builds the cashier activity from the started intent, then pauses and resumes it as a
 * user returning from the browser would.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.transsion.pay.paynicornh5lib.LocalPricesEntity;
import com.transsion.pay.paynicornh5lib.PaynicornLite;
import com.transsion.pay.paynicornh5lib.callback.ConvertCallBack;
import com.transsion.pay.paynicornh5lib.callback.PayResultCallBack;
import com.transsion.pay.paynicornh5lib.page.PaynicornActivityH5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;

import payn.permission.PermissionActivity;
import standin.StandInServer;

/**
 * PaynicornLite as a host app uses it, under Robolectric with the stand-in server up: convert
 * dollar prices to local ones, then pay and print the result. Run:
 * mvn -q test -Dtest=PaynicornLiteExample
 */
@RunWith(RobolectricTestRunner.class)
public class PaynicornLiteExample {
    /**
     * Every outcome of a call appends the same marker, so each wait ends on failure as well as on
     * success.
     */
    private final StringBuilder done = new StringBuilder();

    @Test
    public void run() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The device: a Nigerian SIM, a browser, no Play services (so no advertising id).
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("ng");
        // Registers an activity that takes https VIEW intents, so the cashier page has a browser
        // to open its URL in.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        IntentFilter https = new IntentFilter(Intent.ACTION_VIEW);
        https.addCategory(Intent.CATEGORY_DEFAULT);
        https.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, https);
        // The host screen the SDK is called with and starts its cashier page from.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The host app's part.
        PaynicornLite lite = PaynicornLite.getInstance();
        // Conversion answers through one of three methods; on success the map is keyed by dollar
        // price.
        lite.convertDollars(activity, Arrays.asList(0.99, 4.99), new ConvertCallBack() {
            @Override
            public void onSuccess(Map<Double, LocalPricesEntity> prices) {
                for (LocalPricesEntity p : prices.values()) {
                    System.out.println("converted: " + p.dollarPrice + " USD = " + p.localPrice + " " + p.currencyCode);
                }
                done.append("converted;");
            }

            @Override
            public void onFail(String message) {
                System.out.println("convert failed: " + message);
                done.append("converted;");
            }

            @Override
            public void netError() {
                System.out.println("convert: no network");
                done.append("converted;");
            }
        });
        // The user's part: with no advertising id the SDK asks for permissions once, then uses
        // device info in its place.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The permission screen is started from the application, not from the host activity, so it
        // is read from the application's queue.
        Activity permissions = Robolectric.buildActivity(PermissionActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Answers with empty arrays, which is what Android delivers for an interrupted request.
        permissions.onRequestPermissionsResult(1, new String[0], new int[0]);
        shadowOf(app).clearNextStartedActivities(); // the system's permission dialog
        waitFor(() -> done.indexOf("converted;") >= 0);

        Thread.sleep(1500); // startPay drops a call made less than 1.5 s after the last one
        // Every result, pending and netError included, appends the paid marker.
        lite.startPay(activity, "NGN", 4.99, new PayResultCallBack() {
            @Override
            public void onSuccess(String orderNum) {
                System.out.println("pay result: success, order " + orderNum);
                done.append("paid;");
            }

            @Override
            public void onFail(String orderNum, String message) {
                System.out.println("pay result: failed, order " + orderNum + ": " + message);
                done.append("paid;");
            }

            @Override
            public void onPending(String orderNum) {
                System.out.println("pay result: pending (unpaid), order " + orderNum);
                done.append("paid;");
            }

            @Override
            public void netError() {
                System.out.println("pay result: no network");
                done.append("paid;");
            }
        });
        // Robolectric runs no started activity by itself: play the system's part. The SDK's
        // cashier screen opens the page in the browser; the user comes back without paying.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Builds the cashier activity from the intent the SDK started from the host activity.
        ActivityController<?> page = Robolectric.buildActivity(PaynicornActivityH5.class, shadowOf(activity).getNextStartedActivity()).setup();
        // The page starts the browser as soon as it is created; the data of that intent is the
        // cashier URL.
        System.out.println("cashier page: " + shadowOf(page.get()).getNextStartedActivity().getDataString());
        // Pausing and resuming acts out leaving for the browser and coming back. The return makes
        // the SDK check the order, which is still unpaid here.
        page.pause().resume();
        waitFor(() -> done.indexOf("paid;") >= 0);
    }

    /** Runs the main looper until the condition holds (answers come from other threads). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls as the other example does: up to 500 rounds, with the condition checked, the
        // looper idled and then a 20 ms sleep.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i == 500) {
                throw new IllegalStateException("no answer within 10 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
