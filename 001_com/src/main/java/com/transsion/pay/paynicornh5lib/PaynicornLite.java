/*
 * Serves as the entry point for three flows that share one instance's state: converting dollar
 * prices to local prices, starting a payment and querying an order's status. Each public flow
 * first drops calls that come within 1500 ms of its last accepted call. It then wraps the caller's
 * callback in a class that clears a busy flag (converting, paying or querying) and records
 * statistics, rejects the call while that flag is set, and waits in ensureAdId for an id. After
 * that it hands off to PriceFetcher, PreOrderRequester or OrderStatusRequester. A successful
 * pre-order opens the H5 cashier page and leaves lastOrderNum and lastCallback behind for
 * queryLastOrderNum.
 */
package com.transsion.pay.paynicornh5lib;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.transsion.pay.paynicornh5lib.callback.ConvertCallBack;
import com.transsion.pay.paynicornh5lib.callback.PayResultCallBack;
import com.transsion.pay.paynicornh5lib.core.CountryUtil;
import com.transsion.pay.paynicornh5lib.page.PaynicornActivityH5;
import com.transsion.pay.paynicornh5lib.statistics.StatisticsSynchroListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import payn.adid.AdidFetchTask;
import payn.adid.AdidHandler;
import payn.adid.AdidNotifier;
import payn.adid.AdvertisingIdClient;
import payn.adid.Dispatcher;
import payn.adid.LogHelper;
import payn.callback.ResultCallback;
import payn.statistics.StatisticsTracker;
import payn.ui.LoadingDismisser;
import payn.ui.NetErrorDialogTask;
import payn.ui.PayQueryHandler;
import payn.ui.PayResultForwarder;
import payn.ui.SdkContext;
import payn.util.PayMarker;
import payn.util.PayUtil;
import payn.view.DismissViewRemover;

public class PaynicornLite {
    public PayMarker payMarker = null;

    /**
     * Built by showPayDialog and dropped by LoadingDismisser, so each call builds its own.
     */
    public Dialog payDialog = null;
    public Dialog loadingDialog = null;
    public Dialog netErrorDialog = null;

    /**
     * Created by the first openPayPage call and kept afterwards, since openPayPage builds one only
     * while this is null.
     */
    public Handler queryHandler = null;

    /**
     * Set by convert before work starts, and cleared by the ConvertDollarsCallback outcomes
     * through setConverting.
     */
    public boolean converting = false;

    /**
     * Order number of the last cashier page opened; together with lastCallback it drives
     * queryLastOrderNum.
     */
    public String lastOrderNum = "";
    public PayResultCallBack lastCallback = null;

    /**
     * These times are static, so the 1500 ms throttles apply across every PaynicornLite instance,
     * not per instance.
     */
    public static long lastPayTime = 0L;                // 上次支付请求的时间
    public static long lastQueryTime = 0L;              // 上次查询订单的时间
    public static long lastConvertTime = 0L;            // 上次转换价格的时间
    public static long lastConvertNoUiTime = 0L;        // 上次无加载框转换价格的时间
    /**
     * paying is cleared by the tasks PayCallback dispatches, and querying by those
     * QueryOrderCallback dispatches, each before it forwards its outcome.
     */
    public boolean paying = false;
    public boolean querying = false;

    public PaynicornLite() {
        payMarker = new PayMarker();
    }

    /**
     * Returns the single instance held by InstanceHolder; the constructor is public, so other
     * instances can still be made.
     */
    public static PaynicornLite getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Static helpers used by the callback and task classes to change an instance's flags; each
     * returns the value it set.
     */
    public static boolean setConverting(PaynicornLite lite, boolean converting) {
        lite.converting = converting;
        return converting;
    }

    public static void dismissLoading(PaynicornLite lite) {
        Dispatcher.dispatch(new LoadingDismisser(lite));
    }

    public static void showNetError(PaynicornLite lite, Context context) {
        Dispatcher.dispatch(new NetErrorDialogTask(lite, context));
    }

    public static boolean setPaying(PaynicornLite lite, boolean paying) {
        lite.paying = paying;
        return paying;
    }

