/*
 * Runs an in-app payment SDK: it initializes the payment channels, then takes each payment through
 * either an SMS channel or a network channel. initAriesPay gets a device id, creates the helper
 * managers and calls initPayChannel, which loads country/currency data and, unless MODE_PAYNICORN,
 * SMS support info; both report to a MultiResultCollector that answers the caller on the main
 * thread. startPay checks the StartPayEntity and picks a channel from payMode. It wraps the
 * caller's callback in a listener that accepts only the first final result and then clears the
 * in-flight payment held in GlobalCache. SMS payments go through permission checks, a progress
 * dialog, retries over SIM slots and rounds, and handleResult; network payments check connectivity
 * and then go through doPay and PayDispatcher. Orders whose SMS send succeeded are stored in
 * PayOrderPrefs and their status is polled later; GlobalCache and two static tap timestamps are
 * shared by all calls.
 */
package com.transsion.pay.paysdk.manager;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.transsion.pay.paysdk.R;
import com.transsion.pay.paysdk.manager.entity.ConvertPriceInfo;
import com.transsion.pay.paysdk.manager.entity.CountryCurrencyData;
import com.transsion.pay.paysdk.manager.entity.CurrencyConvertResultEntity;
import com.transsion.pay.paysdk.manager.entity.OrderEntity;
import com.transsion.pay.paysdk.manager.entity.OrderResultEntity;
import com.transsion.pay.paysdk.manager.entity.PriceEntity;
import com.transsion.pay.paysdk.manager.entity.StartPayEntity;
import com.transsion.pay.paysdk.manager.entity.SupportPayInfoEntity;
import com.transsion.pay.paysdk.manager.inter.CurrencyConvertCallBack;
import com.transsion.pay.paysdk.manager.inter.ErrorCodeListener;
import com.transsion.pay.paysdk.manager.inter.InitResultCallBack;
import com.transsion.pay.paysdk.manager.inter.OrderQuery;
import com.transsion.pay.paysdk.manager.inter.PayResultListener;
import com.transsion.pay.paysdk.manager.inter.StartPayCallBack;
import com.transsion.pay.paysdk.manager.inter.StatisticsSynchroListener;
import com.transsion.pay.paysdk.manager.statistics.PaySdkReporter;
import com.transsion.pay.paysdk.manager.statistics.PaySdkStatistics;
import com.transsion.pay.paysdk.manager.statistics.PaymentStatistics;
import com.transsion.pay.paysdk.manager.statistics.StatisticsBundles.CurrencyConvertEvent;
import com.transsion.pay.paysdk.manager.statistics.StatisticsBundles.InitEvent;
import com.transsion.pay.paysdk.manager.statistics.StatisticsBundles.SmsPayEvent;
import com.transsion.pay.paysdk.manager.statistics.StatisticsBundles.StartPayEvent;
import com.transsion.pay.paysdk.manager.statistics.StatisticsBundles.TimedStatusEvent;
import com.transsion.pay.paysdk.manager.utils.DialogUtil;
import com.transsion.pay.paysdk.manager.utils.MultiResultCollector;
import com.transsion.pay.paysdk.manager.utils.NetworkTypeUtil;
import com.transsion.pay.paysdk.manager.utils.NetworkUtil;
import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;
import com.transsion.pay.paysdk.manager.utils.PayOrderPrefs;
import com.transsion.pay.paysdk.manager.utils.PermissionHelper;
import com.transsion.pay.paysdk.manager.utils.PermissionState;
import com.transsion.pay.paysdk.manager.view.ActivityDialog;
import com.transsion.pay.paysdk.pay.PaySdkHelper;
import com.transsion.pay.paysdk.pay.SmsPayManager;
import com.transsion.pay.paysdk.pay.config.SdkConfig;
import com.transsion.pay.paysdk.pay.json.StringUtils;
import com.transsion.pay.paysdk.pay.net.urlhttp.HttpClient;
import com.transsion.pay.paysdk.pay.net.urlhttp.ResponseHandler;
import com.transsion.pay.paysdk.pay.util.DeviceIdCallback;
import com.transsion.pay.paysdk.pay.util.DeviceIdUtil;
import com.transsion.pay.paysdk.paynicorn.PaynicornManager;
import com.transsion.pay.paysdk.paynicorn.entity.PaynicornInfo;
import com.transsion.pay.paysdk.paynicorn.entity.PaynicornSpEntity;
import com.transsion.pay.paysdk.proxy.PayDispatcher;
import com.transsion.pay.paysdk.proxy.bean.PayParams;
import com.transsion.pay.paysdk.proxy.channel.paynicornh5.PaynicornWebviewH5;
import com.transsion.pay.paysdk.queue.task.TaskManager;
import com.transsion.xuanniao.faceless.XNApiManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Single process-wide instance reached through getsInstance(). Most state lives in GlobalCache, so
 * the fields here mainly hold managers and the current payment's callback and statistics.
 */
public class PaySDKManager {
    /**
     * Result codes passed to callbacks and to statistics. reportStaticCheckFail reports any code
     * of 100 or more, and retryPay treats any code below 100 as one to keep once it has been
     * carried forward.
     */
    public static final int NOT_PERMISSION_SEND_SMS = 111;
    public static final int PAY_FAIL = 112;
    public static final int OVER_DAY_OR_MONTH_LIMIT = 101;
    public static final int INVAILD_IMSI = 102;
    public static final int INVAILD_AP_ID = 103;
    public static final int INVAILD_CP_ID = 104;
    public static final int INVAILD_API_KEY = 105;
    public static final int INVAILD_CONFIGURE = 106;
    public static final int INVAILD_MONEY = 107;
    public static final int FAIL_IS_MAIN_THREAD = 100;
    public static final int LAST_PAY_NOT_DONE = 108;
    public static final int PAY_CANCEL = 114;
    public static final int PAY_OVERTIME = 115;
    public static final int PAY_CONFIG_WRONG = 116;
    public static final int PAY_TOO_OFTEN = 117;
    public static final int PAY_NEED_INIT = 118;
    public static final int NOT_PERMISSION_READ_PHONE_STATE = 110;

    /**
     * Codes 120 to 129 mostly appear in timed-status statistics, for example
     * PAY_ERROR_DOUBLE_CLICK, while the caller's callback is given an older code such as
     * PAY_TOO_OFTEN.
     */
    public static final int PAY_ERROR_NOT_INIT = 120;
    public static final int PAY_ERROR_NOT_SUPPORT_AMT = 121;
    public static final int PAY_ERROR_DOUBLE_CLICK = 122;
    public static final int PAY_ERROR_PAYING = 123;
    public static final int PAY_ERROR_NO_PAYMETHOD = 124;
    public static final int PAY_ERROR_SMS_NO_CODE = 125;
    public static final int PAY_ERROR_EMPTY_WEBURL = 126;
    public static final int PAY_INNER_CANCEL = 127;
    public static final int PAY_ERROR_STRICT = 128;
    public static final int PAY_ERROR_NONET = 129;
    /**
     * Internal marker for a pending result: handleResult and showResultDialog turn it into
     * onPaying instead of a failure.
     */
    public static final int PAY_ON_PAYING = 1001;

    /**
     * Initialization modes for initAriesPay. MODE_PAYNICORN skips the SMS support-info request and
     * needs one collector result; MODE_SMS skips the network-channel info load. They are separate
     * from StartPayEntity.payMode, where 0 means network, 1 means SMS and 2 means either.
     */
    public static final int MODE_BOTH = 0;
    public static final int MODE_PAYNICORN = 1;
    public static final int MODE_SMS = 2;

    public static final boolean mIsStrict = true;
    /**
     * Last accepted call time for isTapTooFast, which guards initAriesPay.
     */
    private static long lastTapTime = 0;
    /**
     * Separate timestamp for isTapTooFastAlt, which guards startPay, so a recent init call does
     * not block a payment and the reverse.
     */
    private static long lastTapTimeAlt = 0;

    /**
     * Set once the init collector finishes, whether it succeeded or not. Until then startPay
     * answers PAY_NEED_INIT.
     */
    boolean initialized = false;
    /**
     * Non-null while a doPay dispatch waits for its result. A second doPay in that window replaces
     * it, so the latest caller receives the result.
     */
    private PayResultListener pendingCallback = null;
    PaynicornManager paynicornManager;
    private CountryCurrencyManager countryCurrencyManager;
    private ReservedManager reservedManager;
    SmsPayManager smsPayManager;
    /**
     * Recreated by every startPay before checkStartParams runs, because checkStartParams reads
     * this field when it builds the failure OrderEntity.
     */
    private PaymentStatistics paymentStatistics = null;
    private Context context;
    /**
     * Bound to the main looper and used on devices below Marshmallow, where Looper.getQueue() is
     * not available for idle handlers.
     */
    private Handler mainHandler;
    /**
     * Defaults of 8 tries and 6000 ms (6 * 1000); setTryTimes and setTryDelay replace them.
     */
    public int mTryTimes = 8;
    public int mTryDelay = 6 * 1000;
    /**
     * Cleared by innerCallback when a payment reaches a final result.
     */
    private boolean paying;

    /**
     * The handler is tied to the main looper, so anything posted to it runs on the main thread no
     * matter which thread first created the singleton.
     */
    private PaySDKManager() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * initPayChannel stores merchantId after validation and before the async loads finish. So
     * initAriesPay treats any later call as already initialized, even one made while loading is
     * still running, and answers it at once from whatever is cached.
     */
    private boolean hasMerchantId() {
        if(!TextUtils.isEmpty(GlobalCache.getInstance().merchantId)) {
            return true;
        }
        return false;
    }

    /**
     * The holder class is initialized by the JVM once, on first use, so every caller gets the same
     * instance without explicit locking.
     */
    public static PaySDKManager getsInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The continuation runs both when the permission is granted and when it is denied, so
     * initialization always goes on; a denial only affects features that need the phone state
     * later.
     */
    private void requestPhonePermission(Context ctx, Runnable rnb) {
        String[] permission = new String[]{Manifest.permission.READ_PHONE_STATE};
        PermissionHelper.requestPermissions(ctx, permission, new PermissionHelper.PermissionListener() {
            @Override
            public void onGranted() {
                rnb.run();
            }

            @Override
            public void onDenied() {
                rnb.run();
            }
        });
    }

