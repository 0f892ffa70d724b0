package com.transsion.pay.paysdk.manager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.transsion.core.deviceinfo.DeviceInfo;
import com.transsion.pay.mrouter.MRouter;
import com.transsion.pay.paysdk.account.AccountInfoManager;
import com.transsion.pay.paysdk.manager.entity.AuthCodeLoginBean;
import com.transsion.pay.paysdk.manager.entity.ConfigResponse;
import com.transsion.pay.paysdk.manager.entity.ConvertPriceInfo;
import com.transsion.pay.paysdk.manager.entity.CountryCurrencyData;
import com.transsion.pay.paysdk.manager.entity.CurrencyConvertResultEntity;
import com.transsion.pay.paysdk.manager.entity.LoginResponse;
import com.transsion.pay.paysdk.manager.entity.OrderEntity;
import com.transsion.pay.paysdk.manager.entity.OrderResultEntity;
import com.transsion.pay.paysdk.manager.entity.PaynicornSpInfo;
import com.transsion.pay.paysdk.manager.entity.PriceEntity;
import com.transsion.pay.paysdk.manager.entity.StartPayEntity;
import com.transsion.pay.paysdk.manager.entity.SupportPayInfoEntity;
import com.transsion.pay.paysdk.manager.inter.AuthcodeLoginResultListener;
import com.transsion.pay.paysdk.manager.inter.BaseLogin;
import com.transsion.pay.paysdk.manager.inter.CurrencyConvertCallBack;
import com.transsion.pay.paysdk.manager.inter.GetAuthCodeInfoListener;
import com.transsion.pay.paysdk.manager.inter.InitResultCallBack;
import com.transsion.pay.paysdk.manager.inter.OrderQuery;
import com.transsion.pay.paysdk.manager.inter.PayMethod;
import com.transsion.pay.paysdk.manager.inter.PaynicornAuthListener;
import com.transsion.pay.paysdk.manager.inter.PhoneSubQuery;
import com.transsion.pay.paysdk.manager.inter.QueryBillingPointCallBack;
import com.transsion.pay.paysdk.manager.inter.RequestDataCallBack;
import com.transsion.pay.paysdk.manager.inter.StartPayCallBack;
import com.transsion.pay.paysdk.manager.inter.StatisticsSynchroListener;
import com.transsion.pay.paysdk.manager.net.AuthCodeRsp;
import com.transsion.pay.paysdk.manager.net.ReasonListRsp;
import com.transsion.pay.paysdk.manager.net.okhttp.NetClient;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;
import com.transsion.pay.paysdk.manager.net.okhttp.GoogleDns;
import com.transsion.pay.paysdk.manager.pay.KeyCode;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.sqlite.UploadDataHelp;
import com.transsion.pay.paysdk.manager.statistics.PaySDKStatistics;
import com.transsion.pay.paysdk.manager.statistics.PaySDKStatisticsEntity;
import com.transsion.pay.paysdk.manager.statistics.Statistics;
import com.transsion.pay.paysdk.manager.statistics.StatisticsEntity;
import com.transsion.pay.paysdk.manager.testmode.SMSTestUtil;
import com.transsion.pay.paysdk.manager.utils.AppPermissionUtil;
import com.transsion.pay.paysdk.manager.utils.Configure;
import com.transsion.pay.paysdk.manager.utils.Consts;
import com.transsion.pay.paysdk.manager.utils.MinDecimalPointUtil;
import com.transsion.pay.paysdk.manager.utils.NetworkUtils;
import com.transsion.pay.paysdk.manager.utils.PayOrderSpUtils;
import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;
import com.transsion.pay.paysdk.manager.utils.SPUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Only one instance exists, created by SingletonHolder on the first getsInstance call; its fields
 * and GlobalCache carry state from initialisation to every later pay, query and login call.
 */
public class PaySDKManager {

    /**
     * Mode values match PayMethod.getPayType keys in payMethodMap; MODE_BOTH is not a key but
     * means every loaded method takes part, both in init and in dispatch.
     */
    public static final int MODE_PAYNICORN = 0;
    public static final int MODE_SMS = 1;
    public static final int MODE_BOTH = 2;
    /**
     * Passed as the district channel by the initAriesPay overloads that take none, and forwarded
     * to ConfigLoader.requestCommonConfig.
     */
    public static final String DEFAULT_DISTRICT_CHANNEL_PACKAGE = "";
    /**
     * Stored only by getAuthCode when no account route exists, just before AuthcodeActivity is
     * started.
     */
    public PaynicornAuthListener mOauthListener;
    /**
     * Set true when the init aggregator completes, whether it succeeded or failed; startPay
     * rejects every order with code 118 while it is false.
     */
    public boolean isInit = false;
    /**
     * Defaults to true, so a paying outcome in startPay is turned into payFail 128; setStrict
     * keeps this static and the GlobalCache copy equal.
     */
    public static boolean mIsStrict = true;
    /**
     * Timestamps of the last accepted init and startPay call, compared against a 1500 ms window;
     * they are static so the window spans all callers.
     */
    private static long lastInitTime = 0;//防止重复初始化
    private static long lastStartPayTime = 0;//防止重复startpay
    /**
     * Written by loadPayMethods from whether an SMS method was loaded; it gates the upload of
     * stored data and the phone-state permission request.
     */
    boolean smsMethodAvailable = false;
    /**
     * Keyed by each method's getPayType, so at most one method per type; filled once by
     * loadPayMethods and read by init, dispatch and the info getters.
     */
    ArrayMap<Integer, PayMethod> payMethodMap;
    /**
     * Always MODE_PAYNICORN then MODE_SMS; in MODE_BOTH its size (2) is how many init results the
     * aggregator waits for.
     */
    ArrayList<Integer> payModeList;

    /**
     * Created lazily by initSdk or convertUsdToLocal, whichever runs first.
     */
    private CountryCurrencyHelper countryLoader;
    /**
     * Last order's entities set by startPay; reportHomeClick reads them, so a home click reports
     * the most recent order.
     */
    private StatisticsEntity statisticsEntity;
    private StartPayEntity startPayEntity;
    private BaseLogin loginMethod;
    /**
     * Set in initSdk; reportInit and the country load in initPayData use it, which is why initSdk
     * must run first.
     */
    private Context appContext;
    /**
     * Bound to the main looper so posted work always runs on the UI thread whatever thread called
     * in.
     */
    private Handler mainHandler;

    /**
     * A non-empty apId is written only after initPayData's credential check passes, so this marks
     * an earlier accepted init; since it is set before the country data arrives, a call during
     * loading reports whatever GlobalCache holds at that moment.
     */
    private boolean hasApId() {
        if (!TextUtils.isEmpty(GlobalCache.getInstance().apId)) {
            return true;
        }
        return false;
    }

    /**
     * The JVM initialises the holder class once, on first access, so creation is lazy and happens
     * exactly once without explicit locking.
     */
    private static class SingletonHolder {
        private static final PaySDKManager instance = new PaySDKManager();
    }

    public static PaySDKManager getsInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The Handler is created here, so the first getsInstance call needs no Looper on the calling
     * thread; the mode list is filled once with the two real modes.
     */
    private PaySDKManager() {
        mainHandler = new Handler(Looper.getMainLooper());
        payMethodMap = new ArrayMap<>();
        if (payModeList == null) {
            payModeList = new ArrayList<>();
            payModeList.add(PaySDKManager.MODE_PAYNICORN);
            payModeList.add(PaySDKManager.MODE_SMS);
        }
    }

    /**
     * Called from both runWithPhonePermission and initSdk, so routes are available before
     * loadPayMethods, loadLoginModule and isAccountSupported read them.
     */
    private void initRouter(Context context) {
        MRouter.getInstance().init(context);
    }

    /**
     * Country and mcc come from the loaded currency data when present, otherwise from the app
     * locale and the default SIM. The "newuser" flag defaults to true and is then stored as false,
     * so only the first init report ever on the device marks a new user.
     */
    private void reportInit(int initResult) {//上报
        PaySDKStatisticsEntity.InitEntity initEntity = new PaySDKStatisticsEntity.InitEntity();
        Locale locale;
        if (GlobalCache.getInstance().countryCurrencyData != null) {
            initEntity.countryCode = GlobalCache.getInstance().countryCurrencyData.countryCode;
            initEntity.mcc = GlobalCache.getInstance().countryCurrencyData.mcc;
        } else {
            locale = appContext.getResources().getConfiguration().locale;
            if (locale == null) {
                locale = Locale.getDefault();
            }
            initEntity.countryCode = locale.getCountry();
            initEntity.mcc = PayUtil.getDefaultSimMcc(appContext);
        }
        initEntity.appkey = GlobalCache.getInstance().apiKey;
        initEntity.sdk_ver = Configure.SDK_VERSION;
        initEntity.ap_id = GlobalCache.getInstance().apId;
        initEntity.cp_id = GlobalCache.getInstance().cpId;
        initEntity.cus_id = GlobalCache.getInstance().customApiKey;
        initEntity.init_result = String.valueOf(initResult);
        boolean isFirstOpen = PayOrderSpUtils.get().getBoolean("newuser", true);
        initEntity.isNewUser = isFirstOpen;
        if (isFirstOpen) {
            PayOrderSpUtils.get().putBoolean("newuser", false);
        }
        PaySDKStatistics.getInstance().paySDKInit(initEntity);
    }