    /**
     * Called by PreOrderResponseHandler with the PayCallback wrapper as callBack, so an onFail
     * here goes through PayFailTask and clears the paying flag.
     */
    public static void openPayPage(PaynicornLite lite, Activity activity, int status, String orderNum, String cashierUrl, String orderStatus,
            PayResultCallBack callBack) {
        // The handler is built only once, so later payments keep the activity, order number and
        // callback from the first payment that reached here.
        if (lite.queryHandler == null) {
            lite.queryHandler = new PayQueryHandler(lite, Looper.getMainLooper(), activity, orderNum, callBack);
        }
        PayResultForwarder forwarder = new PayResultForwarder(lite, callBack, orderNum, activity);
        Dispatcher.dispatch(new LoadingDismisser(lite));
        // With an empty cashier URL, the order status from the reply is passed as the failure
        // message.
        if (PayUtil.isEmpty(cashierUrl)) {
            callBack.onFail(orderNum, orderStatus);
        } else {
            lite.lastOrderNum = orderNum;
            // The forwarder is handed over through a static field on PaynicornActivityH5, so only
            // the most recent payment's forwarder is held there.
            PaynicornActivityH5.resultForwarder = forwarder;
            Intent intent = new Intent(activity, PaynicornActivityH5.class);
            intent.putExtra("url", cashierUrl);
            activity.startActivity(intent);
        }
    }

    public static boolean setQuerying(PaynicornLite lite, boolean querying) {
        lite.querying = querying;
        return querying;
    }

    /**
     * Uses the same throttle as convertDollars but with its own timestamp, and runs the conversion
     * without the loading dialog or the net-error dialog.
     */
    public void convertDollersNoUi(final Activity activity, List<Double> dollars, final ConvertCallBack convertCallBack) {
        long current = System.currentTimeMillis();
        long during = current - lastConvertNoUiTime;
        // Example: with the last accepted call at 10000 ms, a call at 10800 gives during 800 and
        // is dropped without touching the timestamp or any callback. A call at 11600 gives 1600,
        // is accepted and becomes the new timestamp. A during of 0 or below is not treated as
        // fast.
        boolean isFastTrigger = during > 0 && during < 1500;
        if (!isFastTrigger) {
            lastConvertNoUiTime = current;
        }
        if (isFastTrigger) {
            return;
        }
        convert(activity, dollars, convertCallBack, false);
    }

    /**
     * Throttled entry for a conversion that shows the loading dialog; calls dropped by the
     * throttle get no callback at all.
     */
    public void convertDollars(final Activity activity, List<Double> dollars, final ConvertCallBack convertCallBack) {
        long current = System.currentTimeMillis();
        long during = current - lastConvertTime;
        boolean isFastTrigger = during > 0 && during < 1500;
        if (!isFastTrigger) {
            lastConvertTime = current;
        }
        if (isFastTrigger) {
            return;
        }
        convert(activity, dollars, convertCallBack, true);
    }

    /**
     * Copies the input list, builds the ConvertDollarsCallback wrapper, checks the activity and
     * the converting flag, and then hands a PriceFetcher to ensureAdId. Rejections go through the
     * wrapper's onFail, which records them, clears converting and reports to the caller.
     */
    public final void convert(final Activity activity, List<Double> dollars, final ConvertCallBack convertCallBack, boolean isShowLoading) {
        LogHelper.logTag = PaynicornLite.class.getSimpleName();
        StatisticsTracker.trackConvertStart(PayUtil.getNetworkType(SdkContext.Holder.instance.context) + "", "payn2_convert_start");
        List<Double> dollars2;

        // Serializing and reading back the list gives PriceFetcher its own copy. A null list reads
        // back as null, and a list that fails to serialize becomes an empty list; PriceFetcher
        // reports both as "prices is empty".
        try {
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bao);
            oos.writeObject(dollars);
            ByteArrayInputStream bis = new ByteArrayInputStream(bao.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bis);
            dollars2 = (List<Double>) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            dollars2 = new ArrayList<Double>();
        }

        if (isShowLoading && SdkContext.Holder.instance.initialized) {
            showPayDialog(activity);
        }

        final String country = CountryUtil.getCurrentCountryCode(SdkContext.Holder.instance.context);
        final ConvertDollarsCallback convertDollarsCallback = new ConvertDollarsCallback(this, country, convertCallBack, activity, isShowLoading);
        // The activity is checked after the country lookup and the statistics call, and both of
        // those use the stored SDK context rather than the activity.
        if (activity == null) {
            convertDollarsCallback.onFail("context is null");
            return;
        }

