/*
 * The host app's side of the pay tests. init starts HostApp's phone and server, can switch the
 * SIM, runs one of the two init calls and waits for the common config. It then applies settings
 * that send results straight to the callback and make order queries quick. An instance is the
 * StartPayCallBack passed to startPay: it records each callback as a string in calls and keeps the
 * order entities for assertions. requests counts server exchanges for one order, and naira builds
 * a Nigerian start-pay request.
 */
package com.transsion.pay.paysdk.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.transsion.pay.paysdk.manager.entity.OrderEntity;
import com.transsion.pay.paysdk.manager.entity.StartPayEntity;
import com.transsion.pay.paysdk.manager.inter.StartPayCallBack;
import com.transsion.pay.paysdk.manager.utils.DeepLinkUtils;
import com.transsion.pay.paysdk.manager.utils.SPUtils;

import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.PaySdkEndpoints;
import standin.StandInServer;

/**
 * The host app's part in the pay tests (on HostApp's phone): init through the stand-in server, and
 * a StartPayCallBack that writes down what it hears.
 */
final class PayFlow implements StartPayCallBack {
    /**
     * Thread-safe because callbacks may come from worker threads while HostApp.await reads the
     * list; tests compare it with lists such as created, success.
     */
    final List<String> calls = new CopyOnWriteArrayList<>();
    /**
     * Set by onOrderCreated; tests read its txnId to check the pay-app deep link.
     */
    OrderEntity created;
    /** The order of the last result. */
    OrderEntity result;

    /**
     * initAriesPay, or initPaynicornPay when a virtual currency is given; then the settings the
     * tests share: results straight to the caller, no strict mode, the H5 cashier in a WebView,
     * three order queries 100 ms apart.
     */
    static StandInServer init(String virtualCurrency) throws Exception {
        return init("62130", virtualCurrency);
    }

    /** The same with a SIM of another network (mcc + mnc). */
    static StandInServer init(String sim, String virtualCurrency) throws Exception {
        StandInServer server = HostApp.start();
        // Set after HostApp.start has set 62130, so the given SIM replaces it before init reads
        // it.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(sim);
        Context app = RuntimeEnvironment.getApplication();
        PaySDKManager sdk = PaySDKManager.getsInstance();
        // Cleared so a virtual currency left by an earlier test cannot reach either init path.
        GlobalCache.getInstance().virtualCurrency = null;
        if (virtualCurrency != null) {
            sdk.initPaynicornPay(app, HostApp.AP_ID, HostApp.CP_ID, HostApp.API_KEY, virtualCurrency, false);
            // No callback is passed to initPaynicornPay, so the wait is on isInit instead.
            HostApp.await(() -> sdk.isInit);
        } else {
            assertEquals("success", HostApp.init(PaySDKManager.MODE_BOTH));
        }
        // the common config (DeepLinkUtils) arrives beside init
        HostApp.await(() -> !TextUtils.isEmpty((String) SPUtils.getParam(app, "DATA_TAG_COMMON_CONFIG_DATE", "")));
        // Init has just run, so the throttle timestamps are cleared for the startPay call the test
        // makes next.
        HostApp.laterCall();
        sdk.setShowPayResultDialog(false);
        sdk.setStrict(false);
        sdk.setUseWebview(true);
        // Three queries 100 ms apart keep the polling of a pending order well inside await's
        // bound.
        sdk.setTryTimes(3);
        sdk.setTryDelay(100);
        return server;
    }

    /**
     * The phone has the pay app, and the stand-in's common config names it (before init reads it);
     * null takes both back.
     */
    static void payApp(String pkg) {
        PaySdkEndpoints.apkPackage = pkg;
        // Clearing returns early: no package is installed or removed.
        if (pkg == null) {
            DeepLinkUtils.parseDpInfo(null);
            return;
        }
        PackageInfo app = new PackageInfo();
        app.packageName = pkg;
        app.versionCode = 3000;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
    }

    /** How often the order was sent to the path (a query, a pre-order). */
    static long requests(StandInServer server, String path, String orderNum) {
        // Counts over every request the server has recorded; the orderNum in each body tells one
        // order from another.
        return server.requests.stream()
                .filter(ex -> ex.path.equals(path) && orderNum.equals(ex.field("orderNum"))).count();
    }

    static StartPayEntity naira(double amount, String netPaySp, String orderNum) {
        StartPayEntity pay = new StartPayEntity();
        pay.amount = amount;
        pay.currency = "NGN";
        pay.countryCode = "NG";
        pay.netPaySp = netPaySp;
        pay.orderNum = orderNum;
        // Every order is sent in MODE_PAYNICORN with NG and NGN, whatever netPaySp names.
        pay.payMode = PaySDKManager.MODE_PAYNICORN;
        return pay;
    }

    @Override
    public void onOrderCreated(OrderEntity orderEntity) {
        created = orderEntity;
        calls.add("created");
    }

    @Override
    public void onPaySuccess(OrderEntity orderEntity) {
        result = orderEntity;
        calls.add("success");
    }

    @Override
    public void onPayFail(int errorCode, OrderEntity orderEntity) {
        result = orderEntity;
        calls.add("fail " + errorCode);
    }

    @Override
    public void onPaying(OrderEntity orderEntity) {
        result = orderEntity;
        calls.add("paying");
    }
}