    /***************初始化/订单相关配置信息***************/
    final void initPayData(Context context, String districtChannel, String apId, String cpId, String apiKey,
                           boolean mSyncPayCofigure, ResultAggregator<Integer> resultAggregator, int mode) {
        // A missing credential calls the callback at once, which ends the aggregator with
        // finish(false, code), so no pay method is initialised and initAriesPay's onFail receives
        // that code.
        boolean isOMparamsPass = checkCredentials(apId, cpId, apiKey, new QueryBillingPointCallBack() {
            @Override
            public void initPayCofigureResult(int result) {
                resultAggregator.finish(false, result);
            }
        });

        if (!isOMparamsPass) {
            return;
        }
        // Stored before any asynchronous work, because syncPayReasons and the config requests
        // below read these ids back from GlobalCache.
        GlobalCache.getInstance().apId = apId;
        GlobalCache.getInstance().cpId = cpId;
        GlobalCache.getInstance().apiKey = apiKey;
        final long currentTimeMillis = System.currentTimeMillis();
        GoogleDns.getNetDnsList();


        // Runs after the ids are stored since its request body takes cpId, apiKey and apId from
        // GlobalCache; it does nothing when offline.
        syncPayReasons(context);
        /***************获取国家信息 通过apikey 由服务器返回付费点信息***************/
        countryLoader.loadCountryCurrency(appContext, new CountryCurrencyHelper.CountryCurrencyCallback() {
            @Override
            public void onCountryCurrencyLoaded(CountryCurrencyData currencyData) {
                // Everything from here runs inside the country-currency callback, so pay methods
                // are initialised only after the country is known; currencyData may be null when
                // the lookup fails.
                PaySDKLogUtil.logI("aa", "getCurrentCountryCurrencyAndRate DONE" + " past:" + (System.currentTimeMillis() - currentTimeMillis));
                // The country-specific config and decimal rules need a country code, so they are
                // skipped on a null result, while the common config is requested either way.
                if (currencyData != null) {
                    ConfigLoader.requestConfig(apiKey, currencyData.countryCode);
                    MinDecimalPointUtil.get().init(appContext, currencyData.countryCode);
                }
                ConfigLoader.requestCommonConfig(apiKey, apId, cpId, districtChannel);
                // A null result is stored too, which leaves later reportInit and reportConvert
                // calls on their fallbacks.
                GlobalCache.getInstance().countryCurrencyData = currencyData;
                PaySDKLogUtil.logI("aa", "pay app--countryCurrencyData:" + CountryCurrencyData.entityToJson(currencyData));
                checkAccountClass();
                // The aggregator expects payModeList.size() results. Example: only the online
                // route loaded gives map size 1 and list size 2, so one arriveSuccess is sent here
                // and the single init result makes the second arrival; with no methods loaded, two
                // arriveSuccess calls complete it.
                if (mode == MODE_BOTH) {
                    if (payMethodMap.size() < payModeList.size()) {
                        for (int i = 0; i < payModeList.size() - payMethodMap.size(); i++) { //补齐缺少的支付方式的回调
                            resultAggregator.arriveSuccess();
                        }
                    }
                    for (Map.Entry<Integer, PayMethod> entry : payMethodMap.entrySet()) {
                        int mapMode = entry.getKey();
                        PayMethod mPayMethod = entry.getValue();
                        // A missing method still counts as an arrival so the expected total is
                        // reached.
                        if (mPayMethod == null) {
                            PaySDKLogUtil.logI("NovaPay", "不支持支付-mode:" + mapMode + ",mPayMethod==null");
                            resultAggregator.arriveSuccess();
                            continue;
                        }
                        // Each method reports through its own callback; code 0 is success and any
                        // other code is passed to the aggregator as a failure.
                        mPayMethod.init(currencyData, apId, cpId, apiKey, mSyncPayCofigure, new PayMethod.InitCallback() {
                            @Override
                            public void result(int code) {
                                boolean isInitSuccess = code == 0;
                                resultAggregator.arrive(isInitSuccess, code);
                            }
                        });
                    }
                } else {
                    // With a single mode the aggregator waits for one result, supplied either by
                    // that method's init or by arriveSuccess when the method is not loaded.
                    PayMethod mPayMethod = payMethodMap.get(mode);
                    if (mPayMethod != null) {
                        mPayMethod.init(currencyData, apId, cpId, apiKey, mSyncPayCofigure, new PayMethod.InitCallback() {
                            @Override
                            public void result(int code) {
                                boolean isInitSuccess = code == 0;
                                resultAggregator.arrive(isInitSuccess, code);
                            }
                        });
                    } else {
                        PaySDKLogUtil.logI("NovaPay", "不支持支付-mode:" + mode + ",mPayMethod==null");
                        resultAggregator.arriveSuccess();
                    }
                }
            }
        });
    }

    // 含短信支付且非纯在线模式时先申请读取电话状态权限，无论结果都继续初始化
    private void runWithPhonePermission(final Context context, final int mode, final Runnable runnable) {
        // The whole sequence runs on the main thread; permission grant and denial both continue
        // with the runnable, so a denial never stops initialisation.
        runMainThead(new Runnable() {
            @Override
            public void run() {
                // smsMethodAvailable is set by loadPayMethods, so the routes are loaded here
                // before the check.
                initRouter(GlobalCache.getInstance().mContext);
                // Loads routes and methods here because the SMS check below depends on them;
                // loadPayMethods returns at once if methods were already loaded.
                loadPayMethods();
                // The permission is asked for only when an SMS method exists and the requested
                // mode can use SMS (MODE_SMS or MODE_BOTH).
                if (smsMethodAvailable && mode != MODE_PAYNICORN) {
                    AppPermissionUtil.requestPermissions(context, new String[]{"android.permission.READ_PHONE_STATE"},
                            new AppPermissionUtil.OnPermissionListener() {
                                @Override
                                public void onPermissionGranted() {
                                    runnable.run();
                                }

                                @Override
                                public void onPermissionDenied(boolean permanentlyDenied) {
                                    runnable.run();
                                }
                            });
                } else {
                    runnable.run();
                }
            }
        });
    }

    /**
     * Triggered by the ACTION_CLOSE_SYSTEM_DIALOGS receiver from initSdk. Before any startPay both
     * sources are null, so the report carries only the entity's default fields.
     */
    private void reportHomeClick() {
        PaySDKStatisticsEntity.HomeClickEntity homeClickEntity = new PaySDKStatisticsEntity.HomeClickEntity();
        if (startPayEntity != null) {
            homeClickEntity.country = startPayEntity.countryCode;
            homeClickEntity.cporderNum = startPayEntity.orderNum;
            homeClickEntity.mccmnc = PayUtil.getSimOperator(GlobalCache.getInstance().mContext);
            homeClickEntity.cur = startPayEntity.currency;
            homeClickEntity.PayMethod = startPayEntity.netPaySp;
            homeClickEntity.paymode = String.valueOf(startPayEntity.payMode);
            homeClickEntity.seq = GlobalCache.mSeq;
            homeClickEntity.subType = startPayEntity.type;
        }
        if (statisticsEntity != null) {
            homeClickEntity.amt = statisticsEntity.statisticsAmount;
            homeClickEntity.custid = statisticsEntity.custid;
            homeClickEntity.orderNum = statisticsEntity.orderNum;
            homeClickEntity.cp = statisticsEntity.cpid;
            homeClickEntity.appkey = statisticsEntity.apikey;
            homeClickEntity.ap_id = statisticsEntity.appid;
        }
        PaySDKStatistics.getInstance().paySDKClickHome(homeClickEntity);
    }