    /**
     * Field mapping as the code does it: appKey takes sourceTag, apId takes merchantId, cpId takes
     * currency, and cusId takes the custom key held in lastError. result is 1000 on success or the
     * collector's code on failure.
     */
    private void reportInitEvent(int result) {
        InitEvent initEvent = new InitEvent();
        if (GlobalCache.getInstance().countryCurrencyData != null) {
            String countryCode = GlobalCache.getInstance().countryCurrencyData.countryCode;
        }
        initEvent.appKey = GlobalCache.getInstance().sourceTag;
        initEvent.sdkVersion = SdkConfig.version;
        initEvent.apId = GlobalCache.getInstance().merchantId;
        initEvent.cpId = GlobalCache.getInstance().currency;
        initEvent.cusId = GlobalCache.getInstance().lastError;
        initEvent.initResult = String.valueOf(result);
        PaySdkStatistics.getInstance().trackInit(initEvent);
    }

    /**
     * Precondition: the collector must expect one result in MODE_PAYNICORN and two otherwise,
     * because each branch below reports once. A validation failure calls finishWith to end the
     * collector early with that code, so neither load starts.
     */
    final void initPayChannel(final Context ctx, final String merchantId, final String currency, final String sourceTag,
                              final MultiResultCollector<Integer> collector, final int initMode) {
        if (!validateInitParams(merchantId, currency, sourceTag, new ErrorCodeListener() {
            @Override
            public void onError(int errorCode) {
                collector.finishWith(false, errorCode);
            }
        })) return;

        // Stored before the loads start; hasMerchantId reads merchantId to decide whether
        // initialization already ran.
        GlobalCache.getInstance().merchantId = merchantId;
        GlobalCache.getInstance().currency = currency;
        GlobalCache.getInstance().sourceTag = sourceTag;

        final long currentTimeMillis = System.currentTimeMillis();

        // The channel label joins the fixed id with currency, sourceTag and the custom key in
        // lastError, separated by underscores. This means setCustomApiKey has to be called before
        // init for the key to appear in it.
        final String channel = "YOUR_XN_APP_ID_channel_" + currency + "_" + sourceTag + "_" + GlobalCache.getInstance().lastError;
        XNApiManager.instance().init(ctx, "YOUR_XN_APP_ID", channel);

        // First collector branch. In MODE_SMS, or when no country/currency data could be found, it
        // counts a success without loading network-channel info, so a failed country lookup never
        // fails init on its own.
        countryCurrencyManager.load(ctx, new CountryCurrencyManager.CountryCurrencyCallback() {
            @Override
            public void onResult(CountryCurrencyData result) {
                PaySDKLogUtil.logI("aa", "getCurrentCountryCurrencyAndRate DONE past:" + (System.currentTimeMillis() - currentTimeMillis));
                GlobalCache.getInstance().countryCurrencyData = result;
                if(initMode == MODE_SMS || GlobalCache.getInstance().countryCurrencyData == null) {
                    collector.addSuccess();
                } else {
                    paynicornManager.loadPaynicornInfo(GlobalCache.getInstance().countryCurrencyData, new PaynicornManager.InfoCallback() {
                        @Override
                        public void onResult(PaynicornInfo result) {
                            // The cache is filled and updateAmountRange runs before addSuccess.
                            // This order matters because the last result may trigger onFinished,
                            // and that reads payNicornInfo and countryCurrencyData.
                            GlobalCache.getInstance().payNicornInfo = result;
                            GlobalCache.getInstance().updateAmountRange();
                            collector.addSuccess();
                            PaySDKLogUtil.logI("aa", "initCountryCurrentInfo DONE past:" + (System.currentTimeMillis() - currentTimeMillis));
                        }
                    });
                }
            }
        });

        // SMS support info is not loaded in MODE_PAYNICORN
        if (initMode != MODE_PAYNICORN) {
            // Second collector branch. Codes 1000 and INVAILD_CONFIGURE (106) both count as
            // success, so an app with no SMS configuration still initializes.
            requestSupportInfo(ctx, merchantId, currency, sourceTag, new ErrorCodeListener() {
                @Override
                public void onError(final int errorCode) {

                    PaySDKLogUtil.logI("aa", "initPayCofigureResult DO past:" + (System.currentTimeMillis() - currentTimeMillis));
                    PaymentStatistics paymentStatistics = PaymentStatistics.create(merchantId, currency, sourceTag, -1.0, "-1", GlobalCache.getInstance().bizId);
                    paymentStatistics.extraInfo = GlobalCache.getInstance().lastError;

                    Map<String, String> env = new HashMap<>();
                    // 1000 is reported as 0, so the init statistic uses 0 for success and the raw
                    // code for anything else.
                    PaySdkReporter.reportCommon(paymentStatistics, "init", errorCode == 1000 ? 0 : errorCode, env);
                    PaySDKLogUtil.logI("aa", "initPayCofigureResult DONE past:" + (System.currentTimeMillis() - currentTimeMillis));
                    if (errorCode == 1000 || errorCode == INVAILD_CONFIGURE) {
                        collector.addSuccess();
                    } else {
                        // Any other code is passed on as a failure with that code, for example
                        // INVAILD_IMSI (102) from requestSupportInfo when no SIM operator can be
                        // read. getResult() in onFinished is what the caller later receives
                        // through onFail.
                        collector.addResult(false, errorCode);
                    }
                }
            });
        }

    }

