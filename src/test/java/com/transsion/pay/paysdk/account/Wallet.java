/*
 * Shared setup for account tests that run as the host wallet app. start resets the server and the
 * SDK's static state, which Robolectric keeps between tests, and fills GlobalCache as it is after
 * init. init then runs a real initPaynicornPay and waits for it, and signIn stores what a login
 * leaves behind. The other helpers find, tap and read views and toasts, and follow started
 * screens. Their waits advance the looper clock by 50 ms and also sleep, up to 200 rounds, or
 * about 10 seconds.
 */
package com.transsion.pay.paysdk.account;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.transsion.pay.paysdk.account.bean.LoginRsp;
import com.transsion.pay.paysdk.manager.GlobalCache;
import com.transsion.pay.paysdk.manager.PaySDKManager;
import com.transsion.pay.paysdk.manager.entity.CountryCurrencyData;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.utils.CommonUtils;
import com.transsion.pay.paysdk.manager.utils.Consts;
import com.transsion.pay.paysdk.manager.utils.DeepLinkUtils;
import com.transsion.pay.paysdk.manager.utils.SPUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.AccountEndpoints;
import standin.StandInServer;

/**
 * The host app's side of the account tests: the stand-in server with its store as it starts, and
 * the SDK's in-memory state as a wallet app has it after initPaynicornPay(…, "AHA", …) in Nigeria
 * (statics outlive a test under Robolectric; stored preferences don't).
 */
public final class Wallet {
    /**
     * Phone numbers of two seed users known to the server's store.
     */
    public static final String ADA = "8031110001";
    public static final String BOLA = "8031110002";

    private Wallet() {
    }

    public static StandInServer start() {
        // Resets the server's endpoints, but unlike freshServer it keeps the recorded requests.
        StandInServer server = StandInServer.start();
        AccountEndpoints.reset();
        Application app = RuntimeEnvironment.getApplication();
        GlobalCache cache = GlobalCache.getInstance();
        cache.mContext = app;
        cache.virtualCurrency = "AHA";
        cache.isAuthCodeLogin = false;
        // Country data as it is after init in Nigeria: country NG, currency NGN, and the usdRate
        // 1550.
        CountryCurrencyData nigeria = new CountryCurrencyData();
        nigeria.countryCode = "NG";
        nigeria.currency = "NGN";
        nigeria.usdRate = 1550;
        cache.countryCurrencyData = nigeria;
        // installed apps are signed (AccountOauthActivity sends the certificate's SHA-1)
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new android.content.pm.Signature[]{new android.content.pm.Signature("30820122")};
        // Clears the account manager's pending listener, login flag and front page URL, and the
        // static auth-code listener, so no earlier test's login carries over.
        AccountInfoManager manager = AccountInfoManager.getInstance();
        manager.mOauthListener = null;
        manager.loginInProgress = false;
        manager.cpFrontPageUrl = "";
        AccountInfoManager.getAuthCodeInfoListener = null;
        Consts.loginFromBalance = false;
        // Puts the retry count and delay back to 8 and 6000, so each test starts from these values
        // whatever an earlier test set.
        Consts.mTryTimes = 8;
        Consts.mTryDelay = 6 * 1000;
        DeepLinkUtils.parseDpInfo(null);
        // A zero last-click time lets the first tap of the test go through.
        CommonUtils.lastClickTime = 0;
        return server;
    }

    /**
     * The wallet app starts the SDK (a new process: full init) with the virtual currency "AHA",
     * on a phone with a Nigerian SIM; waits for the init to finish.
     */
    public static PaySDKManager init(boolean authCodeLogin) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Gives the shadow telephony manager a SIM operator before init runs.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("62130");
        PayUtil.setTestMode(false);
        PayUtil.simOperatorCache = null;
        PaySDKManager sdk = PaySDKManager.getsInstance();
        // isInit, apId and the private static lastInitTime are cleared, so the call below is
        // handled as a first start. lastInitTime is reached by reflection and set on a null target
        // because it is static.
        sdk.isInit = false;
        GlobalCache.getInstance().apId = null;
        Field last = PaySDKManager.class.getDeclaredField("lastInitTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        sdk.initPaynicornPay(app, "1000001", "2000001", "key-3000001", "AHA", authCodeLogin);
        // The init finishes on other threads, and isInit turning true marks its end.
        await(() -> sdk.isInit);
        return sdk;
    }