        // 设置 Application 的 Context 以避免内存泄露
        SdkContext.Holder.instance.context = activity.getApplicationContext();

        if (converting) {
            convertDollarsCallback.onFail("last convert is not release");
            return;
        }
        converting = true;

        ensureAdId(new PriceFetcher(this, dollars2, convertDollarsCallback, activity));
    }

    /**
     * 确保拿到 AdId 后再回调
     *
     * @param resultCallback
     */
    public final void ensureAdId(final ResultCallback resultCallback) {
        // The value cached in appName is what every requester receives as result; once it is set,
        // later calls skip the lookup and get it at once.
        if (PayUtil.isEmpty(SdkContext.Holder.instance.appName)) {
            ResultCallback adidResultCallback = new ResultCallback() {
                @Override
                public void onResult(String result) {
                    // Stored before forwarding, so a second flow started from the forwarded
                    // callback finds it already set.
                    SdkContext.Holder.instance.appName = result;
                    resultCallback.onResult(result);
                }
            };
            // Reads the stored SDK context, so a flow must set it first; convert, startPay and
            // queryOrder each do so before reaching here.
            final Context context = SdkContext.Holder.instance.context;
            Context applicationContext = context.getApplicationContext();
            AdidHandler adidHandler = new AdidHandler(adidResultCallback, context);
            AdidNotifier adidNotifier = new AdidNotifier(adidHandler);
            // 已有缓存的 AdId 时先回调一次
            if (!TextUtils.isEmpty(AdvertisingIdClient.adId)) {
                Dispatcher.dispatch(adidNotifier);
                return;
            }
            // Without a cached id, the lookup runs on a new single-thread executor, keeping it off
            // the calling thread.
            Executors.newSingleThreadExecutor().execute(new AdidFetchTask(applicationContext, adidNotifier, adidHandler));
        } else {
            resultCallback.onResult(SdkContext.Holder.instance.appName);
        }
    }

    /**
     * Validates the request, shows the loading dialog and waits for the id before
     * PreOrderRequester sends the pre-order. The throttle check comes after the context update, so
     * a dropped call still replaces the stored context.
     */
    public void startPay(final Activity activity, final String currency, final double price, final PayResultCallBack payResultCallBack) {
        if (activity != null) {
            SdkContext.Holder.instance.context = activity.getApplicationContext();
        }

        long current = System.currentTimeMillis();
        long during = current - lastPayTime;
        boolean isFastTrigger = during > 0 && during < 1500;
        if (!isFastTrigger) {
            lastPayTime = current;
        }
        if (isFastTrigger) {
            return;
        }

        StatisticsTracker.trackPreOrderStart(PayUtil.getNetworkType(SdkContext.Holder.instance.context) + "", "payn2_pay_start");
        final PayResultCallBack callBackWrapper = new PayCallback(this, currency, payResultCallBack, activity);

        // From here on each rejection goes through PayCallback, so it is recorded and reported
        // through Dispatcher; throttled calls above get nothing.
        if (activity == null) {
            callBackWrapper.onFail("", "activity is null");
            return;
        }

        if (PayUtil.isEmpty(currency)) {
            callBackWrapper.onFail("", "currency is null");
            return;
        }

        // Prices of 0 and below are refused; for example, -1.5 also reports "price is 0".
        if (price <= 0) {
            callBackWrapper.onFail("", "price is 0");
            return;
        }

        if (paying) {
            callBackWrapper.onFail("", "last paying is not release");
            return;
        }
        paying = true;
        showPayDialog(activity);

        ensureAdId(new PreOrderRequester(this, activity, callBackWrapper, price, currency, payResultCallBack));
    }

    /**
     * Re-checks the order from the last cashier page. It does nothing if no order was opened, no
     * caller callback was stored or no SDK context has been set. Only a success reaches
     * lastCallback, through QueryLastCallback.
     */
    public void queryLastOrderNum() {
        if (PayUtil.isEmpty(lastOrderNum)) {
            return;
        }

        if (lastCallback == null) {
            return;
        }

        Context context = SdkContext.Holder.instance.context;
        if (context == null) {
            return;
        }
        queryOrder(context, lastOrderNum, new QueryLastCallback(this));
    }

    /**
     * Applies the same 1500 ms throttle with its own timestamp, then checks the context, the
     * querying flag, the order number and the network, in that order.
     */
    public void queryOrder(final Context context, String orderNum, final PayResultCallBack callBack) {
        long current = System.currentTimeMillis();
        long during = current - lastQueryTime;
        boolean isFastTrigger = during > 0 && during < 1500;
        if (!isFastTrigger) {
            lastQueryTime = current;
        }
        if (isFastTrigger) {
            return;
        }

        StatisticsTracker.trackQueryOrderStart(PayUtil.getNetworkType(SdkContext.Holder.instance.context) + "", "payn2_query_start", orderNum);
        final PayResultCallBack callbackWrapper = new QueryOrderCallback(this, callBack, context, orderNum);

        if (context == null) {
            callbackWrapper.onFail(orderNum, "context is null");
            return;
        }

        // 设置 Application 的 Context 以避免内存泄露
        SdkContext.Holder.instance.context = context.getApplicationContext();

        // Rejections after querying is set below still clear it, because they go through
        // QueryOrderCallback, whose tasks call setQuerying(false).
        if (querying) {
            callbackWrapper.onFail(orderNum, "last querying is not release");
            return;
        }
        querying = true;

        if (PayUtil.isEmpty(orderNum)) {
            callbackWrapper.onFail(orderNum, "orderNum is null");
            return;
        }

        if (!PayUtil.isNetworkConnected(context)) {
            callbackWrapper.netError();
            return;
        }

        ensureAdId(new OrderStatusRequester(this, orderNum, context, callbackWrapper));
    }

    /**
     * Sets the flag that gates the conversion toast in ConvertDollarsCallback and the loading
     * dialog in convert; startPay shows its dialog regardless.
     */
    public void showTips(boolean show) {
        SdkContext.Holder.instance.initialized = show;
    }

    /**
     * Stores the listener, or clears it with null, and reports the network type and connectivity
     * only for a non-null listener; any exception from that report is swallowed.
     */
    public void setStatisticsSynchroListener(StatisticsSynchroListener listener) {
        StatisticsTracker.listener = listener;
        try {
            if (StatisticsTracker.listener == null) {
                return;
            }
            StatisticsTracker.trackGetFirebase(PayUtil.getNetworkType(SdkContext.Holder.instance.context) + "", PayUtil.isNetworkConnected(SdkContext.Holder.instance.context));
        } catch (Exception e) {

        }
    }

    /**
     * Built when no loading dialog is up; a call while one is up shows that one.
     */
    public final void showPayDialog(final Activity activity) {
        Dispatcher.dispatch(new Runnable() {
            @Override
            public void run() {
                // A payDialog left over from an earlier call is shown again rather than rebuilt,
                // together with the activity it was built on.
                if (payDialog == null) {
                    LayoutInflater inflater = LayoutInflater.from(activity);
                    final Dialog dialog = new Dialog(activity, R.style.paynicorn_dialog_transparent);
                    View view = inflater.inflate(R.layout.paynicorn_start_pay_dialog, null);
                    Window dialogWindow = dialog.getWindow();
                    dialog.setContentView(view);
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(false);
                    Display d = activity.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
                    WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
                    p.height = d.getHeight() * 1; // 高度设置为屏幕的1.0
                    p.width = d.getWidth(); // 宽度设置为屏幕宽度
                    dialogWindow.setAttributes(p);

                    dialog.setOnDismissListener(new DismissViewRemover(view));
                    payDialog = dialog;
                    payDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                        }
                    });
                    payDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            // Consuming the back key keeps the dialog up even though it is
                            // cancelable, and setCanceledOnTouchOutside(false) above blocks
                            // outside taps, so only code can close it.
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                return true;
                            }
                            return false;
                        }
                    });
                }

                payDialog.show();
            }
        });
    }

    /**
     * Uses the holder idiom: the instance is created when InstanceHolder is first initialized,
     * which the JVM does once and in a thread-safe way.
     */
    public static class InstanceHolder {
        public static final PaynicornLite instance = new PaynicornLite();
    }

}