    /**
     * The work is posted to the main thread. The device id becomes bizId, which later identifies
     * the device in statistics and in the SMS support-info request, so it must be set before
     * initPayChannel runs.
     */
    private void loadDeviceId(final Context ctx, final Runnable rnb) {
        NetworkUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                DeviceIdUtil.obtainDeviceId(ctx, new DeviceIdCallback() {
                    @Override
                    public void onDeviceId(String deviceId, boolean requestPhonePermission) {
                        GlobalCache.getInstance().bizId = deviceId;
                        // When the id lookup asks for READ_PHONE_STATE, the continuation waits for
                        // the permission answer; otherwise it runs at once.
                        if(requestPhonePermission) {
                            requestPhonePermission(ctx, new Runnable() {
                                @Override
                                public void run() {
                                    rnb.run();
                                }
                            });
                        } else {
                            rnb.run();
                        }
                    }
                });
            }
        });
    }

    /**
     * Reads the application context from GlobalCache, which initAriesPay sets before calling this,
     * instead of the argument. It also stores that context in the field that requestSupportInfo
     * passes to the SMS manager, so this must run before initPayChannel.
     */
    private void setupContext(Context context) {
        Context ctx = GlobalCache.getInstance().context;
        PaySdkReporter.init(GlobalCache.getInstance().context);
        this.context = ctx;
        //readSdkVersion
        String version = readSdkVersion(ctx);
        // A version that starts with "1" has its first character replaced by "4", for example
        // "1.2.3" becomes "4.2.3". Other versions pass through unchanged, and an empty one stays
        // empty.
        if (!StringUtils.isEmpty(version) && version.startsWith("1")) {
            version = "4" + version.substring(1);
        }
        SdkConfig.version = version;

        // fall back to the logcat level when logging is not switched on
        if (!PaySDKLogUtil.isLogOpen) {
            // Log.isLoggable lets logging be turned on at runtime through the log.tag.PAYSDK
            // system property at DEBUG level.
            PaySDKLogUtil.isLogOpen = Log.isLoggable("PAYSDK", Log.DEBUG);
        }

        // The managers are created only once, so a later init or convertUsdToLocal call reuses
        // them.
        if (paynicornManager == null) {
            paynicornManager = new PaynicornManager();
        }
        if (countryCurrencyManager == null) {
            countryCurrencyManager = new CountryCurrencyManager();
        }

        if (reservedManager == null) {
            reservedManager = new ReservedManager();
        }
    }

    /**
     * Synchronized so that two init paths cannot create or set up the SMS manager at the same
     * time. The limit and retry configs are loaded here, before any payment, because
     * startSmsPayment checks PayLimitConfig and retryPay reads the retry round count from
     * GlobalCache.
     */
    private synchronized void requestSupportInfo(Context ctx, String merchantId, String currency, String sourceTag, final ErrorCodeListener errorCodeListener) {
        if (smsPayManager == null) smsPayManager = SmsPayManager.getInstance();
        TaskManager.getInstance().init(GlobalCache.getInstance().context);
        TaskManager.getInstance().notifyHandler();
        PayLimitConfig.getInstance().loadLimitConfig();
        SmsRetryConfig.getInstance().loadSmsRetryConfig();
        // With no readable SIM operator it reports INVAILD_IMSI right away and makes no network
        // request.
        if (TextUtils.isEmpty(PaySdkHelper.getSimOperator(GlobalCache.getInstance().context))) {
            errorCodeListener.onError(INVAILD_IMSI);
        } else {
            smsPayManager.requestSupportPayInfo(context, merchantId, currency, sourceTag, null, GlobalCache.getInstance().bizId, errorCodeListener);
        }
    }

    /**
     * Checked in order merchantId, currency, sourceTag. Only the first blank value is reported, as
     * 103, 104 or 105, and the method returns false.
     */
    private boolean validateInitParams(String merchantId, String currency, String sourceTag, final ErrorCodeListener errorCodeListener) {
        if (PaySdkHelper.isBlank(merchantId)) {
            errorCodeListener.onError(INVAILD_AP_ID);
            return false;
        }
        if (PaySdkHelper.isBlank(currency)) {
            errorCodeListener.onError(INVAILD_CP_ID);
            return false;
        }
        if (PaySdkHelper.isBlank(sourceTag)) {
            errorCodeListener.onError(INVAILD_API_KEY);
            return false;
        }
        return true;
    }

    /**
     * Posts the order number with cpId and apiKey as JSON and sorts the reply into success,
     * pending, failure or error. innerQuery decides what a pending status means: true turns it
     * into a strict failure, false leaves it as onPaying.
     */
    private void requestOrderStatus(final String orderNum, final String apiKey, final String cpId, final OrderQuery query, final boolean innerQuery) {
        JSONObject object = new JSONObject();
        try {
            object.put("cpId", cpId);
            object.put("apiKey", apiKey);
            object.put("orderNum", orderNum);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, String> header = new HashMap<>();
        header.put("Content-type", "application/json");

        // Debug log to help with troubleshooting; the api key is left out
        PaySDKLogUtil.logI("MainActivity", "queryOrderStatus data:orderNum=" + orderNum + ",cpId=" + cpId);

        String url = "https://pay-query.example/aries-data/transaction/payment/query";
        PaySDKLogUtil.logI("MainActivity", "queryOrderStatus url:" + url);

        // onFailure does not move to the main thread, so orderError runs on whatever thread
        // HttpClient calls back on. onSuccess below posts its parsing to the main thread.
        HttpClient.post(url, object.toString(), header, new ResponseHandler.StringResponseHandler() {
            @Override
            public void onFailure(int statusCode, String content) {
                // Debug log to help with troubleshooting
                PaySDKLogUtil.logI("MainActivity", "queryOrderStatus error:" + statusCode + ",message:" + content);

                OrderResultEntity orderResultEntity = new OrderResultEntity();
                orderResultEntity.orderNum = orderNum;
                query.orderError(orderResultEntity, String.valueOf(statusCode), "netError");
            }

            @Override
            public void onSuccess(final String content) {
                NetworkUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        OrderResultEntity orderResultEntity = new OrderResultEntity();
                        orderResultEntity.orderNum = orderNum;

                        // Debug log to help with troubleshooting
                        PaySDKLogUtil.logI("MainActivity", "queryOrderStatus response:" + content);

                        try {
                            final JSONObject object = new JSONObject(content);
                            // getString throws when code or message is missing. The catch below
                            // turns that into orderError with code "500".
                            String code = object.getString("code");
                            String message = object.getString("message");
                            // Only the code "0000" counts as a valid reply; any other code is
                            // passed to orderError together with the server message.
                            if (!code.equals("0000")) {
                                PaySDKLogUtil.logI("MainActivity", "queryOrderStatus error2:" + content);
                                query.orderError(orderResultEntity, code, message);
                                return;
                            }

                            // txnType and payMethod are required as well. If either is missing,
                            // even a "0000" reply ends in orderError "500".
                            orderResultEntity.txnType = object.getString("txnType");
                            orderResultEntity.message = message;
                            orderResultEntity.payMethod = object.getString("payMethod");

                            // status is optional; when it is absent, the entity's default status
                            // goes through the checks below.
                            try {
                                orderResultEntity.status = object.getInt("status");
                            } catch (Exception e) {
                                // status missing in response
                            }

                            // Status 1 is paid, status 0 is still pending, and any other value is
                            // a failure.
                            if (orderResultEntity.status == 1) {
                                query.onSuccess(orderResultEntity);
                            } else if (orderResultEntity.status == 0) {
                                // Only the public queryOrderStatus passes true. queryPayingOrder
                                // passes false so that pending orders stay pending and are polled
                                // again.
                                if (innerQuery) {
                                    orderResultEntity.status = PaySDKManager.PAY_ERROR_STRICT;
                                    orderResultEntity.message = "pay fail strict";
                                    query.orderFail(orderResultEntity);
                                } else {
                                    query.onPaying(orderResultEntity);
                                }
                            } else {
                                query.orderFail(orderResultEntity);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                            // Debug log to help with troubleshooting
                            PaySDKLogUtil.logI("MainActivity", "queryOrderStatus exception:" + e.getMessage());

                            query.orderError(orderResultEntity, "500", "error");
                        }
                    }
                });
            }
        });
    }

    /**
     * The statistic uses "0" for a successful conversion and "1" for a failed one.
     */
    private void reportConvertEvent(boolean isSuc) {
        CurrencyConvertEvent currencyConvertEvent = new CurrencyConvertEvent();
        if (GlobalCache.getInstance().countryCurrencyData != null) {
            currencyConvertEvent.countryCode = GlobalCache.getInstance().countryCurrencyData.countryCode;
            currencyConvertEvent.currency = GlobalCache.getInstance().countryCurrencyData.currency;
        }
        currencyConvertEvent.result = isSuc ? "0" : "1";
        PaySdkStatistics.getInstance().trackUsdToLocal(currencyConvertEvent);
    }

    /**
     * Returns a new list, empty for a null or empty input. Each price becomes usdPrice × usdRate,
     * rounded up (away from zero) to the decimal places RateCenter gives for the target currency.
     * Example: 0.99 × 129.5 = 128.205 gives 129 at scale 0 and 128.21 at scale 2.
     */
    private List<CurrencyConvertResultEntity> convertPriceList(List<ConvertPriceInfo> priceInfos, CountryCurrencyData countryCurrencyData) {
        List<CurrencyConvertResultEntity> nr = new ArrayList<>();
        if (priceInfos != null && priceInfos.size() > 0) {
            for (ConvertPriceInfo i : priceInfos) {
                CurrencyConvertResultEntity r = new CurrencyConvertResultEntity();
                r.productId = i.productId;
                r.fromPrice = i.usdPrice;
                r.toCountryCode = countryCurrencyData.countryCode;
                r.toCurrency = countryCurrencyData.currency;
                // Double.toString makes BigDecimal use the decimal form as printed, for example
                // 0.99, instead of the full binary expansion of the double, so the product rounds
                // as expected.
                BigDecimal b1 = new BigDecimal(Double.toString(i.usdPrice));
                BigDecimal b2 = new BigDecimal(Double.toString(countryCurrencyData.usdRate));

                r.toPrice = b1.multiply(b2).setScale(RateCenter.getRateLevel(r.toCurrency), BigDecimal.ROUND_UP).doubleValue();
                nr.add(r);
            }
            return nr;
        } else {
            return nr;
        }
    }

    /**
     * Ignores calls that come within 1.5 seconds of the last accepted one.
     */
    private static boolean isTapTooFast() {
        // Only an accepted call moves lastTapTime forward, so rejected calls do not extend the
        // window. Example: accepted at 10 000 ms; a call at 11 200 ms (1 200 ms later) is
        // rejected; a call at 11 600 ms is accepted and becomes the new base.
        long now = System.currentTimeMillis();
        long timeD = now - lastTapTime;
        // The lower bound is exclusive, so a time difference of zero or less, such as after the
        // clock moved backwards, lets the call through.
        if (0L < timeD && timeD < 1500L) {
            return true;
        }
        lastTapTime = now;
        return false;
    }

    /**
     * Same 1.5 second rule as isTapTooFast, but with its own timestamp for startPay.
     */
    private static boolean isTapTooFastAlt() {
        long now = System.currentTimeMillis();
        long timeD = now - lastTapTimeAlt;
        if (0L < timeD && timeD < 1500L) {
            return true;
        }
        lastTapTimeAlt = now;
        return false;
    }

    /**
     * On the main thread the runnable runs before this method returns; from any other thread it is
     * queued through the activity.
     */
    private void runOnMainThread(Activity activity, Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            activity.runOnUiThread(runnable);
        }
    }

    /**
     * Counts as an SMS payment only when netPaySp is exactly "SMS" and the amount and currency
     * match an entry in the SMS price list.
     */
    private boolean isSmsPay(StartPayEntity entity) {
        if (TextUtils.equals("SMS", entity.netPaySp)
                && isInSmsPriceList(entity)) {
            return true;
        }
        return false;
    }

    /**
     * Needs a cached entry whose spCode equals netPaySp and whose range holds the amount, with
     * both limits included. Example: min 100 and max 5000 accept 5000 but not 5000.01.
     */
    private boolean isPaynicornSupported(StartPayEntity entity) {
        // An empty netPaySp and the literal text "null" both mean that no payment method was
        // chosen.
        if (TextUtils.isEmpty(entity.netPaySp) || TextUtils.equals("null", entity.netPaySp)) {
            return false;
        }
        if (GlobalCache.getInstance().payNicornInfo == null
                || GlobalCache.getInstance().payNicornInfo.spEntities == null) {
            return false;
        }
        for (PaynicornSpEntity paynicornSpEntity : GlobalCache.getInstance().payNicornInfo.spEntities) {
            if (TextUtils.equals(paynicornSpEntity.spCode, entity.netPaySp)
                    && paynicornSpEntity.minAmount <= entity.amount
                    && paynicornSpEntity.maxAmount >= entity.amount)
                return true;
        }

        return false;
    }

    /**
     * Reports with the entity's own payMode and a fresh sequence number from
     * GlobalCache.nextRequestId().
     */
    private void reportOrderSeq(StartPayEntity entity, PaymentStatistics paymentStatistics) {
        reportOrderNumSeq(entity, paymentStatistics, entity.payMode, GlobalCache.nextRequestId());
    }

    /**
     * payMode is passed in so that, for payMode 2, the channel actually chosen is reported: 1 for
     * SMS, 0 for network. A null netPaySp is sent as an empty string.
     */
    private void reportOrderNumSeq(StartPayEntity entity, PaymentStatistics paymentStatistics, int payMode, int orderNumSeq) {
        StartPayEvent baseEvent = new StartPayEvent();
        baseEvent.orderNum = paymentStatistics.nonce;
        baseEvent.cpOrderNum = entity.orderNum;
        baseEvent.amount = String.valueOf(entity.amount);
        baseEvent.cpId = GlobalCache.getInstance().currency;
        baseEvent.appKey = GlobalCache.getInstance().sourceTag;
        baseEvent.currency = entity.currency;
        baseEvent.payMethod = entity.netPaySp != null ? entity.netPaySp : "";
        baseEvent.payMode = payMode + "";
        baseEvent.apId = paymentStatistics.apId;
        baseEvent.cusId = paymentStatistics.extraInfo;
        baseEvent.country = entity.countryCode;
        baseEvent.mccMnc = PaySdkHelper.getSimOperator(GlobalCache.getInstance().context);
        baseEvent.ordernumSeq = orderNumSeq;
        PaySdkStatistics.getInstance().trackOrderNumSeq(baseEvent);
    }

    /**
     * startPay calls this before checking the parameters, so rejected calls are counted as payment
     * starts too.
     */
    private void reportStartPay(StartPayEntity entity, PaymentStatistics paymentStatistics) {
        StartPayEvent baseEvent = new StartPayEvent();
        baseEvent.orderNum = paymentStatistics.nonce;
        baseEvent.cpOrderNum = entity.orderNum;
        baseEvent.amount = String.valueOf(entity.amount);
        baseEvent.cpId = GlobalCache.getInstance().currency;
        baseEvent.appKey = GlobalCache.getInstance().sourceTag;
        baseEvent.currency = entity.currency;
        baseEvent.payMethod = entity.netPaySp;
        baseEvent.payMode = entity.payMode + "";
        baseEvent.apId = paymentStatistics.apId;
        baseEvent.cusId = paymentStatistics.extraInfo;
        baseEvent.country = entity.countryCode;
        baseEvent.mccMnc = PaySdkHelper.getSimOperator(GlobalCache.getInstance().context);
        PaySdkStatistics.getInstance().trackStartPay(baseEvent);
    }

    /**
     * status follows startPay's use: 0 for success, -1 for pending, 100 for a zero code from
     * onPayResult, and the error code otherwise. past is the time in milliseconds since the
     * payment started, or 0 when it was rejected before starting.
     */
    private void reportTimedStatus(StartPayEntity entity, PaymentStatistics paymentStatistics, int resultStatus, long interval) {
        TimedStatusEvent baseEvent = new TimedStatusEvent();
        baseEvent.orderNum = paymentStatistics.nonce;
        baseEvent.cpOrderNum = entity.orderNum;
        baseEvent.amount = String.valueOf(entity.amount);
        baseEvent.cpId = GlobalCache.getInstance().currency;
        baseEvent.appKey = GlobalCache.getInstance().sourceTag;
        baseEvent.currency = entity.currency;
        baseEvent.payMethod = entity.netPaySp;
        baseEvent.payMode = entity.payMode + "";
        baseEvent.status = resultStatus;
        baseEvent.apId = paymentStatistics.apId;
        baseEvent.cusId = paymentStatistics.extraInfo;
        baseEvent.country = entity.countryCode;
        baseEvent.mccMnc = PaySdkHelper.getSimOperator(GlobalCache.getInstance().context);
        baseEvent.past = interval;
        PaySdkStatistics.getInstance().trackTimedStatus(baseEvent);
    }

    /**
     * payMode 1 needs an SMS price match and payMode 0 needs the country/currency range. Any other
     * mode, in practice 2 after checkStartParams, is allowed when either check passes.
     */
    private boolean isPayModeAllowed(StartPayEntity entity) {
        if (entity.payMode == 1) {
            if(isInSmsPriceList(entity)) {
                return true;
            } else {
                return false;
            }
        } else if(entity.payMode == 0) {
            if(isCountryCurrencyAllowed(entity)) {
                return true;
            } else {
                return false;
            }
        } else {
            if(isInSmsPriceList(entity) || isCountryCurrencyAllowed(entity)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Reads the price list held by smsPayManager, which requestSupportInfo creates. A null or
     * empty list means no SMS price can match.
     */
    private boolean isInSmsPriceList(StartPayEntity entity) {
        List<SupportPayInfoEntity> payInfoEntityList = smsPayManager.getSupportPayInfos();
        if(payInfoEntityList==null || payInfoEntityList.size()<=0) {
            return false;
        }

        for (SupportPayInfoEntity payInfoEntity: payInfoEntityList) {
            for(PriceEntity priceEntity:payInfoEntity.priceEntities) {
                // Prices are compared with ==, so the amount must equal the listed price exactly,
                // for example 1.5 against 1.5, and the currency must match too.
                if(priceEntity.price == entity.amount
                        && TextUtils.equals(entity.currency, priceEntity.currency)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Needs cached country data and at least one network-channel entry. The amount is then checked
     * against the country's own minAmount and maxAmount, both limits included, not against the
     * range of each entry.
     */
    private boolean isCountryCurrencyAllowed(StartPayEntity entity) {
        CountryCurrencyData countryCurrencyData = GlobalCache.getInstance().countryCurrencyData;
        if(countryCurrencyData==null || GlobalCache.getInstance().payNicornInfo == null
                || GlobalCache.getInstance().payNicornInfo.spEntities == null
                || GlobalCache.getInstance().payNicornInfo.spEntities.size()<=0) {
            return false;
        }

        if(!TextUtils.equals(entity.currency, countryCurrencyData.currency)) {
            return false;
        }

        // Example: with minAmount 100 and maxAmount 5000, 99.99 is rejected here, 5000 passes and
        // 5000.01 is rejected below.
        if(entity.amount < countryCurrencyData.minAmount) {
            return false;
        }

        if(entity.amount > countryCurrencyData.maxAmount) {
            return false;
        }

        return true;
    }


    /**
     * Every rejection reports INVAILD_MONEY (107) to the callback on the calling thread. The
     * OrderEntity uses the paymentStatistics field that startPay has just set.
     */
    private boolean checkStartParams(final Activity activity, final StartPayEntity entity, final StartPayCallBack callBack) {
        if (activity == null || entity == null
                || entity.amount <= 0
                || StringUtils.isEmpty(entity.orderNum)) {
            callBack.onPayFail(INVAILD_MONEY, entity == null ? null : buildOrderEntity(entity, paymentStatistics));
            return false;
        }
        int payMode = entity.payMode;

        // Mode 0 (network) and mode 2 (either) need currency and countryCode; SMS-only mode 1 does
        // not.
        if(0 == payMode || 2 == payMode) {
            if (StringUtils.isEmpty(entity.currency) || StringUtils.isEmpty(entity.countryCode)) {
                callBack.onPayFail(INVAILD_MONEY, entity == null ? null : buildOrderEntity(entity, paymentStatistics));
                return false;
            }
        }

        // Any payMode other than 0, 1 or 2 is rejected.
        if(2 != payMode && 0 != payMode && 1 != payMode) {
            callBack.onPayFail(INVAILD_MONEY, entity == null ? null : buildOrderEntity(entity, paymentStatistics));
            return false;
        }
        return true;
    }

    /**
     * Errors from dismiss are swallowed, for example when the window is already gone, so a result
     * is still delivered after the dialog fails to close.
     */
    private void dismissDialog(Dialog dialog) {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Skips a destroyed activity. The OK button does nothing beyond the dialog's own dismissal,
     * and any Throwable from building or showing the dialog is ignored.
     */
    private void showErrorDialog(final int hintId, Activity mMainActivity) {
        if (mMainActivity.isDestroyed()) return;

        try {
            new AlertDialog.Builder(mMainActivity, R.style.Theme_AppCompat_DayNight_Dialog_Alert)
                    .setCancelable(false)
                    .setMessage(hintId)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .show();
        } catch (Throwable e) {
            // ignore
        }
    }

    /**
     * Hands the payment to {@link PayDispatcher} with {@link PayParams} built from the given values
     * and passes its results on to the given callback.
     */
    private void dispatchPay(final Activity activity, final String merchantId, final String currency,
                             final String sourceTag, final double innerPrice, final StartPayEntity entity,
                             final PaymentStatistics paymentStatistics, final PayResultListener paymentCallback) {

        // innerPrice becomes the amount sent to the channel; startPay passes entity.amount for it.
        PayParams params = new PayParams();
        params.amount = innerPrice;
        params.paymentStatistics = paymentStatistics;
        params.countryCode = entity.countryCode;
        params.orderNum = entity.orderNum;
        params.description = entity.description;
        params.currency = entity.currency;
        params.netPaySp = entity.netPaySp;
        // The return address is built from the host app's package name, so each app gets its own
        // value.
        params.returnUrl = "tpay://" + activity.getPackageName() + "/payresult";
        String bizId = GlobalCache.getInstance().bizId;
        String tillId = entity.description;
        // the original entity travels along with the params
        params.payEntity = entity;

        PayDispatcher.getInstance().pay(activity, params, new PayDispatcher.PayResultCallback() {
            @Override
            public void onSuccess(OrderEntity orderEntity) {
                paymentCallback.onSuccess(orderEntity);
            }

            @Override
            public void onPaying(OrderEntity orderEntity) {
                paymentCallback.onPaying(orderEntity);
            }

            // A zero error code becomes PAY_FAIL (112), so a failure can never be read downstream
            // as code 0. The channel's message is kept in netErrorMsg.
            @Override
            public void onFail(int oldErrCode, String errorMsg, OrderEntity orderEntity) {
                PaySDKLogUtil.logI("PaySdkCore", "thirdPayFail:" + oldErrCode + ",message:" + errorMsg);
                orderEntity.netErrorMsg = errorMsg;
                paymentCallback.onPayResult(oldErrCode == 0 ? PAY_FAIL : oldErrCode, orderEntity);
            }

            // The listener's onFail carries the order-created notice, not a failure. innerCallback
            // in startPay passes it on as StartPayCallBack.onOrderCreated.
            @Override
            public void onOrderCreated(OrderEntity orderEntity) {
                paymentCallback.onFail(orderEntity);
            }
        });
    }

    /**
     * payResult is only logged. The status upload uses the order's nonce, and any exception is
     * swallowed so that reporting cannot stop the result from being delivered.
     */
    private void uploadStatus(int payResult, String uuid) {
        PaySDKLogUtil.logI("AriesPayManager", "payResult:" + payResult);
        SmsPayManager smsPayManager = this.smsPayManager;
        if (smsPayManager == null) {
            return;
        }
        try {
            smsPayManager.uploadPaymentStatus(uuid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Payment limits are checked first. When they refuse the payment, the method reports
     * PAY_TOO_OFTEN (117) and returns without setting isSending or sending anything.
     */
    private void startSmsPayment(final Activity activity, final String merchantId, final String currency,
                         final String sourceTag, final double innerPrice, final StartPayEntity entity,
                         final PayResultListener paymentCallback, final PaymentStatistics paymentStatistics) {

        if (!PayLimitConfig.getInstance().checkPayAllowed()) {
            reportStaticCheckFail(paymentStatistics, PAY_TOO_OFTEN);
            paymentCallback.onPayResult(PAY_TOO_OFTEN, buildOrderEntity(entity, paymentStatistics));
            return;
        }
        // isSending stays true until a wrapper in startPayFlow or doPay clears it on a result.
        smsPayManager.isSending = true;
        SimSmsHelper.smsMode = -1;
        // The first attempt uses SIM 0 and round 0. The previous code starts at 200, which is 100
        // or more, so the first failure's own code replaces it.
        retryPay(activity, merchantId, currency, sourceTag, innerPrice, entity, paymentCallback, paymentStatistics, 0, 0, 200);
    }

    // tries each SIM card in turn, then starts the next round from the first one
    private void retryPay(final Activity activity, final String merchantId, final String currency, final String sourceTag,
                          final double innerPrice, final StartPayEntity entity, PayResultListener paymentCallback, PaymentStatistics paymentStatistics,
                          final int currentSimIndex, final int currentTryCount, final int preMsgcode) {

        // Each attempt wraps the given callback so that failures lead to the next attempt and only
        // the final outcome reaches originalCallback.
        PaySDKLogUtil.logI("PaySdkCore", "sms retryPay:currentSimIndex:" + currentSimIndex + ",,currentTryPayNum:" + currentTryCount + ",orderNum:" + paymentStatistics.nonce);
        final PayResultListener originalCallback = paymentCallback;

        // The SIM slot and smsMode are static on SimSmsHelper, so each attempt overwrites them;
        // smsMode is the round number plus one.
        SimSmsHelper.simSlotIndex = currentSimIndex;
        SimSmsHelper.smsMode = currentTryCount + 1;
        int totalSimCount = SimSmsHelper.getSimCount(activity);
        // GlobalCache.retryIntervalSeconds is used here as the number of rounds over all SIMs.
        final int retry = GlobalCache.getInstance().retryIntervalSeconds;

        PayResultListener rpc = new PayResultListener() {

            @Override
            public void onPayResult(final int payResult, OrderEntity networkStatsInfo) {
                PaySDKLogUtil.logI("PaySdkCore", "retryPay:payFail:" + payResult + ",lastResult:" + preMsgcode);
                reportStaticCheckFail(paymentStatistics, payResult);
                // Retrying stops after the last SIM in the last round, or at once on PAY_CANCEL or
                // PAY_OVERTIME. Example with 2 SIMs and 2 rounds: attempts run as (SIM 0, round
                // 0), (1, 0), (0, 1), (1, 1), and then the result is delivered.
                if ((currentSimIndex >= totalSimCount - 1 && currentTryCount >= retry - 1)
                        || PAY_CANCEL == payResult
                        || PAY_OVERTIME == payResult) {
                    // The reported code is the carried code when it is below 100, otherwise the
                    // current failure. Once a code below 100 has been carried forward, it stays
                    // and becomes the final code.
                    originalCallback.onPayResult(preMsgcode >= 100 ? payResult : preMsgcode, networkStatsInfo);
                } else {
                    // After the last SIM of a round that is not the final one, the next round
                    // starts again from SIM 0.
                    if (currentSimIndex >= totalSimCount - 1 && currentTryCount != retry - 1) {
                        retryPay(activity, merchantId, currency, sourceTag, innerPrice, entity, originalCallback,
                                paymentStatistics, 0, currentTryCount + 1, preMsgcode >= 100 ? payResult : preMsgcode);
                    } else {
                        retryPay(activity, merchantId, currency, sourceTag, innerPrice, entity, originalCallback,
                                paymentStatistics, currentSimIndex + 1, currentTryCount, preMsgcode >= 100 ? payResult : preMsgcode);
                    }
                }
            }

            @Override
            public void onSuccess(OrderEntity networkStatsInfo) {
                originalCallback.onSuccess(networkStatsInfo);
            }

            // Pending results from a single attempt are ignored while retrying.
            @Override
            public void onPaying(OrderEntity networkStatsInfo) {
            }

            @Override
            public void onFail(OrderEntity networkStatsInfo) {
                // The order-created notice is passed on only when the static SIM slot index and
                // smsMode both read 0 at that moment.
                if (SimSmsHelper.simSlotIndex == 0 && SimSmsHelper.smsMode == 0) {
                    originalCallback.onFail(networkStatsInfo);
                }
            }
        };
        startRequestPay(activity, merchantId, currency, sourceTag, innerPrice, entity, paymentStatistics, rpc);
    }


    /**
     * Code 0 is success, PAY_ON_PAYING is pending, and any other code is a failure. When
     * retryOnFailure is set, the result waits behind a dialog; otherwise it goes straight to the
     * callback.
     */
    private void handleResult(final Activity activity, int resultStatusCode, OrderEntity statsInfo, final PayResultListener paymentCallback) {

        if (resultStatusCode == 0) {
            if (GlobalCache.getInstance().retryOnFailure) {
                // The dialog is given code 1000 because showResultDialog turns 1000 into
                // onSuccess.
                showResultDialog(activity, "send message success", 1000, statsInfo, paymentCallback);
            } else {
                PaySDKLogUtil.logI("PaySdkCore", "result-paySuccess:");
                paymentCallback.onSuccess(statsInfo);
            }
            return;
        }

        if (resultStatusCode == PAY_ON_PAYING) {
            if (GlobalCache.getInstance().retryOnFailure) {
                showResultDialog(activity, PayErrorMessages.getErrorMessage(resultStatusCode, activity), PAY_ON_PAYING, statsInfo, paymentCallback);
            } else {
                PaySDKLogUtil.logI("PaySdkCore", "result-paySuccess:");
                paymentCallback.onPaying(statsInfo);
            }
            return;
        }

        {
            String errorDesc = PayErrorMessages.getErrorMessage(resultStatusCode, activity);
            if (GlobalCache.getInstance().retryOnFailure) {
                showResultDialog(activity, errorDesc, resultStatusCode, statsInfo, paymentCallback);
            } else {
                paymentCallback.onPayResult(resultStatusCode, statsInfo);
                // With autoRefresh set, the error text is also shown as a toast after the failure
                // has been delivered.
                if (GlobalCache.getInstance().autoRefresh) {
                    Toast.makeText(activity, errorDesc, Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    /**
     * Every code in the case list is 100 or more, and the default branch reports any other code of
     * 100 or more. So every code of at least 100 is reported and lower codes, including 0, are
     * not; the branches differ only in the log text.
     */
    private void reportStaticCheckFail(PaymentStatistics paymentStatistics, int errorCode) {
        switch (errorCode) {
            case INVAILD_MONEY:
            case OVER_DAY_OR_MONTH_LIMIT:
            case INVAILD_IMSI:
            case INVAILD_AP_ID:
            case INVAILD_CP_ID:
            case INVAILD_API_KEY:
            case FAIL_IS_MAIN_THREAD:
            case INVAILD_CONFIGURE:
            case LAST_PAY_NOT_DONE:
            case PAY_CANCEL:
            case PAY_OVERTIME:
            case PAY_CONFIG_WRONG:
            case PAY_TOO_OFTEN:
            case NOT_PERMISSION_SEND_SMS:
                PaySDKLogUtil.logI("AriesPayManager", "staticDataCheckFail:" + errorCode);
                PaySdkReporter.reportPayCheck(paymentStatistics, errorCode, "");
                break;
            default:
                if (errorCode >= 100) {
                    PaySDKLogUtil.logI("AriesPayManager", "staticDataCheckFail-default:" + errorCode);
                    PaySdkReporter.reportPayCheck(paymentStatistics, errorCode, "");
                }
                break;
        }
    }

    /**
     * Must run on the main thread. From any other thread it queues FAIL_IS_MAIN_THREAD (100) on
     * the UI thread and sends no SMS.
     */
    private void startRequestPay(final Activity activity, final String merchantId, final String currency,
                        final String sourceTag, final double price, final StartPayEntity entity,
                         final PaymentStatistics paymentStatistics, final PayResultListener paymentCallback) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            PaySDKLogUtil.logI("AriesPayManager", "startRequestPay: is not main thread");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    paymentCallback.onPayResult(FAIL_IS_MAIN_THREAD, buildOrderEntity(entity, paymentStatistics));
                }
            });
            return;
        }
        smsPayManager.startPay(activity, merchantId, currency, sourceTag, price, entity, paymentStatistics, paymentCallback);
    }

    /**
     * Asks for both permissions together after clearing PermissionState.enabled. The returned text
     * is always "success".
     */
    private String requestSmsAndPhonePermission(Activity activity, PermissionHelper.PermissionListener permissionListener) {
        String[] permissionArray = new String[]{Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE};
        PermissionState.enabled = false;
        PermissionHelper.requestPermissions(activity, permissionArray, permissionListener);
        return "success";
    }

    /**
     * Second attempt after a denial: an explanatory dialog comes first, and its OK button asks
     * again.
     */
    private void requestPermissionWithNotice(Activity activity, PermissionHelper.PermissionListener permissionListener) {
        String notice = activity.getResources().getString(R.string.paysdk_alert_pay_need_permission);
        showPermissionDialog(activity, notice, permissionListener);
    }

    /**
     * The dialog cannot be cancelled, so the only way out is OK, which always starts the
     * permission request. The listener then decides what happens next.
     */
    private void showPermissionDialog(final Activity activity, String hint, final PermissionHelper.PermissionListener permissionListener) {
        final String[] permissionArray = new String[]{Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE};

        new AlertDialog.Builder(activity, R.style.Theme_AppCompat_DayNight_Dialog_Alert)
                .setCancelable(false)
                .setMessage(hint)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionHelper.requestPermissions(activity, permissionArray, permissionListener);
                    }
                })
                .show();
    }


    /**
     * The code decides which callback runs: 1000 goes to onSuccess, PAY_ON_PAYING to onPaying, and
     * anything else to onPayResult. Exceptions from the toast and from the callback are swallowed
     * so one cannot stop the other.
     */
    private void showResultDialog(Context activity, String tipMsg, final int code, final OrderEntity entity, final PayResultListener paymentCallback) {

        try {
            new AlertDialog.Builder(activity, R.style.Theme_AppCompat_DayNight_Dialog_Alert)
                    .setCancelable(false)
                    .setMessage(tipMsg)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface backDialog, int which) {
                            try {
                                backDialog.dismiss();
                                if (GlobalCache.getInstance().autoRefresh) {
                                    Toast.makeText(activity, tipMsg, Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                // ignore
                            }
                            try {
                                if (code == 1000) {
                                    paymentCallback.onSuccess(entity);
                                } else if (code == PAY_ON_PAYING) {
                                    paymentCallback.onPaying(entity);
                                } else {
                                    paymentCallback.onPayResult(code, entity);
                                }
                            } catch (Exception ex) {
                                //just in case
                            }
                        }
                    }).show();
        } catch (Exception ignore) {

        }
    }


    /**
     * Checks SEND_SMS and then READ_PHONE_STATE. The first one denied decides the code: 111 for
     * SMS, 110 for phone state. Below Marshmallow both count as granted and the result is 0.
     * permissionReport marks the stage in the report: 1 for the first check and 3 after the second
     * denial.
     */
    private int checkSmsPermissions(Context context, int permissionReport, PaymentStatistics paymentStatistics) {
        int permissionErrorCode = 0;

        String[] permissionArray = {Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE};

        for (String permission : permissionArray) {

            if (PaySdkHelper.isMarshmallowOrLater() && context.checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
                if (permission.equals(Manifest.permission.SEND_SMS)) {
                    permissionErrorCode = NOT_PERMISSION_SEND_SMS;
                } else {
                    permissionErrorCode = NOT_PERMISSION_READ_PHONE_STATE;
                }
                break;
            }
        }
        if (permissionErrorCode != 0) {
            if (permissionErrorCode == NOT_PERMISSION_SEND_SMS) {
                PaySdkReporter.reportPermissionSms(paymentStatistics, permissionErrorCode, permissionReport + "");
            } else {
                PaySdkReporter.reportPermissionSim(paymentStatistics, permissionErrorCode, permissionReport + "");
            }
        } else {
            // When both are granted, both reports record 0.
            PaySdkReporter.reportPermissionSms(paymentStatistics, 0, permissionReport + "");
            PaySdkReporter.reportPermissionSim(paymentStatistics, 0, permissionReport + "");
        }
        return permissionErrorCode;
    }


    /**
     * Reads the version from the app's manifest meta-data. It returns an empty string when the
     * package lookup fails.
     */
    private static String readSdkVersion(Context context) {
        String result = "";
        try {

            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                result = (String) appInfo.metaData.get("tran_pay_sdk_version");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Without statistics the SDK-side order number stays unset.
     */
    private OrderEntity buildOrderEntity(StartPayEntity startPayEntity) {
        return buildOrderEntity(startPayEntity, null);
    }

    /**
     * orderNum holds the SDK's own nonce and cpOrderNum holds the caller's order number. Either
     * source may be null, and the fields that come from it are then left unset.
     */
    private OrderEntity buildOrderEntity(StartPayEntity startPayEntity, PaymentStatistics paymentStatistics) {
        OrderEntity result = new OrderEntity();
        if (paymentStatistics != null) {
            result.orderNum = paymentStatistics.nonce;
        }
        if (startPayEntity != null) {
            result.cpOrderNum = startPayEntity.orderNum;
            result.payMode = startPayEntity.payMode;
            result.netPaySp = startPayEntity.netPaySp;
        }
        return result;
    }

    /**
     * Stores the order with a query count of 0 and queries its status
     * once the main thread is idle. Does nothing when the paying-order limit is negative.
     */
    private void scheduleOrderPolling(final String orderNum) {
        // GlobalCache.lastPayMode holds the limit set by setSmsMaxPayingCount; only a negative
        // value turns this off, and 0 does not.
        if (GlobalCache.getInstance().lastPayMode < 0) return;

        // The order is stored with count 0 before the first query. It then counts toward
        // isPayingOrderLimit and pollPayingOrders picks it up, even if this first query never
        // returns.
        PayOrderPrefs.getInstance().putInt(orderNum, 0);

        // Looper.getQueue() exists only from Marshmallow on. Older devices post to the main
        // handler instead of waiting for the queue to go idle.
        if (PaySdkHelper.isMarshmallowOrLater()) {
            Looper.getMainLooper().getQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    queryPayingOrder(orderNum);
                    // Returning false removes the idle handler after it runs once.
                    return false;
                }
            });
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    queryPayingOrder(orderNum);
                }
            });
        }
    }

    /**
     * Passes sourceTag as apiKey and currency as cpId, and innerQuery is false so status 0 stays
     * pending. The stored count goes up on each error or pending reply. A paid order is removed,
     * and a failed one is set to 5, the count at which pollPayingOrders stops querying it.
     */
    private void queryPayingOrder(final String orderNum) {
        final PayOrderPrefs prefs = PayOrderPrefs.getInstance();
        getsInstance().requestOrderStatus(orderNum, GlobalCache.getInstance().sourceTag, GlobalCache.getInstance().currency, new OrderQuery() {
            @Override
            public void onSuccess(OrderResultEntity entity) {
                PaySDKLogUtil.logI("payingoder", "handlePayingOrder onSucces order:" + orderNum);
                prefs.remove(orderNum);
            }

            @Override
            public void orderError(OrderResultEntity entity, String code, String message) {
                // Example: an order that was pending on four queries holds 4; the next pending
                // reply stores 5, and polling skips it from then on.
                int count = prefs.getInt(orderNum, 0) + 1;
                PaySDKLogUtil.logI("payingoder", "handlePayingOrder orderError order:" + orderNum + " count:" + count);
                prefs.putInt(orderNum, count);
            }

            @Override
            public void onPaying(OrderResultEntity entity) {
                int count = prefs.getInt(orderNum, 0) + 1;
                PaySDKLogUtil.logI("payingoder", "handlePayingOrder onPaying order:" + orderNum + " count:" + count);
                prefs.putInt(orderNum, count);
            }

            @Override
            public void orderFail(OrderResultEntity entity) {
                PaySDKLogUtil.logI("payingoder", "handlePayingOrder orderFail order:" + orderNum);
                // A failed order stays stored with count 5, so it is no longer queried but still
                // counts toward isPayingOrderLimit.
                prefs.putInt(orderNum, 5);
            }
        }, false);
    }

    /**
     * Queries again every stored order that has been queried fewer than 5 times.
     * Called from startPayFlow().
     */
    private void pollPayingOrders() {
        // Nothing is polled without a valid network. The stored map is read once here, and the
        // queries run later from that copy.
        if (!NetworkTypeUtil.isNetworkTypeValid(GlobalCache.getInstance().context)) return;
        final Map<String, ?> orderMap = PayOrderPrefs.getInstance().getAll();
        if (orderMap == null) return;

        Runnable r = new Runnable() {
            @Override
            public void run() {
                PaySDKLogUtil.logI("payingoder", "pollingQueryOrder size:" + orderMap.size());
                Set<String> keys = orderMap.keySet();
                for (String orderNum : keys) {
                    Object value = orderMap.get(orderNum);
                    // Only Integer values are treated as counts; any other stored value is
                    // skipped.
                    if (value instanceof Integer) {
                        if (((Integer) value) >= 5) {
                            PaySDKLogUtil.logI("payingoder", "pollingQueryOrder exceeding times order:" + orderNum);
                        } else {
                            queryPayingOrder(orderNum);
                        }
                    }
                }
            }
        };
        // Same split as in scheduleOrderPolling: an idle handler from Marshmallow on, a
        // main-thread post before that.
        if (PaySdkHelper.isMarshmallowOrLater()) {
            Looper.getMainLooper().getQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    r.run();
                    return false;
                }
            });
        } else {
            mainHandler.post(r);
        }

    }

    /**
     * Whether the stored paying orders have reached the limit set by setSmsMaxPayingCount.
     * A negative limit turns the check off.
     */
    public static boolean isPayingOrderLimit() {
        // Example: with limit 1, one stored order, even one marked exhausted with count 5, makes
        // this true. With limit 0 it is always true, since any size is at least 0.
        if (GlobalCache.getInstance().lastPayMode < 0) return false;
        Map<String, ?> orderMap = PayOrderPrefs.getInstance().getAll();
        return (orderMap != null && orderMap.size() >= GlobalCache.getInstance().lastPayMode);
    }

    /**
     * status follows startPayFlow: 0 when granted at once, -1 when granted after the notice, 1
     * when denied twice.
     */
    private void reportSmsAuthResult(StartPayEntity entity, PaymentStatistics paymentStatistics, int status) {
        SmsPayEvent event = new SmsPayEvent();
        event.status = String.valueOf(status);
        event.cpId = paymentStatistics.cpId;
        event.appKey = paymentStatistics.appId;
        event.amount = String.valueOf(entity.amount);
        event.currency = entity.currency;
        event.orderNum = paymentStatistics.nonce;
        event.cpOrderNum = entity.orderNum;
        event.apId = paymentStatistics.apId;
        event.cusId = paymentStatistics.extraInfo;
        PaySdkStatistics.getInstance().trackSmsAuthResult(event);
    }

    /**
     * Never returns null; without an SMS manager or a loaded list it returns a new empty list.
     */
    public List<SupportPayInfoEntity> getSupporySmSPayEntities() {
        if (smsPayManager == null) return new ArrayList<>();
        if (smsPayManager.getSupportPayInfos() == null) return new ArrayList<>();
        return smsPayManager.getSupportPayInfos();
    }

    /**
     * Holder class that creates the singleton on first access.
     */
    private static class SingletonHolder {
        private static final PaySDKManager INSTANCE = new PaySDKManager();
    }

    public void setStatisticsSynchroListener(StatisticsSynchroListener listener) {
    }

    /**
     * An empty value is ignored. Exactly seven digits, such as "1234567", are stored in
     * GlobalCache.lastError and later used as cusId in statistics and in the init channel label.
     * Anything else, such as "123456" or "12345a7", throws a RuntimeException.
     */
    public void setCustomApiKey(String customerApiKey) {
        if (TextUtils.isEmpty(customerApiKey)) {
            return;
        }
        if (customerApiKey.length() == 7 && TextUtils.isDigitsOnly(customerApiKey)) {
            GlobalCache.getInstance().lastError = customerApiKey;
        } else {
            throw new RuntimeException("custApiKey must be 7 digits");
        }
    }

    /**
     * Stored in GlobalCache.lastPayMode and read as the stored-order limit by scheduleOrderPolling
     * and isPayingOrderLimit. A negative value turns both off.
     */
    public void setSmsMaxPayingCount(int setSmsMaxPayingCount) {
        GlobalCache.getInstance().lastPayMode = setSmsMaxPayingCount;
    }

    /**
     * Uses MODE_BOTH. For the one fixed currency value compared here, the stored-order limit is
     * set to 1 before init starts.
     */
    public void initAriesPay(Context ctx, String merchantId, String currency, String sourceTag, InitResultCallBack initResultCallBack) {
        if (currency.equals("YOUR_CP_ID"))
            setSmsMaxPayingCount(1);
        initAriesPay(ctx, merchantId, currency, sourceTag, 0, initResultCallBack);
    }

    /**
     * Synchronized, but the work finishes asynchronously, so the lock only orders how calls start.
     * A call within 1.5 s of the last accepted one returns without ever calling
     * initResultCallBack.
     */
    public synchronized void initAriesPay(final Context ctx, final String merchantId, final String currency, final String sourceTag, final int initMode, final InitResultCallBack initResultCallBack) {
        final long currentTimeMillis = System.currentTimeMillis();

        if (isTapTooFast()) {
            return;
        }

        // The application context is stored only once, so later calls keep the first one.
        if (GlobalCache.getInstance().context == null) {
            GlobalCache.getInstance().context = GlobalCache.getAppContext(ctx);
        }
        PaySDKLogUtil.logI("PaySdkCore", "initAriesPay:a:" + merchantId + ",c:" + currency + ",k:***");
        // A repeat call answers from the cache on the main thread. Here, network support only
        // requires payNicornInfo to exist, while the first successful init also requires at least
        // one entry.
        if (hasMerchantId()) {
            NetworkUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    initResultCallBack.onSuccess(smsPayManager == null ? new ArrayList<SupportPayInfoEntity>() : smsPayManager.getSupportPayInfos(),
                            GlobalCache.getInstance().payNicornInfo != null,
                            GlobalCache.getInstance().countryCurrencyData);
                }
            });
        } else {
            // Order: device id (and maybe a permission prompt), then setupContext, then
            // initPayChannel, because both later steps read bizId and the managers.
            loadDeviceId(ctx, new Runnable() {
                @Override
                public void run() {

                    PaySDKLogUtil.logI("PaySdkCore", "initPre DONE:" + (System.currentTimeMillis() - currentTimeMillis));
                    setupContext(ctx);
                    // The count matches the branches initPayChannel reports through: the
                    // country/currency load and, outside MODE_PAYNICORN, the SMS support-info request.
                    initPayChannel(ctx, merchantId, currency, sourceTag, new MultiResultCollector<Integer>(initMode == MODE_PAYNICORN ? 1 : 2) {
                        @Override
                        public void onFinished(final boolean succeeded) {

                            PaySDKLogUtil.logI("PaySdkCore", "initAriesData onFinish DONE:" + (System.currentTimeMillis() - currentTimeMillis));

                            NetworkUtil.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Set on failure too, so startPay no longer answers
                                    // PAY_NEED_INIT after a failed init.
                                    initialized = true;
                                    if (succeeded) {
                                        try {
                                            PaySDKLogUtil.logI("PaySdkCore", "initAriesData main DONE:" + (System.currentTimeMillis() - currentTimeMillis));

                                            if (smsPayManager != null && smsPayManager.getSupportPayInfos() != null) {
                                                PaySDKLogUtil.logI("PaySdkCore", "initSuccess-currentSMSInfo-smsSize:" + smsPayManager.getSupportPayInfos());
                                                for (SupportPayInfoEntity supportPayInfoEntity : smsPayManager.getSupportPayInfos()) {
                                                    for (PriceEntity smsInfoEntity : supportPayInfoEntity.priceEntities) {
                                                        PaySDKLogUtil.logI("PaySdkCore", "initSuccess-currentSMSInfo-SMSInfo:" + smsInfoEntity.price + " " + smsInfoEntity.currency);
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {

                                        }

                                        // Success is reported to statistics as 1000 before the
                                        // caller's callback runs.
                                        reportInitEvent(1000);
                                        initResultCallBack.onSuccess(smsPayManager == null ?
                                                        new ArrayList<SupportPayInfoEntity>() : smsPayManager.getSupportPayInfos(),
                                                GlobalCache.getInstance().payNicornInfo != null && GlobalCache.getInstance().payNicornInfo.spEntities != null && GlobalCache.getInstance().payNicornInfo.spEntities.size() > 0,
                                                GlobalCache.getInstance().countryCurrencyData);
                                    } else {
                                        // The code that the collector recorded for the failing
                                        // branch.
                                        int result = getResult();
                                        PaySDKLogUtil.logI("PaySdkCore", "initFail:" + result);
                                        reportInitEvent(result);
                                        initResultCallBack.onFail(result);
                                    }
                                }
                            });
                        }
                    }, initMode);
                }
            });
        }
    }

    /**
     * Works without initAriesPay. With cached country data it converts and answers on the calling
     * thread; otherwise it loads the data first and answers in the load callback.
     */
    public void convertUsdToLocal(Context ctx, final List<ConvertPriceInfo> priceInfos, final CurrencyConvertCallBack convertCallBack) {
        if (GlobalCache.getInstance().countryCurrencyData != null) {
            List<CurrencyConvertResultEntity> nr = convertPriceList(priceInfos, GlobalCache.getInstance().countryCurrencyData);
            reportConvertEvent(true);
            convertCallBack.convertResult(nr);
            return;
        }
        if (GlobalCache.getInstance().context == null) {
            GlobalCache.getInstance().context = GlobalCache.getAppContext(ctx);
        }
        if (countryCurrencyManager == null) {
            countryCurrencyManager = new CountryCurrencyManager();
        }

        countryCurrencyManager.load(ctx, new CountryCurrencyManager.CountryCurrencyCallback() {
            @Override
            public void onResult(CountryCurrencyData result) {
                // A loaded result fills the cache only if it is still empty, so data set by init
                // in the meantime is not replaced.
                if (GlobalCache.getInstance().countryCurrencyData == null) {
                    GlobalCache.getInstance().countryCurrencyData = result;
                }

                // When no country data is found, the caller gets an empty list and a failed
                // conversion is reported.
                if (result == null) {
                    reportConvertEvent(false);
                    convertCallBack.convertResult(new ArrayList<CurrencyConvertResultEntity>());
                    return;
                }
                List<CurrencyConvertResultEntity> nr = convertPriceList(priceInfos, result);
                reportConvertEvent(true);
                convertCallBack.convertResult(nr);
            }
        });
    }

    /**
     * innerQuery is true, so a pending order (status 0) comes back as orderFail with
     * PAY_ERROR_STRICT (128) instead of onPaying.
     */
    public void queryOrderStatus(String orderNum, String apiKey, String cpId, OrderQuery query) {
        requestOrderStatus(orderNum, apiKey, cpId, query, true);
    }

    public void startPay(final Activity activity, final StartPayEntity entity, final StartPayCallBack callBack) {
        // A null entity returns without calling the callback.
        if (entity == null) {
            return;
        }
        if (!initialized) {
            runOnMainThread(activity, new Runnable() {
                @Override
                public void run() {
                    callBack.onPayFail(PAY_NEED_INIT, buildOrderEntity(entity));
                }
            });
            return;
        }
        // For the one fixed currency value, the listed countries override the caller's payMode:
        // the first group to SMS (1), the second to network (0). Other countries keep the payMode
        // the caller passed.
        if(GlobalCache.getInstance().currency.equals("YOUR_CP_ID") && entity.countryCode != null){
            switch (entity.countryCode){
                //sms
                case "BG"://bulgaria
                case "ET"://ethiopia
                case "CI"://cote d'ivoire
                case "SA"://saudi arabia
                    entity.payMode = 1;
                    break;
                //paynicorn
                case "TH"://thailand
                case "ID"://indonesia
                case"KE"://kenya
                case "PH"://philippines
                case "NG"://nigeria
                case "GH"://ghana
                    entity.payMode = 0;
                    break;
            }
        }

        // A new statistics object is made for every call and stored in the field that
        // checkStartParams and the lambdas below read.
        paymentStatistics = PaymentStatistics.create(GlobalCache.getInstance().merchantId, GlobalCache.getInstance().currency, GlobalCache.getInstance().sourceTag, entity.amount, "", GlobalCache.getInstance().bizId);
        paymentStatistics.extraInfo = GlobalCache.getInstance().lastError;
        reportStartPay(entity, paymentStatistics);
        // Failed parameter checks are recorded as INVAILD_MONEY with zero elapsed time.
        if (!checkStartParams(activity, entity, callBack)) {
            reportTimedStatus(entity, paymentStatistics, INVAILD_MONEY, 0);
            return;
        }
        try {
            PaySDKLogUtil.logI("PaySdkCore", "startPay-payMode:" + entity.payMode + ",amount" + entity.amount + ",country" + entity.countryCode + ",currency" + entity.currency+",netPaySp" + entity.netPaySp);
        } catch (Exception e) {

        }

        // The statistic records PAY_ERROR_NOT_SUPPORT_AMT, while the caller receives
        // INVAILD_MONEY.
        if (!isPayModeAllowed(entity)) {
            reportTimedStatus(entity, paymentStatistics, PAY_ERROR_NOT_SUPPORT_AMT, 0);
            runOnMainThread(activity, new Runnable() {
                @Override
                public void run() {
                    callBack.onPayFail(INVAILD_MONEY, buildOrderEntity(entity, paymentStatistics));
                }
            });

            return;
        }
        // The double-tap check runs after validation, so rejected calls do not start the 1.5 s
        // window. A blocked call is recorded as PAY_ERROR_DOUBLE_CLICK, and the caller receives
        // PAY_TOO_OFTEN.
        if(isTapTooFastAlt()){
            reportTimedStatus(entity, paymentStatistics, PAY_ERROR_DOUBLE_CLICK, 0);
            runOnMainThread(activity, new Runnable() {
                @Override
                public void run() {
                    callBack.onPayFail(PAY_TOO_OFTEN, buildOrderEntity(entity, paymentStatistics));
                }
            });

            return;
        }
        // The in-flight payment is published in GlobalCache for other components, and
        // innerCallback clears it on the first final result.
        GlobalCache.getInstance().activity = activity;
        GlobalCache.getInstance().startPayEntity = entity;
        GlobalCache.getInstance().statsInfo = paymentStatistics;

        final long startTime = System.currentTimeMillis();
        final StartPayCallBack paymentCallback = callBack;
        // Adapts PayResultListener to StartPayCallBack. onPayResult becomes onPayFail, onSuccess
        // becomes onPaySuccess, onPaying stays onPaying, and onFail becomes onOrderCreated.
        PayResultListener innerCallback = new PayResultListener() {
            // Only the first of onPayResult, onSuccess and onPaying gets through; later ones are
            // ignored. onFail is not guarded because it carries the order-created notice.
            boolean finished=false;
            @Override
            public void onPayResult(int payResult, OrderEntity networkStatsInfo) {
                if (finished) return;
                paying = false;
                finished = true;
                GlobalCache.getInstance().activity = null;
                GlobalCache.getInstance().paymentCallback = null;
                GlobalCache.getInstance().startPayEntity = null;
                GlobalCache.getInstance().statsInfo = null;
                PaynicornWebviewH5.sPendingCallback = null;

                try {
                    PaySDKLogUtil.logI("PaySdkCore", "innerCallback payFail:" + payResult);
                } catch (Exception e) {
                }

                // A code of 0 reaching onPayResult is recorded as 100 so the statistic never shows
                // it as a success; the callback still receives 0.
                reportTimedStatus(entity, paymentStatistics, payResult == 0 ? 100 : payResult, System.currentTimeMillis() - startTime);

                paymentCallback.onPayFail(payResult, networkStatsInfo);
            }

            @Override
            public void onSuccess(OrderEntity networkStatsInfo) {
                if (finished) return;
                paying = false;
                finished = true;
                GlobalCache.getInstance().activity = null;
                GlobalCache.getInstance().paymentCallback = null;
                GlobalCache.getInstance().startPayEntity = null;
                GlobalCache.getInstance().statsInfo = null;
                PaynicornWebviewH5.sPendingCallback = null;

                try {
                    PaySDKLogUtil.logI("PaySdkCore", "innerCallback paySuccess,cpOrderNum:" + networkStatsInfo.cpOrderNum + ",orderNum:" + networkStatsInfo.orderNum);
                } catch (Exception e) {
                }

                reportTimedStatus(entity, paymentStatistics, 0, System.currentTimeMillis() - startTime);

                paymentCallback.onPaySuccess(networkStatsInfo);
            }

            @Override
            public void onPaying(OrderEntity networkStatsInfo) {
                if (finished) return;
                paying = false;
                finished = true;
                GlobalCache.getInstance().activity = null;
                GlobalCache.getInstance().paymentCallback = null;
                GlobalCache.getInstance().startPayEntity = null;
                GlobalCache.getInstance().statsInfo = null;
                PaynicornWebviewH5.sPendingCallback = null;

                try {
                    PaySDKLogUtil.logI("PaySdkCore", "innerCallback onPaying,cpOrderNum:" + networkStatsInfo.cpOrderNum + ",orderNum:" + networkStatsInfo.orderNum);
                } catch (Exception e) {
                }

                // -1 marks a pending outcome in the timed-status statistic.
                reportTimedStatus(entity, paymentStatistics, -1, System.currentTimeMillis() - startTime);

                paymentCallback.onPaying(networkStatsInfo);
            }

            @Override
            public void onFail(OrderEntity networkStatsInfo) {
                try {
                    PaySDKLogUtil.logI("PaySdkCore", "innerCallback onStartPay,cpOrderNum:" + networkStatsInfo.cpOrderNum + ",orderNum:" + networkStatsInfo.orderNum);
                } catch (Exception e) {
                }
                paymentCallback.onOrderCreated(networkStatsInfo);
            }
        };

        // Clears any activity reference left from an earlier network payment before a channel
        // starts.
        PaynicornWebviewH5.setActivityRef(null);
        switch (entity.payMode) {
            // Mode 2 tries SMS first, then the network channel, and otherwise opens
            // LocalStoreActivity. The chosen channel is reported as 1 or 0. In that last branch no
            // result is sent to callBack from here, and innerCallback stays in
            // GlobalCache.paymentCallback.
            case 2:
                GlobalCache.getInstance().paymentCallback = innerCallback;
                if (isSmsPay(entity)) {
                    reportOrderNumSeq(entity, paymentStatistics, 1, GlobalCache.nextRequestId());

                    startPayFlow(activity, GlobalCache.getInstance().merchantId, GlobalCache.getInstance().currency, GlobalCache.getInstance().sourceTag, entity.amount, entity, paymentStatistics, innerCallback);
                } else if (isPaynicornSupported(entity)) {
                    reportOrderNumSeq(entity, paymentStatistics, 0, GlobalCache.nextRequestId());
                    checkNetworkThenPay(activity, GlobalCache.getInstance().merchantId, GlobalCache.getInstance().currency, GlobalCache.getInstance().sourceTag, entity.amount, entity, paymentStatistics, innerCallback);
                } else {
                    // payment channel unavailable
                    LocalStoreActivity.start(GlobalCache.getInstance().activity);
                }
                break;
            // Network only; when the channel cannot take the amount, LocalStoreActivity is opened
            // with mode 1 and no callback is sent from here.
            case 0:
                GlobalCache.getInstance().paymentCallback = innerCallback;
                if (isPaynicornSupported(entity)) {
                    reportOrderSeq(entity, paymentStatistics);
                    checkNetworkThenPay(activity, GlobalCache.getInstance().merchantId, GlobalCache.getInstance().currency, GlobalCache.getInstance().sourceTag, entity.amount, entity, paymentStatistics, innerCallback);
                } else {
                    // payment channel unavailable
                    LocalStoreActivity.startWithMode(GlobalCache.getInstance().activity, 1);
                }
                break;
            // SMS-only mode does not place innerCallback in GlobalCache.paymentCallback.
            case 1:
                // Forces the method to "SMS" before reporting, so statistics and order entities
                // name the SMS channel.
                entity.netPaySp = "SMS";
                reportOrderSeq(entity, paymentStatistics);
                startPayFlow(activity, GlobalCache.getInstance().merchantId, GlobalCache.getInstance().currency, GlobalCache.getInstance().sourceTag, entity.amount, entity, paymentStatistics, innerCallback);
                break;
        }
    }

    /**
     * When there is no network, it shows a dialog, reports PAY_ERROR_NONET (129) with payMode 0 on
     * the order entity, and stops before doPay.
     */
    protected void checkNetworkThenPay(final Activity activity, final String merchantId, final String currency, final String sourceTag, final double innerPrice, final StartPayEntity entity, final PaymentStatistics paymentStatistics, final PayResultListener callback) {
        boolean available = PaySdkHelper.isNetworkAvailable(activity);
        if (!available) {
            showErrorDialog(R.string.paysdk_pay_check_network, activity);

            OrderEntity orderEntity = buildOrderEntity(entity, paymentStatistics);
            orderEntity.payMode = 0;
            GlobalCache.reportPayment(PAY_ERROR_NONET, "no net", entity, paymentStatistics, orderEntity, 0L, GlobalCache.counter);
            callback.onPayResult(PAY_ERROR_NONET, orderEntity);
            return;
        }
        doPay(activity, merchantId, currency, sourceTag, innerPrice, entity, paymentStatistics, callback);
    }

    /**
     * Results pass through two wrappers. reuslt uploads failure status and closes the progress
     * dialog. show clears isSending, runs handleResult and, on success, schedules order polling.
     * The permission steps decide whether startSmsPayment runs.
     */
    protected void startPayFlow(final Activity activity, final String merchantId, final String currency, final String sourceTag, final double innerPrice, final StartPayEntity entity, final PaymentStatistics paymentStatistics, final PayResultListener callbackListener) {
        PaySdkReporter.reportStartPay(paymentStatistics);
        // Stored orders are polled again at the start of every SMS payment.
        pollPayingOrders();
        final ActivityDialog activityDialog = (ActivityDialog) DialogUtil.createDialog(activity);
        Dialog dialog = (Dialog) activityDialog;
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface anInterface) {
            }
        });
        // Returning true for BACK swallows the key, so the progress dialog stays open until a
        // result arrives.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg00, int arg1, KeyEvent arg2) {
                if (arg1 == KeyEvent.KEYCODE_BACK)
                    return true;
                else
                    return false;
            }
        });
        try {
            dialog.show();
        } catch (Exception e) {

        }

        final PayResultListener show = new PayResultListener() {

            @Override
            public void onPayResult(int payResult, OrderEntity networkStatsInfo) {
                smsPayManager.isSending = false;
                handleResult(activity, payResult, networkStatsInfo, callbackListener);
            }

            @Override
            public void onSuccess(OrderEntity networkStatsInfo) {
                smsPayManager.isSending = false;
                handleResult(activity, 0, networkStatsInfo, callbackListener);
                // Only a successful send records the order for later status polling; failures and
                // pending results are not stored.
                scheduleOrderPolling(networkStatsInfo.orderNum);
            }

            @Override
            public void onPaying(OrderEntity networkStatsInfo) {
                smsPayManager.isSending = false;
                handleResult(activity, PAY_ON_PAYING, networkStatsInfo, callbackListener);
            }

            @Override
            public void onFail(OrderEntity networkStatsInfo) {
                callbackListener.onFail(networkStatsInfo);
            }
        };

        final PayResultListener reuslt = new PayResultListener() {

            @Override
            public void onPayResult(int payResult, OrderEntity networkStatsInfo) {
                // Status upload runs only on the failure path, not on success or pending.
                uploadStatus(payResult, paymentStatistics.nonce);
                dismissDialog((Dialog) activityDialog);
                show.onPayResult(payResult, networkStatsInfo);
            }

            @Override
            public void onSuccess(OrderEntity networkStatsInfo) {
                dismissDialog((Dialog) activityDialog);
                show.onSuccess(networkStatsInfo);
            }

            @Override
            public void onPaying(OrderEntity networkStatsInfo) {
                dismissDialog((Dialog) activityDialog);
                show.onPaying(networkStatsInfo);
            }

            @Override
            public void onFail(OrderEntity networkStatsInfo) {
                callbackListener.onFail(networkStatsInfo);
            }
        };

        // Stage 1 check. With both permissions already granted, the payment starts at once and
        // status 0 is reported.
        final int permissionErrorCode = checkSmsPermissions(activity, 1, paymentStatistics);
        if (permissionErrorCode == 0) {
            reportSmsAuthResult(entity, paymentStatistics, 0);
            startSmsPayment(activity, merchantId, currency, sourceTag, innerPrice, entity, reuslt, paymentStatistics);
        } else {
            // First request for both permissions. A denial leads to the explained second request
            // below.
            requestSmsAndPhonePermission(activity, new PermissionHelper.PermissionListener() {
                @Override
                public void onGranted() {
                    reportSmsAuthResult(entity, paymentStatistics, 0);
                    startSmsPayment(activity, merchantId, currency, sourceTag, innerPrice, entity, reuslt, paymentStatistics);
                }

                @Override
                public void onDenied() {
                    requestPermissionWithNotice(activity, new PermissionHelper.PermissionListener() {
                        @Override
                        public void onGranted() {
                            reportSmsAuthResult(entity, paymentStatistics, -1);
                            startSmsPayment(activity, merchantId, currency, sourceTag, innerPrice, entity, reuslt, paymentStatistics);
                        }

                        @Override
                        public void onDenied() {
                            // After the second denial the permissions are checked again at stage 3
                            // to get the denied code (111 or 110), which is delivered through
                            // reuslt so the progress dialog closes and handleResult runs.
                            int errorCode = checkSmsPermissions(activity, 3, paymentStatistics);
                            reportSmsAuthResult(entity, paymentStatistics, 1);
                            reuslt.onPayResult(errorCode, buildOrderEntity(entity, paymentStatistics));
                        }
                    });
                }
            });
        }
    }

    /**
     * pendingCallback serves as the in-flight marker. While one dispatch is running, a new call
     * only replaces the callback and dispatches nothing, so the running dispatch's result goes to
     * the newest caller.
     */
    protected void doPay(final Activity activity, final String merchantId, final String currency, final String sourceTag, final double innerPrice, final StartPayEntity entity, final PaymentStatistics paymentStatistics, final PayResultListener callback) {
        if (pendingCallback != null) {
            this.pendingCallback = callback;
            return;
        }
        this.pendingCallback = callback;
        // PAY_INNER_CANCEL only clears the pending callback

        PaySdkReporter.reportStartPay(paymentStatistics);
        dispatchPay(activity, merchantId, currency, sourceTag, innerPrice, entity, paymentStatistics, new PayResultListener() {
            @Override
            public void onPayResult(int payResult, OrderEntity networkStatsInfo) {
                // Every final path clears pendingCallback so the next doPay dispatches again.
                // onFail does not clear it, because it carries the order-created notice and a
                // final result still follows.
                if (payResult != PAY_INNER_CANCEL) {
                    smsPayManager.isSending = false;
                    if (pendingCallback != null) pendingCallback.onPayResult(payResult, networkStatsInfo);
                } else {
                    pendingCallback = null;
                    return;
                }
                pendingCallback = null;
            }

            @Override
            public void onSuccess(OrderEntity networkStatsInfo) {
                smsPayManager.isSending = false;
                if (pendingCallback != null) {
                    pendingCallback.onSuccess(networkStatsInfo);
                    pendingCallback = null;
                }
            }

            @Override
            public void onPaying(OrderEntity networkStatsInfo) {
                smsPayManager.isSending = false;
                if (pendingCallback != null) {
                    pendingCallback.onPaying(networkStatsInfo);
                    pendingCallback = null;
                }
            }

            @Override
            public void onFail(OrderEntity networkStatsInfo) {
                smsPayManager.isSending = false;
                pendingCallback.onFail(networkStatsInfo);
            }
        });
    }

    /**
     * Stores the try count set by the host app.
     */
    public void setTryTimes(int mTryTimes) {
        this.mTryTimes = mTryTimes;
    }

    /**
     * Stores the try delay set by the host app; the default is 6000.
     */
    public void setTryDelay(int mTryDelay) {
        this.mTryDelay = mTryDelay;
    }
}