    /** What the app stores after signing in (AccountLoginCallBack): the LoginRsp and the token. */
    public static LoginRsp signIn(String phone) {
        // The server's login JSON is stored unchanged under sp_account_info, and the access token
        // is taken from its accountInfo.
        String json = AccountEndpoints.signIn(phone);
        LoginRsp rsp = PayUtil.fromJson(json, LoginRsp.class);
        Application app = RuntimeEnvironment.getApplication();
        SPUtils.setParam(app, "sp_account_info", json);
        SPUtils.setParam(app, "ACCESS_TOKEN", rsp.accountInfo.accessToken);
        return rsp;
    }

    public static String token() {
        return SPUtils.getParam(RuntimeEnvironment.getApplication(), "ACCESS_TOKEN", "");
    }

    /** Runs the main looper until the condition holds (answers come from other threads). */
    public static void await(BooleanSupplier done) {
        // Up to 200 rounds of 50 ms each, then it fails with "timed out" if the condition still
        // does not hold.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idle(50);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Lets the answers in flight arrive and run. */
    public static void settle() {
        // Ten rounds, about half a second, with no condition to wait for.
        for (int i = 0; i < 10; i++) {
            idle(50);
        }
    }

    public static void idle(long millis) {
        // idleFor moves the looper clock ahead, so delayed tasks that fall due also run. The real
        // sleep then gives background threads time to post their answers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void tap(View view) {
        CommonUtils.lastClickTime = 0;
        assertTrue("not clickable", view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of the shown TextViews under the view, in layout order (lists included). */
    public static java.util.List<String> texts(View view) {
        java.util.List<String> out = new java.util.ArrayList<>();
        // An invisible or gone view hides its whole subtree. Texts come depth-first, the parent's
        // text before its children's.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(texts(group.getChildAt(i)));
            }
        }
        return out;
    }

    /** The first shown view under the root whose text is this, or fails. */
    public static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // EditTexts are left out, so typed input cannot match a label.
        if (root instanceof TextView && !(root instanceof android.widget.EditText)
                && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            // Depth-first in child order, so the first match in layout order wins.
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list row (a RecyclerView's child) that holds the view. */
    public static View row(View view) {
        View v = view;
        // Climbs through parents until the one whose parent is a RecyclerView, which is the row
        // view.
        while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Taps the list row that shows this text. */
    public static void tapRow(Activity activity, String text) {
        View shown = withText(activity.getWindow().getDecorView(), text);
        assertNotNull("not shown: " + text, shown);
        tap(row(shown));
    }

    /** The screen that the activity (or the app) started last, or fails. */
    public static Intent started(Activity activity) {
        // Reads and consumes the next intent that this activity started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        return intent;
    }

    public static Intent startedFromApp() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        return intent;
    }

    /** Forgets the screens started so far. */
    public static void clearStarted() {
        // Reads the application's queue until it is empty, so later checks see only new starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drained
        }
    }

    public static String className(Intent intent) {
        // An intent without a component, such as an implicit one, gives null.
        return intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    /** Opens the screen an intent names, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            // Loads the activity class by the name in the intent and builds it with that intent
            // through resume.
            Class<T> type = (Class<T>) Class.forName(className(intent));
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static <T extends Activity> ActivityController<T> controller(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The text of the last toast, plain or the account module's own (pay_common_toast). */
    public static String toast() {
        // Returns null when no toast has been shown.
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() != null) {
            // The module's own toast carries a custom view with common_toast_tv. A toast without
            // that view falls back to its plain text.
            TextView text = toast.getView().findViewById(R.id.common_toast_tv);
            if (text != null) {
                return text.getText().toString();
            }
        }
        return ShadowToast.getTextOfLatestToast();
    }
}