    /**
     * Statistics are set up first so later reports have a target. The manifest version is
     * rewritten when it starts with "1", for example "1.3.2" becomes "4.3.2"; an absent key gives
     * null, which the empty check also covers.
     */
    private void initSdk() {
        final Context context = GlobalCache.getInstance().mContext;
        Statistics.initStatisticsTool(GlobalCache.getInstance().mContext);
        appContext = context;
        final String sdkVer = readSdkVersion(context);
        String version = sdkVer;
        DeviceInfo.getGAIdInThread();
        if (!TextUtils.isEmpty(sdkVer)) {// 1.xxxx 结构的版本号还原为 4.xxxx
            if (sdkVer.startsWith("1")) {
                version = "4" + sdkVer.substring(1);
            }
        }
        // Registered with the application context on each initSdk run, so every home or recents
        // press triggers reportHomeClick.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                reportHomeClick();
            }
        }, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        Configure.SDK_VERSION = version;
        // Logging is switched on by the PAYSDK log tag property unless code already enabled it.
        if (!PaySDKLogUtil.isLogOpen) {//如果未通过命令setprop log.tag.PAYSDK DEBUG 控制打印则可通过代码简单控制 log开关
            PaySDKLogUtil.isLogOpen = Log.isLoggable("PAYSDK", Log.DEBUG);
        }
        // Test mode starts when either mccmnc property holds digits; both values are passed on
        // even if only one is set.
        if (!SMSTestUtil.isTestMode()) {//如果测试模式未开启 则去检测 是否setprop log.tag.PAYSDK_mccmnc命令符给出mccmnc进入测试模式
            String mccmnc = PayUtil.readProp("log.tag.PAYSDK_mccmnc");
            String mccmnc2 = PayUtil.readProp("log.tag.PAYSDK_mccmnc2");
            if ((!TextUtils.isEmpty(mccmnc) && PayUtil.isNumeric(mccmnc)) || (!TextUtils.isEmpty(mccmnc2) && PayUtil.isNumeric(mccmnc2))) {
                SMSTestUtil.setTestMode(true);
                SMSTestUtil.setTestMCCMNC(mccmnc);
                SMSTestUtil.setTestMCCMNC2(mccmnc2);
            }
        }
        // Must exist before initPayData calls loadCountryCurrency on it.
        if (countryLoader == null) {
            countryLoader = new CountryCurrencyHelper();
        }
        initRouter(context);
        initLogin(context);
        loadPayMethods();//支付方式路由
        // Read later by the account-related public methods, so they treat the account module as
        // absent until initSdk has run.
        Consts.isSupportAccount = isAccountSupported();
    }

    /**
     * Checks in a fixed order and stops at the first empty value: apId gives 103, cpId 104, apiKey
     * 105. Example: empty cpId and apiKey reports only 104.
     */
    private boolean checkCredentials(String apId, String cpId, String apiKey, QueryBillingPointCallBack callback) {
        if (PayUtil.isEmpty(apId)) {
            callback.initPayCofigureResult(103);
            return false;
        }
        if (PayUtil.isEmpty(cpId)) {
            callback.initPayCofigureResult(104);
            return false;
        }
        if (PayUtil.isEmpty(apiKey)) {
            callback.initPayCofigureResult(105);
            return false;
        }
        return true;
    }

    /**
     * Sends "0" on success and "1" on failure, with country and currency only when data is already
     * cached.
     */
    private void reportConvert(boolean success) {
        PaySDKStatisticsEntity.ConvertEntity convertEntity = new PaySDKStatisticsEntity.ConvertEntity();
        if (GlobalCache.getInstance().countryCurrencyData != null) {
            convertEntity.cc = GlobalCache.getInstance().countryCurrencyData.countryCode;
            convertEntity.cur = GlobalCache.getInstance().countryCurrencyData.currency;
        }
        convertEntity.result = success ? "0" : "1";
        PaySDKStatistics.getInstance().paySDKConvert(convertEntity);
    }

    /**
     * Each USD price is multiplied by the USD rate using BigDecimal values built from the doubles,
     * then rounded with toSupportAmount at the currency's scale. Example: usdPrice 2 and usdRate
     * 1500 give 3000 before rounding. A null or empty list returns an empty list without touching
     * data.
     */
    private List<CurrencyConvertResultEntity> convertPrices(List<ConvertPriceInfo> priceList, CountryCurrencyData data) {
        List results = new ArrayList<CurrencyConvertResultEntity>();
        if (priceList != null && priceList.size() > 0) {
            int scaleDecimal = PayUtil.getDecimal(data.currency, data.usdRate);
            for (ConvertPriceInfo convertPriceInfo : priceList) {
                CurrencyConvertResultEntity resultEntity = new CurrencyConvertResultEntity();
                resultEntity.productId = convertPriceInfo.productId;
                resultEntity.fromPrice =convertPriceInfo.usdPrice;
                resultEntity.toCountryCode = data.countryCode;
                resultEntity.toCurrency = data.currency;
                double transLocalPrice = new BigDecimal(convertPriceInfo.usdPrice).multiply(new BigDecimal(data.usdRate)).doubleValue();
                resultEntity.toPrice = PayUtil.toSupportAmount(transLocalPrice, scaleDecimal, 0);
                results.add(resultEntity);
            }
        }
        return results;
    }

    /**
     * A call within 1500 ms of the last accepted call is rejected without moving the timestamp.
     * Example: accepted at 10000 ms, a call at 11000 is throttled, one at 11600 is accepted. The
     * first call compares against 0 and passes; a zero or negative gap (clock set back) also
     * passes.
     */
    private static boolean isInitThrottled() {
        long currentTimeMillis = System.currentTimeMillis();
        long dtaTime = currentTimeMillis - lastInitTime;
        if (0 < dtaTime && dtaTime < 1500) {
            return true;
        }
        lastInitTime = currentTimeMillis;
        return false;
    }

    /**
     * Same 1500 ms window as init, kept separately so init and pay calls do not block each other.
     */
    private static boolean isStartPayThrottled() {
        long currentTimeMillis = System.currentTimeMillis();
        long dtaTime = currentTimeMillis - lastStartPayTime;
        if (0 < dtaTime && dtaTime < 1500) {
            return true;
        }
        lastStartPayTime = currentTimeMillis;
        return false;
    }

    /**
     * Off the main thread the activity posts the work, so activity must not be null there; on the
     * main thread it runs immediately.
     */
    private void runOnUiThread(Activity activity, Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            activity.runOnUiThread(runnable);
        }
    }

    /**
     * True as soon as any loaded method accepts the amount; an empty map gives false, which makes
     * startPay fail with 107.
     */
    private boolean hasValidMethod(StartPayEntity startPayEntity) {
        for (PayMethod method : payMethodMap.values()) {
            if (method.isMoneyRight(startPayEntity)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A negative adjustMode leaves the amount as given; otherwise the amount is rounded for the
     * currency with adjustMode as the rounding flag. startPay sets -1 for SMS and 0 for online
     * before this, though applyServiceConfig may change it first.
     */
    private void adjustAmount(StartPayEntity startPayEntity) {
        int flag = startPayEntity.adjustMode;
        if (flag < 0) {
            return;
        }
        startPayEntity.amount = PayUtil.toSupportAmount(startPayEntity.amount, startPayEntity.currency, flag);
    }

    /**
     * Subscriptions (type 1) keep the caller's values. Otherwise, when the entity asks for server
     * priority, the cached config overwrites payMode, adjustMode and matchDown; a missing or
     * unparsable cache leaves the entity unchanged.
     */
    private void applyServiceConfig(StartPayEntity startPayEntity) {
        if (startPayEntity.type == 1) {
            return;
        }
        if (startPayEntity.serviceConfigPriority) {
            Context context = GlobalCache.getInstance().mContext;
            String jsonString = SPUtils.getParam(context, "DATA_TAG_CONFIG", "");
            if (!TextUtils.isEmpty(jsonString)) {
                ConfigResponse config = null;
                try {
                    config = PayUtil.fromJson(jsonString, ConfigResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (config != null && config.data != null) {
                    startPayEntity.payMode = config.data.payMode;
                    startPayEntity.adjustMode = config.data.adjustMode;
                    startPayEntity.matchDown = config.data.matchDown;
                    PaySDKLogUtil.logI("a", "GlobalCache.configResponse:" + config.toString());
                }
            }
        }
    }

    /**
     * Sent once per dispatch to a method; paymode is the chosen method's mode, not the requested
     * one, and seq ties this attempt to its later result.
     */
    private void reportStartPay(StartPayEntity startPayEntity, StatisticsEntity statisticsEntity2, int payMethod, int seq) {
        PaySDKStatisticsEntity.StartPayEntity statisticsEntity = new PaySDKStatisticsEntity.StartPayEntity();
        statisticsEntity.orderNum = statisticsEntity2.orderNum;
        statisticsEntity.cporderNum = startPayEntity.orderNum;
        statisticsEntity.amt = statisticsEntity2.statisticsAmount;
        statisticsEntity.cp = statisticsEntity2.cpid;
        statisticsEntity.appkey = statisticsEntity2.apikey;
        statisticsEntity.cur = startPayEntity.currency;
        statisticsEntity.PayMethod = startPayEntity.netPaySp == null ? "" : startPayEntity.netPaySp;
        statisticsEntity.paymode = String.valueOf(payMethod);
        statisticsEntity.ap_id = statisticsEntity2.appid;
        statisticsEntity.custid = statisticsEntity2.custid;
        statisticsEntity.country = startPayEntity.countryCode;
        statisticsEntity.mccmnc = PayUtil.getSimOperator(GlobalCache.getInstance().mContext);
        statisticsEntity.seq = seq;
        statisticsEntity.subType = startPayEntity.type;
        PaySDKStatistics.getInstance().paySDKStartPay(statisticsEntity);
    }

    /**
     * Sent once per startPay call before any validation, so rejected orders are recorded too; the
     * order is also handed to UploadDataHelp.
     */
    private void reportStartAllPay(StartPayEntity startPayEntity, StatisticsEntity statisticsEntity2) {
        PaySDKStatisticsEntity.StartPayEntity statisticsEntity = new PaySDKStatisticsEntity.StartPayEntity();
        statisticsEntity.orderNum = statisticsEntity2.orderNum;
        statisticsEntity.cporderNum = startPayEntity.orderNum;
        statisticsEntity.amt = statisticsEntity2.statisticsAmount;
        statisticsEntity.cp = statisticsEntity2.cpid;
        statisticsEntity.appkey = statisticsEntity2.apikey;
        statisticsEntity.cur = startPayEntity.currency;
        statisticsEntity.PayMethod = startPayEntity.netPaySp;
        statisticsEntity.paymode = String.valueOf(startPayEntity.payMode);
        statisticsEntity.ap_id = statisticsEntity2.appid;
        statisticsEntity.custid = statisticsEntity2.custid;
        statisticsEntity.country = startPayEntity.countryCode;
        statisticsEntity.mccmnc = PayUtil.getSimOperator(GlobalCache.getInstance().mContext);
        PaySDKStatistics.getInstance().paySDKStartAllPay(statisticsEntity);

        UploadDataHelp.getInstance().uploadCreateOrderInfo(startPayEntity,statisticsEntity2);
    }

    /**
     * errorCode is the reported outcome: 0 success, -1 paying, 107 bad parameters, 121 no method
     * accepts the amount, 122 throttled, otherwise the method's failure code; past is the elapsed
     * milliseconds.
     */
    private void reportPayResult(StartPayEntity startPayEntity, StatisticsEntity statisticsEntity2, int errorCode, long past) {
        PaySDKStatisticsEntity.StartPayResultEntity statisticsEntity = new PaySDKStatisticsEntity.StartPayResultEntity();
        statisticsEntity.orderNum = statisticsEntity2.orderNum;
        statisticsEntity.cporderNum = startPayEntity.orderNum;
        statisticsEntity.amt = statisticsEntity2.statisticsAmount;
        statisticsEntity.cp = statisticsEntity2.cpid;
        statisticsEntity.appkey = statisticsEntity2.apikey;
        statisticsEntity.cur = startPayEntity.currency;
        statisticsEntity.PayMethod = startPayEntity.netPaySp;
        statisticsEntity.paymode = String.valueOf(startPayEntity.payMode);
        statisticsEntity.code = errorCode;
        statisticsEntity.ap_id = statisticsEntity2.appid;
        statisticsEntity.custid = statisticsEntity2.custid;
        statisticsEntity.country = startPayEntity.countryCode;
        statisticsEntity.mccmnc = PayUtil.getSimOperator(GlobalCache.getInstance().mContext);
        statisticsEntity.past = past;
        statisticsEntity.seq = GlobalCache.mSeq;
        statisticsEntity.subType = startPayEntity.type;
        PaySDKStatistics.getInstance().paySDKPayCallback(statisticsEntity);
    }

    /**
     * Any failed rule calls onPayFail 107 directly, on the calling thread. Online and MODE_BOTH
     * orders also need currency and country, SMS orders do not. Example: payMode 3 with valid
     * fields passes the first two checks and fails the third.
     */
    private boolean checkPayParams(Activity activity, StartPayEntity startPayEntity, StatisticsEntity statisticsEntity, StartPayCallBack startPayCallBack) {
        if (activity == null
                || startPayEntity == null
                || startPayEntity.amount <= 0
                || TextUtils.isEmpty(startPayEntity.orderNum)) {
            startPayCallBack.onPayFail(107,
                    startPayEntity == null ? null : buildOrderEntity(startPayEntity, statisticsEntity));
            return false;
        }
        if (((startPayEntity.payMode == PaySDKManager.MODE_PAYNICORN)
                || (startPayEntity.payMode == MODE_BOTH))
                && (TextUtils.isEmpty(startPayEntity.currency) || TextUtils.isEmpty(startPayEntity.countryCode))) {
            startPayCallBack.onPayFail(107,
                    startPayEntity == null ? null : buildOrderEntity(startPayEntity, statisticsEntity));
            return false;
        }

        //payMode 只允许 MODE_BOTH、MODE_PAYNICORN、MODE_SMS
        if (((PaySDKManager.MODE_BOTH != startPayEntity.payMode) && (PaySDKManager.MODE_PAYNICORN != startPayEntity.payMode))
                && PaySDKManager.MODE_SMS != startPayEntity.payMode) {
            startPayCallBack.onPayFail(107,
                    startPayEntity == null ? null : buildOrderEntity(startPayEntity, statisticsEntity));
            return false;
        }
        return true;
    }

    /**
     * Reads the tran_pay_sdk_version meta-data; if the package lookup fails the result stays
     * empty.
     */
    private static String readSdkVersion(Context context) {//示例 1.1.0
        String version = "";
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai != null && ai.metaData != null) {
                version = (String) ai.metaData.get("tran_pay_sdk_version");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Either argument may be null; a null statisticsEntity leaves the platform order number unset.
     */
    private OrderEntity buildOrderEntity(StartPayEntity startPayEntity, StatisticsEntity statisticsEntity) {
        OrderEntity orderEntity = new OrderEntity();
        if (statisticsEntity != null) {
            orderEntity.orderNum = statisticsEntity.orderNum;
        }
        if (startPayEntity != null) {
            orderEntity.cpOrderNum = startPayEntity.orderNum;
            orderEntity.payMode = startPayEntity.payMode;
            orderEntity.netPaySp = startPayEntity.netPaySp;
        }
        return orderEntity;
    }

    /**
     * Used before a platform order number exists, as in the not-initialised failure.
     */
    private OrderEntity buildCpOrderEntity(StartPayEntity startPayEntity) {
        return buildOrderEntity(startPayEntity, null);
    }

    /**
     * A negative maxPayingOrder turns tracking off. Storing the order with count 0 makes it count
     * toward isPayingOrderLimit and lets pollPayingOrders re-query it. On API 23 and up the first
     * query waits until the main queue is idle; returning false removes the idle handler after one
     * run.
     */
    private void schedulePayingQuery(final String orderNum, final StatisticsEntity statisticsEntity) {
        if (GlobalCache.getInstance().maxPayingOrder < 0) {
            return;
        }
        PayOrderSpUtils.get().putInt(orderNum, 0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            MessageQueue.IdleHandler idleHandler = new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    queryPayingOrder(orderNum, statisticsEntity);
                    return false;
                }
            };
            MessageQueue queue = Looper.getMainLooper().getQueue();
            queue.addIdleHandler(idleHandler);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    queryPayingOrder(orderNum, statisticsEntity);
                }
            });
        }
    }

    /**
     * The customer id, or the app id when there is no customer id, is sent in the apId slot of the
     * query. A success removes the tracked order. An error or a paying result adds 1 to its
     * counter. A failure also removes the tracked order, which stops polling.
     */
    private void queryPayingOrder(final String orderNum, final StatisticsEntity statisticsEntity) {
        // Every outcome below updates only the stored counter or removes the entry; nothing is
        // reported back to the caller of startPay.
        final PayOrderSpUtils spUtils = PayOrderSpUtils.get();
        String userid;
        if (TextUtils.isEmpty(statisticsEntity.custid)) {
            userid = statisticsEntity.appid;
        } else {
            userid = statisticsEntity.custid;
        }
        // Non-strict and non-subscription, so a paying order reaches onPaying and raises the
        // counter instead of failing.
        getsInstance().queryOrderStatus(orderNum, statisticsEntity.apikey, statisticsEntity.cpid, userid, new OrderQuery() {
            @Override
            public void onSuccess(OrderResultEntity orderResultEntity) {
                PaySDKLogUtil.logI("payingoder", "handlePayingOrder onSucces order:" + orderNum);
                spUtils.remove(orderNum);
            }

            @Override
            public void orderError(OrderResultEntity orderResultEntity, String code, String errorMsg) {
                int count = spUtils.getInt(orderNum, 0);
                count += 1;
                PaySDKLogUtil.logI("payingoder", "handlePayingOrder orderError order:" + orderNum + " count:" + count);
                spUtils.putInt(orderNum, count);
            }

            @Override
            public void onPaying(OrderResultEntity orderResultEntity) {
                int count = spUtils.getInt(orderNum, 0);
                count += 1;
                PaySDKLogUtil.logI("payingoder", "handlePayingOrder onPaying order:" + orderNum + " count:" + count);
                spUtils.putInt(orderNum, count);
            }

            @Override
            public void orderFail(OrderResultEntity orderResultEntity) {
                PaySDKLogUtil.logI("payingoder", "handlePayingOrder orderFail order:" + orderNum);
                // A failed order is removed, so it is never queried again and no longer counts
                // toward the paying-order limit.
                spUtils.remove(orderNum);
            }
        }, false, false);
    }

    /**
     * Re-queries every tracked order whose counter is below 5, but only while the network is
     * connected. Example: an order still paying after five polls reaches count 5 and is removed
     * at the next poll.
     */
    private void pollPayingOrders(final StatisticsEntity statisticsEntity) {
        // Does nothing offline, so counters grow only on real query attempts.
        Context context = GlobalCache.getInstance().mContext;
        boolean netConnected = NetworkUtils.isNetConnected(context);
        if (!netConnected) {
            return;
        }
        // getAll returns a snapshot; entries removed by the queries below do not disturb this
        // loop.
        Map<String, ?> all = PayOrderSpUtils.get().getAll();
        if (all == null) {
            return;
        }
        final Runnable task = new Runnable() {
            @Override
            public void run() {
                PaySDKLogUtil.logI("payingoder", "pollingQueryOrder size:" + all.size());
                for (String orderNum : all.keySet()) {
                    Object o = all.get(orderNum);
                    // Only Integer values are order counters; the boolean new-user flag kept in
                    // the same store is skipped.
                    if (o instanceof Integer) {
                        Integer count = (Integer) o;
                        if (count < 5) {
                            queryPayingOrder(orderNum, statisticsEntity);
                        } else {
                            PaySDKLogUtil.logI("payingoder", "pollingQueryOrder exceeding times order:" + orderNum);
                            PayOrderSpUtils.get().remove(orderNum);
                        }
                    }
                }
            }
        };
        // Deferred in the same way as schedulePayingQuery so the queries do not delay the pay
        // flow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            MessageQueue.IdleHandler idleHandler = new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    task.run();
                    return false;
                }
            };
            MessageQueue queue = Looper.getMainLooper().getQueue();
            queue.addIdleHandler(idleHandler);
        } else {
            mainHandler.post(task);
        }
    }

    /**
     * The limit counts every order in PayOrderSpUtils. With maxPayingOrder 0 this always returns
     * true, and with a negative value it always returns false. Example: max 3 and 3 stored orders
     * gives true, and getAllSPinfos then drops SMS.
     */
    public static boolean isPayingOrderLimit() {
        if (GlobalCache.getInstance().maxPayingOrder < 0) {
            return false;
        }
        Map<String, ?> all = PayOrderSpUtils.get().getAll();
        if (all == null) {
            return false;
        }
        // The new-user flag shares the store, so it is not counted. Example: two orders plus the
        // flag gives size 2.
        int size = all.containsKey(PayOrderSpUtils.KEY_NEW_USER) ? all.size() - 1 : all.size();
        if (size >= GlobalCache.getInstance().maxPayingOrder) {
            return true;
        }
        return false;
    }

    /**
     * Refreshes cancel reasons at most once per 24 hours (86400000 ms); Math.abs also forces a
     * refresh when the clock has moved back. Offline it returns at once, so not even the cache is
     * applied. A non-200 reply or a network failure leaves the timestamp unchanged, so the next
     * init tries again.
     */
    private void syncPayReasons(final Context context) {
        boolean netConnected = NetworkUtils.isNetConnected(context);
        if (!netConnected) {
            return;
        }
        long lastRequestTime = SPUtils.getParam(context, "REASON_UPDATE_TIME", 0L);
        final String cacheReason = SPUtils.getParam(context, "paysdk_reason_content", "REASON_CONTENT", "");
        if (Math.abs(System.currentTimeMillis() - lastRequestTime) > 86400000) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("cpId", GlobalCache.getInstance().cpId);
                jsonObject.put("apiKey", GlobalCache.getInstance().apiKey);
                // The custom key, when set, takes the apId slot of the request.
                jsonObject.put("apId", TextUtils.isEmpty(GlobalCache.getInstance().customApiKey) ?
                        GlobalCache.getInstance().apId : GlobalCache.getInstance().customApiKey);
                jsonObject.put("lan", Locale.getDefault().getLanguage());
            } catch (Exception e) {
                e.printStackTrace();
            }
            NetClient.requestPost(ApiConsts.URL_LOCALSTORE_REASON_URL, jsonObject.toString(), new ObjectCallBack<ReasonListRsp>() {
                @Override
                public void onResponse(Call call, ReasonListRsp response) {
                    if (TextUtils.equals(response.code, "200")) {
                        // On success the time is stamped first; a list equal to the cache leaves
                        // the activities' flags untouched for this call.
                        if (response.reasons != null && response.reasons.size() > 0) {
                            String jsonStr = PayUtil.toJson(response.reasons);
                            SPUtils.setParam(context, "REASON_UPDATE_TIME", System.currentTimeMillis());
                            if (TextUtils.equals(cacheReason, jsonStr) || TextUtils.isEmpty(jsonStr)) {
                                return;
                            }
                            SPUtils.setParam(context, "paysdk_reason_content", "REASON_CONTENT", jsonStr);
                            LocalStoreActivity.setCancelReasons(response.reasons);
                            LocalStoreActivity.setShowCancelDialog(true);
                            if (PayUtil.HORIZONTAL_SCREEN) {
                                HLocalStoreActivity.setCustomCancelReasons(response.reasons);
                                HLocalStoreActivity.setCancelDialogEnabled(true);
                            }
                        } else {//前置：判断控制UI的数据是置空还是非空
                            // An empty list is stored as the "empty" marker, so later cached runs
                            // keep the cancel dialog off without a request.
                            SPUtils.setParam(context, "REASON_UPDATE_TIME", System.currentTimeMillis());
                            SPUtils.setParam(context, "paysdk_reason_content", "REASON_CONTENT", "empty");
                            LocalStoreActivity.setShowCancelDialog(false);
                            if (PayUtil.HORIZONTAL_SCREEN) {
                                HLocalStoreActivity.setCancelDialogEnabled(false);
                            }
                        }
                    }

                }

                @Override
                public void onFailure(Call call, int errorId, String msg) {
                }
            });
        } else {
            try {
                // Within the 24-hour window the cache decides: the marker disables the dialog,
                // stored reasons enable it, and no cache at all leaves the flags unchanged. A
                // cache that fails to parse is ignored by the catch.
                if (TextUtils.equals(cacheReason, "empty")) {//前置：判断控制UI的数据是置空还是非空
                    LocalStoreActivity.setShowCancelDialog(false);
                    if (PayUtil.HORIZONTAL_SCREEN) {
                        HLocalStoreActivity.setCancelDialogEnabled(false);
                    }
                } else if (!TextUtils.isEmpty(cacheReason)) {
                    ArrayList<ReasonListRsp.ReasonInfo> cacheInfo = (ArrayList<ReasonListRsp.ReasonInfo>) PayUtil.fromJson(cacheReason, new TypeToken<ArrayList<ReasonListRsp.ReasonInfo>>() {}.getType());
                    if (cacheInfo != null && !cacheInfo.isEmpty()) {
                        LocalStoreActivity.setCancelReasons(cacheInfo);
                        if (PayUtil.HORIZONTAL_SCREEN) {
                            HLocalStoreActivity.setCustomCancelReasons(cacheInfo);
                        }
                    }
                    LocalStoreActivity.setShowCancelDialog(true);
                    if (PayUtil.HORIZONTAL_SCREEN) {
                        HLocalStoreActivity.setCancelDialogEnabled(true);
                    }
                }
            } catch (Throwable ignored) {}
        }
    }

    /**
     * Login is only initialised when a login route yields an instance.
     */
    private void initLogin(Context context) {
        boolean supportLogin = loadLoginModule();
        if (!supportLogin) {
            PaySDKLogUtil.logI("NovaPay", "不支持login moudle");
            return;
        }
        if (loginMethod != null) {
            loginMethod.init(context);
        }
    }

    /**
     * The route key's middle segment, between the first and last slash, names the kind:
     * "/login/main" gives "login". The first login class that instantiates wins; one that fails is
     * skipped and the search continues.
     */
    private boolean loadLoginModule() {
        Map<String, String> routes = MRouter.getInstance().getRoutes();
        if (routes != null && routes.size() > 0) {
            for (Map.Entry<String, String> entry : routes.entrySet()) {
                String k = entry.getKey();
                String v = entry.getValue();
                String subK = k.substring(k.indexOf("/") + 1, k.lastIndexOf("/"));
                if (subK.equals("login")) {
                    try {
                        loginMethod = (BaseLogin) Class.forName(v).newInstance();
                        return true;
                    } catch (Exception e) {
                    }
                }
            }
        }
        return false;
    }

    /**
     * Runs once: a non-empty map returns at once. Routes whose middle segment is "pay" are
     * instantiated and keyed by getPayType, so a later route of the same type replaces an earlier
     * one; failures are logged and skipped.
     */
    private void loadPayMethods() {
        if (payMethodMap != null && payMethodMap.size() > 0) {
            return;
        }
        Map<String, String> routes = MRouter.getInstance().getRoutes();
        if (routes != null && routes.size() > 0) {
            for (Map.Entry<String, String> entry : routes.entrySet()) {
                String k = entry.getKey();
                String v = entry.getValue();
                String subK = k.substring(k.indexOf("/") + 1, k.lastIndexOf("/"));
                Log.e("dev--->", " k:" + k + "_V" + v);
                try {
                    if (subK.equals("pay")) {
                        PayMethod mPayMethod = (PayMethod) Class.forName(v).newInstance();
                        payMethodMap.put(mPayMethod.getPayType(), mPayMethod);
                    }
                } catch (Exception e) {
                    PaySDKLogUtil.logI("NovaPay", "login--" + e.getMessage());
                }
            }
        }
        // Recomputed even on a failed load, so it is false when no SMS method exists.
        PayMethod smsMethod = payMethodMap.get(PaySDKManager.MODE_SMS);
        smsMethodAvailable = (smsMethod != null);
        Log.e("dev--->", "mPayMethodMap.size:" + payMethodMap.size());
    }

    /**
     * Takes each entity's first price as its low end and its last as its high end. Zero means
     * unset, so a real zero price is overwritten by the next value. Example: [1, 5] and [2, 10]
     * give min 1 and max 10. The result is stored only if country data exists.
     */
    private void computeSmsPriceRange(List<SupportPayInfoEntity> smsEntities) {
        double minAmount = 0;
        double maxAmount = 0;
        if (smsEntities != null && smsEntities.size() > 0) {
            for (int i = 0; i < smsEntities.size(); i++) {
                SupportPayInfoEntity entity = smsEntities.get(i);
                if (entity != null) {
                    List<PriceEntity> priceEntities = entity.priceEntities;
                    if (priceEntities != null && priceEntities.size() > 0) {
                        PriceEntity min = priceEntities.get(0);
                        if (min != null) {
                            double amount = min.price;
                            if (minAmount == 0 || minAmount > amount) {
                                minAmount = amount;
                            }
                        }
                        PriceEntity max = priceEntities.get(priceEntities.size() - 1);
                        if (max != null) {
                            double amount = max.price;
                            if (maxAmount == 0 || maxAmount < amount) {
                                maxAmount = amount;
                            }
                        }
                    }
                }
            }
        }
        if (GlobalCache.getInstance().countryCurrencyData != null) {
            GlobalCache.getInstance().countryCurrencyData.smsMinAmount = minAmount;
            GlobalCache.getInstance().countryCurrencyData.smsMaxAmount = maxAmount;
        }
    }

    /**
     * Picks a random entity, then a random price in it; any null or empty step leaves 0.
     */
    private void pickRandomSmsAmount(List<SupportPayInfoEntity> smsEntities) {
        double randomAmount = 0;
        if (smsEntities != null && smsEntities.size() > 0) {
            Random random = new Random();
            int i = random.nextInt(smsEntities.size());
            SupportPayInfoEntity entity = smsEntities.get(i);
            if (entity != null) {
                List<PriceEntity> priceEntities = entity.priceEntities;
                if (priceEntities != null && priceEntities.size() > 0) {
                    int index = random.nextInt(priceEntities.size());
                    PriceEntity price = priceEntities.get(index);
                    if (price != null) {
                        double amount = price.price;
                        randomAmount = amount;
                    }
                }
            }
        }
        if (GlobalCache.getInstance().countryCurrencyData != null) {
            GlobalCache.getInstance().countryCurrencyData.smsRandomAmount = randomAmount;
        }
    }

    /**
     * The key code with the highest recommendThreshold wins, and ties go to the lower price.
     * Example: price 5 threshold 3, price 2 threshold 3, price 8 threshold 4 gives 8. With no key
     * codes optimalPrice stays 0 and the lowest first price is used instead.
     */
    private void computeOptimalSmsAmount(List<SupportPayInfoEntity> smsEntities) {
        double minAmount = 0;
        double optimalPrice = 0;
        int recommendRate = -1;
        if (smsEntities != null && smsEntities.size() > 0) {
            for (int i = 0; i < smsEntities.size(); i++) {
                SupportPayInfoEntity entity = smsEntities.get(i);
                List<PriceEntity> priceEntities = entity.priceEntities;
                if (priceEntities != null && priceEntities.size() > 0) {
                    for (int j = 0; j < priceEntities.size(); j++) {
                        PriceEntity priceEntity = priceEntities.get(j);
                        if (priceEntity != null) {
                            List<KeyCode> keyCodes = priceEntity.keyCodes;
                            if (keyCodes != null && keyCodes.size() > 0) {
                                for (int k = 0; k < keyCodes.size(); k++) {
                                    KeyCode keyCode = keyCodes.get(k);
                                    if (keyCode != null) {
                                        if (recommendRate == -1) {
                                            recommendRate = keyCode.recommendThreshold;
                                            optimalPrice = priceEntity.price;
                                        } else {
                                            //比较最小价格
                                            int newRecommendRate = keyCode.recommendThreshold;
                                            if (recommendRate == newRecommendRate) {
                                                double price = priceEntity.price;
                                                if (optimalPrice > price) {
                                                    optimalPrice = price;
                                                }
                                            } else if (recommendRate < newRecommendRate) { //取较大的recommendRate
                                                recommendRate = newRecommendRate;
                                                optimalPrice = priceEntity.price;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    PriceEntity min = priceEntities.get(0);
                    if (min != null) {
                        double amount = min.price;
                        if (minAmount == 0 || minAmount > amount) {
                            minAmount = amount;
                        }
                    }

                }
            }
        }
        if (optimalPrice != 0) {
            minAmount = optimalPrice;
        }
        if (GlobalCache.getInstance().countryCurrencyData != null) {
            GlobalCache.getInstance().countryCurrencyData.smsOptimalAmount = minAmount;
        }
    }

    /**
     * Uses the same middle-segment rule as the loaders and looks for "account".
     */
    private boolean isAccountSupported() {
        Map<String, String> routes = MRouter.getInstance().getRoutes();
        Log.e("novapay", "isSupportAccount--routes:" + routes.size());
        if (routes != null && routes.size() > 0) {
            for (Map.Entry<String, String> entry : routes.entrySet()) {
                String k = entry.getKey();
                String subK = k.substring(k.indexOf("/") + 1, k.lastIndexOf("/"));
                Log.e("novapay", "isSupportAccount--k:" + k);
                Log.e("novapay", "isSupportAccount--subk:" + subK);
                if (subK.equals("account")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only logs whether the account class resolves; it changes no state.
     */
    final void checkAccountClass() {
        Class accountInfoManagerClass = null;
        try {
            accountInfoManagerClass = Class.forName("com.transsion.pay.paysdk.account.AccountInfoManager");
            if (accountInfoManagerClass != null) {
                PaySDKLogUtil.logE("", "反射 AccountInfoManager：" + accountInfoManagerClass.getName());
            } else {
                PaySDKLogUtil.logE("", "反射 AccountInfoManager == null");
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
    /***************初始化/订单相关配置信息***************/

    /*******************pub*******************/
    public List<SupportPayInfoEntity> getSupportSmSAndOnlinePayEntities() {
        // Combines every method's entities in map order; methods returning null add nothing, so
        // the result may be empty but never null.
        List list = new ArrayList<>();
        for (Map.Entry<Integer, PayMethod> entry : payMethodMap.entrySet()) {
            PayMethod method = entry.getValue();
            List<SupportPayInfoEntity> entities = null;
            if (method != null) {
                entities = method.getSupportPayEntities();
            }
            if (entities != null) {
                list.addAll(entities);
            }
        }
        return list;
    }

    /**
     * Returns null when no SMS method is loaded.
     */
    public List<SupportPayInfoEntity> getSupportSmSPayEntities() {
        PayMethod method = payMethodMap.get(MODE_SMS);
        if (method != null) {
            return method.getSupportPayEntities();
        }
        return null;
    }

    public void setStatisticsSynchroListener(StatisticsSynchroListener statisticsSynchroListener) {
        // The listener is static, so it applies to all statistics reports.
        PaySDKStatistics.statisticsSynchroListener = statisticsSynchroListener;
    }

    //获取授权码；未集成 account 模块时跳转 AuthcodeActivity
    public void getAuthCode(Activity activity, PaynicornAuthListener listener) {
        // The routes are checked on every call; without an account route the listener is kept here
        // and AuthcodeActivity is started instead.
        boolean isSupportAccount = isAccountSupported();
        if (!isSupportAccount) {
            mOauthListener = listener;
            Intent intent = new Intent(activity, AuthcodeActivity.class);
            activity.startActivity(intent);
        } else {
            AccountInfoManager.getInstance().getAuthCode(activity, listener);
        }
    }

    /**
     * 登出<br>
     */
    public void payLogout(Context context) {
        AccountInfoManager.getInstance().paynicornLogout(context);
    }

    /**
     * 设置授权码信息监听，需集成 account 模块<br>
     */
    public void setAuthCodeInfoListener(GetAuthCodeInfoListener listener) {
        // Consts.isSupportAccount is set by initSdk, so this returns early before initialisation.
        if (!Consts.isSupportAccount) {
            PaySDKLogUtil.logI("NovaPay", "不支持 account moudle");
            return;
        }
        AccountInfoManager.getAuthCodeInfoListener = listener;
    }

    /**
     * 使用后台返回的authcode登陆<br>
     */
    public void authCodeLogin(Activity activity, AuthCodeLoginBean bean, AuthcodeLoginResultListener listener) {
        if (!Consts.isSupportAccount) {
            PaySDKLogUtil.logI("NovaPay", "不支持 account moudle");
            // The caller always gets a result; without the account module it is an empty response,
            // delivered synchronously.
            listener.authResult(new AuthCodeRsp());
            return;
        }
        AccountInfoManager.getInstance().authCodeLogin(activity, bean, listener);
    }
    /*******************pub*******************/


    /*******************action*******************/
    public void setCustomApiKey(String custApiKey) {
        // An empty value keeps the previous one. Otherwise exactly seven digits are required:
        // "1234567" is stored and "12345a7" throws.
        if (TextUtils.isEmpty(custApiKey)) {
            return;
        }
        if (custApiKey.length() == 7 && TextUtils.isDigitsOnly(custApiKey)) {
            GlobalCache.getInstance().customApiKey = custApiKey;
        } else {
            throw new RuntimeException("custApiKey must be 7 digits");
        }
    }

    public void setSmsMaxPayingCount(int maxCount) {
        // A negative value turns paying-order tracking and the limit off; 0 makes the limit always
        // reached, so SMS options are dropped.
        GlobalCache.getInstance().maxPayingOrder = maxCount;
    }

    public void runMainThead(Runnable runnable) {
        // Runs inline on the main thread, otherwise posts through mainHandler.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public void initPaynicornPay(Context context, String apId, String cpId, String apiKey, String virtualCurrency, boolean isAuthCodeLogin) {
        // Stored before init so the pay methods can read them; init results are discarded by the
        // empty callback.
        GlobalCache.getInstance().virtualCurrency = virtualCurrency;
        GlobalCache.getInstance().isAuthCodeLogin = isAuthCodeLogin;
        initAriesPay(context, apId, cpId, apiKey, new InitResultCallBack() {
            @Override
            public void onSuccess(List<SupportPayInfoEntity> payEntities, boolean hasSpInfo, CountryCurrencyData data) {

            }

            @Override
            public void onFail(int errorCode) {

            }
        });
    }

    public void initAriesPay(Context context, String apId, String cpId, String apiKey, InitResultCallBack resultCallBack) {
        // Defaults: empty district channel, MODE_BOTH and synchronous pay configuration.
        initAriesPay(context, DEFAULT_DISTRICT_CHANNEL_PACKAGE, apId, cpId, apiKey, MODE_BOTH, true, resultCallBack);
    }

    public void initAriesPay(Context context, String apId, String cpId, String apiKey, boolean syncPayCofigure, InitResultCallBack resultCallBack) {
        initAriesPay(context, DEFAULT_DISTRICT_CHANNEL_PACKAGE, apId, cpId, apiKey, MODE_BOTH, syncPayCofigure, resultCallBack);
    }

    public void initAriesPay(Context context, String apId, String cpId, String apiKey, int mode, InitResultCallBack resultCallBack) {
        initAriesPay(context, DEFAULT_DISTRICT_CHANNEL_PACKAGE, apId, cpId, apiKey, mode, true, resultCallBack);
    }

    public void initAriesPay(Context context, String apId, String cpId, String apiKey, String districtChannel, InitResultCallBack resultCallBack) {
        initAriesPay(context, districtChannel, apId, cpId, apiKey, MODE_BOTH, true, resultCallBack);
    }

    /**
     * 初始化支付，mode 为 MODE_PAYNICORN / MODE_SMS / MODE_BOTH
     */
    public synchronized void initAriesPay(Context context, String districtChannel, String apId, String cpId, String apiKey,
                                          int mode, boolean syncPayCofigure, final InitResultCallBack resultCallBack) {
        // The lock covers only starting the work; the callbacks run later on other paths without
        // it.
        final long currentTimeMillis = System.currentTimeMillis();
        // A throttled call returns without calling resultCallBack at all.
        boolean isFastForInit = isInitThrottled();
        if (isFastForInit) {
            return;
        }
        // Kept as the application context and never replaced once set.
        if (GlobalCache.getInstance().mContext == null) {
            GlobalCache.getInstance().mContext = GlobalCache.getApplicationContext(context);
        }
        PaySDKLogUtil.logI("NovaPay", "initAriesPay:a:" + apId + ",c:" + cpId + ",k:" + apiKey);
        // The stored data is uploaded only when an SMS method is loaded and the mode can use SMS.
        if (smsMethodAvailable && (mode != MODE_PAYNICORN)) {
            UploadDataHelp.getInstance().upLoadDbData();
        }
        // Already initialised: reports the current entities at once. hasSpInfo here checks only
        // that countrySpInfo exists, while the full path also needs at least one spInfo.
        if (hasApId()) {
            runMainThead(new Runnable() {
                @Override
                public void run() {
                    resultCallBack.onSuccess(getSupportSmSAndOnlinePayEntities(),
                            GlobalCache.getInstance().countrySpInfo == null ? false : true,
                            GlobalCache.getInstance().countryCurrencyData);
                }
            });
        } else {
            runWithPhonePermission(context, mode, new Runnable() {
                @Override
                public void run() {
                    PaySDKLogUtil.logI("NovaPay", "initPre DONE:" + (System.currentTimeMillis() - currentTimeMillis));
                    // initSdk must run before initPayData because it sets appContext and
                    // countryLoader, which initPayData uses.
                    initSdk();
                    PaySDKManager pay = PaySDKManager.this;
                    // Expects two results for MODE_BOTH and one otherwise.
                    pay.initPayData(context, districtChannel, apId, cpId, apiKey, syncPayCofigure, new ResultAggregator<Integer>(mode == PaySDKManager.MODE_BOTH ? pay.payModeList.size() : 1) {
                        @Override
                        public void onComplete(boolean success) {
                            PaySDKLogUtil.logI("NovaPay", "initAriesData onFinish DONE:" + (System.currentTimeMillis() - currentTimeMillis));
                            PaySDKManager.this.runMainThead(new Runnable() {
                                @Override
                                public void run() {
                                    // Set on both outcomes, so startPay stops answering 118 even
                                    // after a failed init.
                                    PaySDKManager.this.isInit = true;
                                    List<SupportPayInfoEntity> supportPayInfoEntities = null;
                                    if (success) {
                                        supportPayInfoEntities = getSupportSmSAndOnlinePayEntities();
                                        // Any exception in the logging or SMS calculations is
                                        // swallowed, so success is still reported, possibly with
                                        // some SMS figures not written.
                                        try {
                                            PaySDKLogUtil.logI("NovaPay", "initAriesData main DONE:" + (System.currentTimeMillis() - currentTimeMillis));
                                            if (supportPayInfoEntities != null) {
                                                for (SupportPayInfoEntity currentSMSInfo : supportPayInfoEntities) {
                                                    List<PriceEntity> priceEntities = currentSMSInfo.priceEntities;
                                                    for (PriceEntity SMSInfo : priceEntities) {
                                                        PaySDKLogUtil.logI("NovaPay", "initSuccess-currentSMSInfo-SMSInfo:" + SMSInfo.price
                                                                + " " + SMSInfo.currency + "mode:" + SMSInfo.mode);
                                                    }
                                                }
                                                // Only SMS entities feed the range, random and
                                                // optimal amounts, which are all stored on
                                                // GlobalCache.countryCurrencyData.
                                                List<SupportPayInfoEntity> smsEntities = new ArrayList<>();
                                                for (SupportPayInfoEntity entity : supportPayInfoEntities) {
                                                    if (entity.isSmsMode()) {
                                                        smsEntities.add(entity);
                                                    }
                                                }
                                                if (smsEntities.size() > 0) {
                                                    computeSmsPriceRange(smsEntities); //计算可支持短信支付的价格区间
                                                    pickRandomSmsAmount(smsEntities);  //随机选择一个短信可以支付的价格
                                                    computeOptimalSmsAmount(smsEntities);

                                                }
                                            }
                                        } catch (Exception e) {
                                        }
                                        // 1000 is the init result reported for success; failures
                                        // report the aggregator's code.
                                        PaySDKManager.this.reportInit(1000);
                                        if (supportPayInfoEntities == null) {
                                            supportPayInfoEntities = new ArrayList<>();
                                        }
                                        // hasSpInfo is true only when countrySpInfo holds at least
                                        // one spInfo.
                                        resultCallBack.onSuccess(supportPayInfoEntities,
                                                GlobalCache.getInstance().countrySpInfo == null
                                                        || GlobalCache.getInstance().countrySpInfo.spInfos.size() <= 0 ? false : true,
                                                GlobalCache.getInstance().countryCurrencyData);
                                    } else {
                                        int errorCode = getResult();
                                        PaySDKLogUtil.logI("NovaPay", "initFail:" + errorCode);
                                        PaySDKManager.this.reportInit(errorCode);
                                        resultCallBack.onFail(errorCode);
                                    }
                                }
                            });
                        }
                    }, mode);
                }
            });
        }
    }

    /**
     * Prices in the virtual currency AHA are first turned into US dollars, at
     * Consts.VIRTUAL_CURRENCY_AHA_RATE AHA to the dollar, and then converted as convertUsdToLocal
     * does. Used by PayResultActivity for the gift card's local value.
     */
    public void convertVirtualToLocal(Context context, List<ConvertPriceInfo> priceEntities, final CurrencyConvertCallBack convertCallBack) {
        // Changes usdPrice on the caller's own objects; entries in other virtual currencies keep
        // their existing usdPrice.
        if (priceEntities != null) {
            for (ConvertPriceInfo priceInfo : priceEntities) {
                if (Consts.VIRTUAL_CURRENCY_AHA.equals(priceInfo.virtualCurrency)) {
                    priceInfo.usdPrice = priceInfo.virtualPrice / Consts.VIRTUAL_CURRENCY_AHA_RATE;
                }
            }
        }
        convertUsdToLocal(context, priceEntities, convertCallBack);
    }

    public void convertUsdToLocal(Context context, List<ConvertPriceInfo> priceEntities, final CurrencyConvertCallBack convertCallBack) {
        // With cached data the callback runs synchronously on the calling thread; otherwise it
        // runs when the load finishes.
        if (GlobalCache.getInstance().countryCurrencyData != null) {
            List<CurrencyConvertResultEntity> results = convertPrices(priceEntities, GlobalCache.getInstance().countryCurrencyData);
            reportConvert(true);
            convertCallBack.convertResult(results);
            return;
        }
        if (GlobalCache.getInstance().mContext == null) {
            GlobalCache.getInstance().mContext = GlobalCache.getApplicationContext(context);
        }
        if (countryLoader == null) {
            countryLoader = new CountryCurrencyHelper();
        }
        countryLoader.loadCountryCurrency(context, new CountryCurrencyHelper.CountryCurrencyCallback() {
            @Override
            public void onCountryCurrencyLoaded(CountryCurrencyData currencyData) {
                // Loaded data is cached only if nothing was stored meanwhile; a null load gives an
                // empty list and a failure report.
                if (GlobalCache.getInstance().countryCurrencyData == null) {
                    GlobalCache.getInstance().countryCurrencyData = currencyData;
                }
                if (currencyData == null) {
                    reportConvert(false);
                    convertCallBack.convertResult(new ArrayList<CurrencyConvertResultEntity>());
                    return;
                }
                List<CurrencyConvertResultEntity> results = convertPrices(priceEntities, currencyData);
                reportConvert(true);
                convertCallBack.convertResult(results);
            }
        });
    }

    /**
     * The apId sent is GlobalCache's, not a parameter. Code "0000" with subStatus "sub" gives
     * callback 0; any other reply gives 1 with the server message; bad JSON or missing fields give
     * queryError 100, and network failures pass the error id.
     */
    public void queryPhoneSubStatus(final String areaCode, final String pNum, String apiKey, String cpId, @NonNull final PhoneSubQuery query) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("areaCode", areaCode);
            obj.put("apId", GlobalCache.getInstance().getApid());
            obj.put("cpId", cpId);
            obj.put("apiKey", apiKey);
            obj.put("pNum", pNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
        NetClient.requestPost(ApiConsts.URL_PHONE_SUB_QUERY, obj.toString(), new ObjectCallBack<String>() {
            @Override
            public void onResponse(Call call, String rsp) {
                try {
                    JSONObject object = new JSONObject(rsp);
                    String status = object.getString("code");
                    String message = object.getString("message");
                    String subStatus = object.getString("subStatus");
                    if (status.equals("0000") && TextUtils.equals("sub", subStatus)) {
                        query.callback(0, null);
                    } else {
                        query.callback(1, message);
                    }
                } catch (Throwable throwable) {
                    query.queryError(100, throwable.getMessage());
                }

            }

            @Override
            public void onFailure(Call call, int errorId, String msg) {
                query.queryError(errorId, msg);
            }
        });
    }

    public void queryOrderStatus(final String orderNum, final String apiKey, String cpId, OrderQuery orderQuery) {
        // Non-strict, one-time order query with the cached apId.
        queryOrderStatus(orderNum, apiKey, cpId, GlobalCache.getInstance().getApid(), orderQuery, false, false);
    }

    /**
     * @param strict true 时支付中(status -1)的订单按失败(status 128)回调 orderFail
     * @param isSub  true 为查询随心付订阅订单 false为一次性支付
     */
    public void queryOrderStatus(final String orderNum, final String apiKey, String cpId, String apId, final OrderQuery orderQuery,
                                 boolean strict, boolean isSub) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("apId", apId);
            obj.put("cpId", cpId);
            obj.put("apiKey", apiKey);
            obj.put("orderNum", orderNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> header = new HashMap<String, String>();
        header.put("Content-type", "application/json");
        // isSub selects the subscription endpoint and also which extra fields are parsed below.
        String url = isSub ? ApiConsts.URL_PAYNICORN_SUB_ORDER_QUERY : ApiConsts.URL_PAYNICORN_ORDER_QUERY;
        NetClient.requestPost(url, obj.toString() , new ObjectCallBack<String>() {
            @Override
            public void onResponse(Call call, String response) {
                final OrderResultEntity oderResultEntity = new OrderResultEntity();
                oderResultEntity.orderNum = orderNum;
                PaySDKLogUtil.logI("MainActivity", "queryOrderStatus response:" + response);
                try {
                    JSONObject object = new JSONObject(response);
                    String code = object.getString("code");
                    String message = object.getString("message");
                    // Any server code other than "0000" goes to orderError with that code and
                    // message.
                    if (!code.equals("0000")) {
                        PaySDKLogUtil.logI("MainActivity", "queryOrderStatus error2:" + response);
                        orderQuery.orderError(oderResultEntity, code, message);
                        return;
                    }
                    oderResultEntity.message = message;
                    // Extra fields are optional: missing ones keep their defaults and parsing goes
                    // on.
                    try {
                        if (isSub) {
                            oderResultEntity.txnNum = object.getString("txnNum");
                            oderResultEntity.subscriptionTime = object.getLong("subscriptionTime");
                            oderResultEntity.unSubscriptionTime = object.getLong("unSubscriptionTime");
                            oderResultEntity.deductionCount = object.getInt("deductionCount");
                            oderResultEntity.lastDeductionTime = object.getLong("lastDeductionTime");
                        } else {
                            oderResultEntity.txnType = object.getString("txnType");
                            oderResultEntity.payMethod = object.getString("payMethod");
                        }
                    } catch (Exception e) {
                    }
                    // A missing status keeps the entity's default value, which then goes through
                    // the same checks.
                    try {
                        oderResultEntity.status = object.getInt("status");
                    } catch (Exception e) {
                    }
                    try {
                        // Status 1 is success, -1 is paying (or fail with status 128 when strict),
                        // and every other value is a failure. An exception thrown by a callback is
                        // turned into orderError "500".
                        if (oderResultEntity.status == 1) {
                            orderQuery.onSuccess(oderResultEntity);
                        } else if (oderResultEntity.status == -1) {
                            if (strict) {
                                oderResultEntity.status = 128;
                                oderResultEntity.message = "pay fail strict";
                                orderQuery.orderFail(oderResultEntity);
                            } else {
                                orderQuery.onPaying(oderResultEntity);
                            }
                        } else {
                            orderQuery.orderFail(oderResultEntity);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        PaySDKLogUtil.logI("MainActivity", "queryOrderStatus exception:" + e.getMessage());
                        orderQuery.orderError(oderResultEntity, "500", "error");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    PaySDKLogUtil.logI("MainActivity", "queryOrderStatus exception:" + e.getMessage());
                    orderQuery.orderError(oderResultEntity, "500", "error");
                }
            }

            @Override
            public void onFailure(Call call, int errorId, String msg) {
                // Network failures report the error id as the code with the message "netError".
                OrderResultEntity orderResultEntity = new OrderResultEntity();
                orderResultEntity.orderNum = orderNum;
                orderQuery.orderError(orderResultEntity, String.valueOf(errorId), "netError");
            }
        });
    }

    public void queryOnlineSubOrderStatus(final String orderNum, final String apiKey, String cpId, OrderQuery orderQuery) {
        // Same query, sent to the subscription endpoint.
        queryOrderStatus(orderNum, apiKey, cpId, GlobalCache.getInstance().getApid(), orderQuery, false, true);
    }

    //返回平台订单号；参数为空或未初始化时返回 null
    public String startPay(final Activity activity, final StartPayEntity startPayEntity, final StartPayCallBack startPayCallBack) throws Exception {
        // A null entity returns null with no callback.
        if (startPayEntity == null) {
            return null;
        }
        // Before init completes the caller gets 118 on the UI thread and no platform order number.
        if (!isInit) {
            runOnUiThread(activity, new Runnable() {
                @Override
                public void run() {
                    startPayCallBack.onPayFail(118, buildCpOrderEntity(startPayEntity));
                }
            });
            return null;
        }

        // For one-time orders SMS disables rounding and online uses flag 0; MODE_BOTH keeps the
        // caller's adjustMode. applyServiceConfig may still overwrite it.
        if (startPayEntity.type != 1) {
            if (startPayEntity.payMode == PaySDKManager.MODE_SMS) {
                startPayEntity.adjustMode = -1;
            } else if (startPayEntity.payMode == PaySDKManager.MODE_PAYNICORN) {
                startPayEntity.adjustMode = 0;
            }
        }
        this.startPayEntity = startPayEntity;
        // Per-order ids win over the cached init ids when they are non-empty.
        String apId = TextUtils.isEmpty(startPayEntity.apId) ? GlobalCache.getInstance().apId : startPayEntity.apId;
        String cpId = TextUtils.isEmpty(startPayEntity.cpId) ? GlobalCache.getInstance().cpId : startPayEntity.cpId;
        String apiKey = TextUtils.isEmpty(startPayEntity.apiKey) ? GlobalCache.getInstance().apiKey : startPayEntity.apiKey;
        String customApiKey = TextUtils.isEmpty(startPayEntity.customApiKey) ? GlobalCache.getInstance().customApiKey : startPayEntity.customApiKey;
        final StatisticsEntity statisticsEntity = StatisticsEntity.createEntity(apId, cpId, apiKey, startPayEntity.amount, "",
                GlobalCache.getInstance().uniquePhoneTag);
        statisticsEntity.custid = customApiKey;

        // Kept for reportHomeClick together with startPayEntity above.
        this.statisticsEntity = statisticsEntity;
        // Virtual-currency orders skip server config, rounding, paying-order polling, parameter
        // checks and the amount check.
        if (!startPayEntity.isVirtualCurrency) {
            applyServiceConfig(startPayEntity);
            adjustAmount(startPayEntity);
            pollPayingOrders(statisticsEntity);
        }
        reportStartAllPay(startPayEntity, statisticsEntity);
        // checkPayParams has already called onPayFail with 107, so this branch only reports and
        // returns.
        boolean checkParamsResult = startPayEntity.isVirtualCurrency ? true : checkPayParams(activity, startPayEntity, statisticsEntity, startPayCallBack);
        if (!checkParamsResult) {
            reportPayResult(startPayEntity, statisticsEntity, 107, 0);
            return statisticsEntity.orderNum;
        }
        try {
            PaySDKLogUtil.logI("NovaPay", "startPay-payMode:" + startPayEntity.payMode + ",amount" + startPayEntity.amount
                    + ",country" + startPayEntity.countryCode + ",currency" + startPayEntity.currency
                    + ",netPaySp" + startPayEntity.netPaySp + ",payMethod:" + startPayEntity.payMethod);
        } catch (Exception e) {
        }
        // Reported as 121 while the caller receives 107.
        if (!startPayEntity.isVirtualCurrency && !hasValidMethod(startPayEntity)) {
            reportPayResult(startPayEntity, statisticsEntity, 121, 0);
            runOnUiThread(activity, new Runnable() {
                @Override
                public void run() {
                    startPayCallBack.onPayFail(107, buildOrderEntity(startPayEntity, statisticsEntity));
                }
            });
            return statisticsEntity.orderNum;
        }
        // Checked after validation, so rejected calls never move the throttle window; throttled
        // orders report 122 and the caller receives 117.
        boolean tooFast = isStartPayThrottled();
        if (tooFast) {
            reportPayResult(startPayEntity, statisticsEntity, 122, 0);
            runOnUiThread(activity, new Runnable() {
                @Override
                public void run() {
                    startPayCallBack.onPayFail(117, buildOrderEntity(startPayEntity, statisticsEntity));
                }
            });
            return statisticsEntity.orderNum;
        }
        final long currentTimeMillis = System.currentTimeMillis();
        // Wraps the caller's callback: started lets onOrderCreated fire once, and finished lets
        // only the first of payFail, onPaying and sendSmsSuccess reach the caller.
        RequestDataCallBack innerCallback = new RequestDataCallBack() {
            private boolean started;
            private boolean finished;

            /**
             * While showPayResultDialog is on (the default; the server's limit config and
             * setShowPayResultDialog turn it off), a failed or unknown (paying) result reaches the
             * caller through PayResultActivity, when the user closes that page.
             */
            private boolean showPayResult(int code, OrderEntity orderEntity) {
                if (!GlobalCache.getInstance().showPayResultDialog) {
                    return false;
                }
                PayResultActivity.start(activity, code, orderEntity, startPayCallBack);
                return true;
            }

            public void onStartPay(OrderEntity orderEntity) {
                if (started) {
                    return;
                }
                started = true;
                try {
                    PaySDKLogUtil.logI("NovaPay", "innerCallback onStartPay,cpOrderNum:" + orderEntity.cpOrderNum
                            + ",orderNum:" + orderEntity.orderNum);
                } catch (Exception e) {
                }
                // Called directly, on whatever thread the pay method uses.
                startPayCallBack.onOrderCreated(orderEntity);
            }

            @Override
            public void payFail(int m, OrderEntity orderEntity) {
                if (finished) {
                    return;
                }
                finished = true;
                // Clears the reference GlobalCache holds to this callback once the order has an
                // outcome.
                GlobalCache.getInstance().startPayCallBack = null;
                try {
                    PaySDKLogUtil.logI("NovaPay", "innerCallback payFail:" + m);
                } catch (Exception e) {
                }
                // A failure code of 0 is reported as 100, since 0 is the code reported for
                // success.
                reportPayResult(startPayEntity, statisticsEntity, m == 0 ? 100 : m, System.currentTimeMillis() - currentTimeMillis);
                // The page reads 0 and -1 as success and paying, so those failure codes go straight.
                if (m != 0 && m != -1 && showPayResult(m, orderEntity)) {
                    return;
                }
                startPayCallBack.onPayFail(m, orderEntity);
            }

            @Override
            public void onPaying(OrderEntity orderEntity) {
                // In strict mode paying becomes payFail 128, which applies the finished check and
                // may open the result page.
                if (mIsStrict) {
                    payFail(128, orderEntity);
                    return;
                }
                if (finished) {
                    return;
                }
                finished = true;
                GlobalCache.getInstance().startPayCallBack = null;
                try {
                    PaySDKLogUtil.logI("NovaPay", "innerCallback onPaying,cpOrderNum:" + orderEntity.cpOrderNum
                            + ",orderNum:" + orderEntity.orderNum);
                } catch (Exception e) {
                }
                reportPayResult(startPayEntity, statisticsEntity, -1, System.currentTimeMillis() - currentTimeMillis);
                if (showPayResult(-1, orderEntity)) {
                    return;
                }
                startPayCallBack.onPaying(orderEntity);
            }

            @Override
            public void sendSmsSuccess(OrderEntity orderEntity) {
                if (finished) {
                    return;
                }
                finished = true;
                GlobalCache.getInstance().startPayCallBack = null;
                // Only SMS orders are stored for later status polling.
                if (orderEntity.payMode == PaySDKManager.MODE_SMS) {
                    schedulePayingQuery(orderEntity.orderNum, statisticsEntity);
                }
                try {
                    PaySDKLogUtil.logI("NovaPay", "innerCallback paySuccess,cpOrderNum:" + orderEntity.cpOrderNum
                            + ",orderNum:" + orderEntity.orderNum);
                } catch (Exception e) {
                }
                reportPayResult(startPayEntity, statisticsEntity, 0, System.currentTimeMillis() - currentTimeMillis);
                startPayCallBack.onPaySuccess(orderEntity);
            }
        };
        // Published before dispatch and the sequence reset, so each method attempt below gets a
        // fresh seq starting from the reset.
        GlobalCache.getInstance().startPayCallBack = innerCallback;
        GlobalCache.resetSeq();
        final RequestDataCallBack finalInnerCallBack = innerCallback;

        // The platform order number and requested mode are stored for other components to read.
        GlobalCache.getInstance().orderNum = statisticsEntity.orderNum;
        int payMode = startPayEntity.payMode;
        GlobalCache.getInstance().payMode = payMode;
        if (startPayEntity.type != 1) {
            // The first method whose support returns sp info takes the order. ArrayMap keeps
            // entries ordered by key hash, so for these Integer keys MODE_PAYNICORN (0) is tried
            // before MODE_SMS (1).
            for (PayMethod method : payMethodMap.values()) {
                PaynicornSpInfo spInfo = method.support(startPayEntity);
                if (spInfo != null) {
                    if (startPayEntity.payMode == PaySDKManager.MODE_SMS) {
                        startPayEntity.netPaySp = "SMS";
                    }
                    final int seq = GlobalCache.increaseSeq();
                    reportStartPay(startPayEntity, statisticsEntity, method.mode(), seq);
                    method.pay(activity, seq, true, spInfo, startPayEntity, statisticsEntity, finalInnerCallBack);
                    return statisticsEntity.orderNum;
                }
            }

            // When no method supports the order, a store page lets the user choose; the horizontal
            // page is used only without WebView mode.
            if (!PayUtil.USE_WEBVIEW && PayUtil.HORIZONTAL_SCREEN) {
                HLocalStoreActivity.start(activity, startPayEntity.payMode, startPayEntity, statisticsEntity);
            } else {
                LocalStoreActivity.start(activity, startPayEntity.payMode, startPayEntity, statisticsEntity);
            }
        } else {
            //subscription order
            if (payMode == PaySDKManager.MODE_PAYNICORN || payMode == PaySDKManager.MODE_SMS) {
                int seq = GlobalCache.increaseSeq();
                reportStartPay(startPayEntity, statisticsEntity, startPayEntity.payMode, seq);
                PayMethod method = payMethodMap.get(payMode);
                if (method != null) {
                    PaynicornSpInfo spInfo = method.support(startPayEntity);
                    method.pay(activity, seq, true, spInfo, startPayEntity, statisticsEntity, finalInnerCallBack);
                }
            } else {
                // Thrown after the start report, so MODE_BOTH subscriptions appear in statistics
                // before failing.
                throw new Exception("Subscription payment must specify payModel as online or sms");
            }

        }
        return statisticsEntity.orderNum;
    }

    /**
     * 随心付(在线订阅)接口，payMode 固定为在线支付，type 固定为订阅<br>
     *
     * @param activity
     * @param startPayEntity
     * @param startPayCallBack
     * @throws Exception
     */
    public String startOnLineSubPay(final Activity activity, final StartPayEntity startPayEntity, final StartPayCallBack startPayCallBack)
            throws Exception {
        // Changes the caller's entity before delegating to startPay.
        startPayEntity.payMode = PaySDKManager.MODE_PAYNICORN;
        startPayEntity.type = 1;
        return startPay(activity, startPayEntity, startPayCallBack);
    }

    /*******************action*******************/


    //配置类信息
    public void setTryTimes(int mTryTimes) {
        // Retry settings are static, so they affect all later requests that read them.
        Consts.mTryTimes = mTryTimes;
    }

    public void setAllowHttpConnect(boolean mAllowHttpConnect) {
        Consts.mAllowHttpConnect = mAllowHttpConnect;
    }

    public void setTryDelay(int mTryDelay) {
        Consts.mTryDelay = mTryDelay;
    }

    public void setShowPayFailToast(boolean isShowPayFailToast) {
        GlobalCache.getInstance().showPayFailToast = isShowPayFailToast;
    }

    public void setShowPayResultDialog(boolean isShowPayResultDialog) {
        // Turns off PayResultActivity for failed and paying outcomes in startPay.
        GlobalCache.getInstance().showPayResultDialog = isShowPayResultDialog;
    }

    /**
     * Collects sp info from methods matching the requested mode, or from all for MODE_BOTH; SMS
     * methods are skipped while isPayingOrderLimit is true.
     */
    public List<PaynicornSpInfo> getAllSPinfos(StartPayEntity payEntity) {
        ArrayList<PaynicornSpInfo> spinfos = new ArrayList<>();
        for (PayMethod method : payMethodMap.values()) {
            if ((method.mode() == payEntity.payMode) || payEntity.payMode == PaySDKManager.MODE_BOTH) {
                if (PaySDKManager.isPayingOrderLimit() && method.mode() == MODE_SMS) {
                    continue;
                }
                List<PaynicornSpInfo> spInfos = method.getSPinfos(payEntity);
                if (spInfos != null) {
                    spinfos.addAll(spInfos);
                }
            }
        }
        return spinfos;
    }

    PayMethod getPayMethod(int mode) {
        // Returns null for a mode with no loaded method.
        return payMethodMap.get(mode);
    }

    public void setStrict(boolean strict) {
        // Updates both the static flag read by startPay and the GlobalCache copy.
        mIsStrict = strict;
        GlobalCache.getInstance().mIsStrict = strict;
    }

    public void setPreorderDialogShow(boolean isShowPeorderDialog) {
        Consts.mShowPeorderDialog = isShowPeorderDialog;
    }

    //login
    public void login(Activity activity) {
        // Without a login route loginMethod stays null and the call only logs.
        if (loginMethod != null) {
            loginMethod.login(activity);
        } else {
            PaySDKLogUtil.logI("NovaPay", "login 没有初始化");
        }
    }

    public void authorize(Context context) {
        if (loginMethod != null) {
            // The received info is stored even when null, replacing any earlier login.
            loginMethod.authorize(context, new BaseLogin.LoginCallBack() {
                @Override
                public void result(LoginResponse.LoginInfo loginInfo) {
                    if (loginInfo != null) {
                        PaySDKLogUtil.logE("dev", "authorize response.token received");
                    }
                    GlobalCache.loginInfo = loginInfo;
                }
            });
        } else {
            PaySDKLogUtil.logI("NovaPay", "login 没有初始化");
        }
    }

    //account
    public void skipAccountHome(Context context) {
        // Returns early until initSdk has found an account route.
        if (!Consts.isSupportAccount) {
            PaySDKLogUtil.logI("NovaPay", "不支持 account moudle");
            return;
        }
        AccountInfoManager.getInstance().skipMainActivity(context);
    }

    public void setUseWebview(boolean isUse) {
        // Static switch read by startPay when choosing the store page.
        PayUtil.USE_WEBVIEW = isUse;
    }

    public void setHorizontalScreen(boolean isHorizontalScreen) {
        // Also read by syncPayReasons to update the horizontal store page.
        PayUtil.HORIZONTAL_SCREEN = isHorizontalScreen;
    }
    /*******************action*******************/
}
