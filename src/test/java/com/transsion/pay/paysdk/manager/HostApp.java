/*
 * Helpers shared by the PaySDKManager tests. start brings up StandInServer and the phone's SIM,
 * and restart resets every static and singleton field the tests depend on. init and preOrder
 * perform the host's own calls, laterCall gets past the call throttle, and await pumps the main
 * looper while answers arrive from other threads. Tests call start, or at least restart, first;
 * start ends with restart, so each test begins from a cleared in-memory state.
 */
package com.transsion.pay.paysdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.transsion.pay.paysdk.manager.entity.CountryCurrencyData;
import com.transsion.pay.paysdk.manager.entity.SupportPayInfoEntity;
import com.transsion.pay.paysdk.manager.inter.InitResultCallBack;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.statistics.PaySDKStatistics;
import com.transsion.pay.paysdk.manager.utils.Consts;
import com.transsion.pay.paysdk.manager.utils.MinDecimalPointUtil;
import com.transsion.pay.paysdk.manager.utils.PayOrderSpUtils;

import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import standin.StandInServer;

/**
 * The host app's side of the PaySDKManager tests: a phone with a Nigerian SIM (MTN, 621 30), the
 * stand-in server up, and the SDK's in-memory state as a new process of the app has it (the
 * singleton and its statics outlive a test under Robolectric; stored preferences and files don't).
 */
final class HostApp {
    /**
     * Fixed ids and key passed to every init; the tests compare GlobalCache fields and server
     * request fields against them.
     */
    static final String AP_ID = "1000001";
    static final String CP_ID = "2000001";
    static final String API_KEY = "key-3000001";

    private HostApp() {
    }

    static StandInServer start() throws Exception {
        StandInServer server = StandInServer.start();
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setSimOperator("62130");
        // Test mode off and the operator cache cleared, so the shadowed SIM just set is what gets
        // read, not a test MCC/MNC or a value cached by an earlier test.
        PayUtil.setTestMode(false);
        PayUtil.simOperatorCache = null;
        restart();
        return server;
    }

    /** The app process ends and starts again: memory is cleared, preferences and files stay. */
    static void restart() throws Exception {
        PaySDKManager sdk = PaySDKManager.getsInstance();
        // With isInit false and an empty method map, the SDK counts as never initialised.
        sdk.isInit = false;
        sdk.payMethodMap.clear();
        // The throttle timestamps are cleared first, so the first init after a restart is not
        // dropped.
        laterCall();
        PaySDKManager.mIsStrict = true;
        // Each field goes back to the value a new process holds, such as maxPayingOrder -1 and
        // showPayResultDialog true; any field left out here would carry over from the previous
        // test.
        GlobalCache cache = GlobalCache.getInstance();
        cache.mContext = null;
        cache.apId = null;
        cache.cpId = null;
        cache.apiKey = null;
        cache.customApiKey = "";
        cache.countryCurrencyData = null;
        cache.countrySpInfo = null;
        cache.maxPayingOrder = -1;
        cache.showPayResultDialog = true;
        cache.startPayCallBack = null;
        GlobalCache.loginInfo = null;
        PayOrderSpUtils.instance = null;
        PayUtil.USE_WEBVIEW = false;
        PayUtil.HORIZONTAL_SCREEN = false;
        // 8 tries 6000 ms apart are the values restored here; PayFlow.init lowers them to 3 tries
        // 100 ms apart.
        Consts.mTryTimes = 8;
        Consts.mTryDelay = 6 * 1000;
        PaySDKStatistics.statisticsSynchroListener = null;
        MinDecimalPointUtil.get().minDecimalPoint = -1;
    }

    /** The host app's initAriesPay in this mode; its answer: "success" or "fail <code>". */
    static String init(int mode) throws Exception {
        // A CopyOnWriteArrayList, because the callback may run on a background thread while await
        // reads the list on the test thread.
        List<String> answers = new CopyOnWriteArrayList<>();
        PaySDKManager.getsInstance().initAriesPay(RuntimeEnvironment.getApplication(), AP_ID, CP_ID, API_KEY, mode,
                new InitResultCallBack() {
                    @Override
                    public void onSuccess(List<SupportPayInfoEntity> payList, boolean hasSpInfo, CountryCurrencyData data) {
                        answers.add("success");
                    }

                    @Override
                    public void onFail(int code) {
                        answers.add("fail " + code);
                    }
                });
        await(() -> !answers.isEmpty());
        // Only the first answer is returned; any later callback is not looked at.
        return answers.get(0);
    }

    /** Someone orders on the pay page (a subscription when the url is the subscribe one) for this phone. */
    static String preOrder(String url, String phone) throws Exception {
        // nanoTime keeps order numbers distinct within a run, so PayFlow.requests can count the
        // requests of a single order.
        String orderNum = "order-" + System.nanoTime();
        HttpsURLConnection page = (HttpsURLConnection) new URL(url).openConnection();
        page.setDoOutput(true);
        page.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = page.getOutputStream()) {
            // Hand-built JSON with a fixed 200 NGN amount; the phone is inserted unescaped, so it
            // must contain no quote characters.
            out.write(("{\"orderNum\":\"" + orderNum + "\",\"amount\":\"200\",\"currency\":\"NGN\",\"phone\":\""
                    + phone + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        // A response other than 200 fails the test here instead of returning an order number.
        assertEquals(200, page.getResponseCode());
        return orderNum;
    }

    /** initAriesPay and startPay drop a call within 1.5 s of the last: the next call comes later. */
    static void laterCall() throws Exception {
        // Both fields are private statics, so reflection with setAccessible is needed, and setLong
        // takes a null target. A value of 0 makes the last call look long past, so the 1.5 s
        // window never applies.
        for (String name : new String[]{"lastInitTime", "lastStartPayTime"}) {
            Field last = PaySDKManager.class.getDeclaredField(name);
            last.setAccessible(true);
            last.setLong(null, 0);
        }
    }

    /** Runs the main looper until the condition holds (answers come from other threads). */
    static void await(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds, each idling the looper clock 50 ms and sleeping 50 ms of real time,
        // which gives background threads time to finish. The looper and the wall clock each
        // advance about 10 s in total.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // The condition is checked once more after the loop, so a condition met in the last round
        // still passes.
        assertTrue("timed out", done.getAsBoolean());
    }
}
