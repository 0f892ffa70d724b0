/*
 * Holds process-wide payment state in one shared instance, including the current start request,
 * merchant identifiers, context, callback, currency data and provider info, which callers read and
 * write through public fields. Static helpers supply shared thread pools, an application context,
 * a rolling request id and a pre-order statistics report built from a start request, stats info
 * and an order. updateAmountRange does nothing until both countryCurrencyData and payNicornInfo
 * are set; it then writes the widest provider amount range into the currency data.
 */
package com.transsion.pay.paysdk.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.transsion.pay.paysdk.manager.entity.CountryCurrencyData;
import com.transsion.pay.paysdk.manager.entity.OrderEntity;
import com.transsion.pay.paysdk.manager.entity.StartPayEntity;
import com.transsion.pay.paysdk.manager.inter.PayResultListener;
import com.transsion.pay.paysdk.manager.statistics.PaySdkStatistics;
import com.transsion.pay.paysdk.manager.statistics.PaymentStatistics;
import com.transsion.pay.paysdk.manager.statistics.PreOrderEvent;
import com.transsion.pay.paysdk.pay.json.StringUtils;
import com.transsion.pay.paysdk.paynicorn.entity.PaynicornAsyncEntity;
import com.transsion.pay.paysdk.paynicorn.entity.PaynicornSpEntity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GlobalCache {

    public StartPayEntity startPayEntity;

    public String sourceTag;

    public String merchantId;

    public String bizId;

    public Context context;

    public Activity activity;

    public PayResultListener paymentCallback;

    public CountryCurrencyData countryCurrencyData;

    public PaymentStatistics statsInfo;

    public String currency;

    public boolean autoRefresh = true;

    /**
     * Stays null until provider info is assigned, and updateAmountRange returns early while it is
     * null.
     */
    public PaynicornAsyncEntity payNicornInfo = null;

    public boolean retryOnFailure = true;

    public int maxRetries = 15;

    public int retryIntervalSeconds = 3;

    public String lastError = "";

    public int lastPayMode = -1;

    /**
     * The holder class is initialised on first call, so the JVM's class-initialisation rules give
     * one instance without explicit locking.
     */
    public static GlobalCache getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Each pool is static, so it is shared by the whole process and its threads are never shut
     * down here.
     */
    public static final ExecutorService cachedExecutor = Executors.newCachedThreadPool();
    public static final ExecutorService fixedExecutor = Executors.newFixedThreadPool(3);
    public static final ExecutorService singleExecutor = Executors.newSingleThreadExecutor();

    /**
     * Expects a non-null context, because a non-Application context is dereferenced to reach its
     * application context.
     */
    public static Context getAppContext(Context context) {
        if (context instanceof Application) { // 是Application
            return context;
        } else { // 非Application
            return context.getApplicationContext();
        }
    }

    private static class InstanceHolder {
        private static final GlobalCache instance = new GlobalCache();
    }


    private static int counter = 0;

    // Cycles through 1..99, then wraps to 0
    public static int nextRequestId() {
        counter++;
        if (counter > 99) {
            counter = 0;
        }
        return counter;
    }

    /**
     * orderEntity must be non-null since its fields are read without a check, while statsInfo and
     * startPayEntity may be null and their event fields are then left unset.
     */
    public static void reportPayment(int code, String msg,
                                     StartPayEntity startPayEntity,
                                     PaymentStatistics statsInfo,
                                     OrderEntity orderEntity,
                                     long elapsed,
                                     int reqId) {
        PreOrderEvent event = new PreOrderEvent();
        event.status = String.valueOf(code);
        if (statsInfo != null) {
            event.cpId = statsInfo.cpId;
            event.appKey = statsInfo.appKey;
            event.apId = statsInfo.apId;
            event.cusId = statsInfo.cusId;
        }
        if (startPayEntity != null) {
            event.amount = String.valueOf(startPayEntity.amount);
            event.currency = startPayEntity.currency;
            event.orderNum = startPayEntity.orderNum;
        }
        if (StringUtils.isEmpty(msg)) {
            msg = "";
        }
        // A message longer than 50 characters is cut to its first 49, so a 60-character message is
        // reported as 49 characters.
        if (msg.length() > 50) {
            msg = msg.substring(0, 49);
        }
        event.message = msg;
        event.payMethod = startPayEntity != null ? startPayEntity.netPaySp : null;
        event.payMode = String.valueOf(orderEntity.payMode);
        event.cpOrderNum = orderEntity.orderNum;
        // Only a success code of 0 reports the transaction id, and every other code sends an empty
        // provider order.
        if (code == 0) {
            event.payNicornOrder = orderEntity.txnId;
        } else {
            event.payNicornOrder = "";
        }
        event.past = elapsed;
        event.ordernumSeq = reqId;
        PaySdkStatistics.getInstance().trackPreOrder(event);
    }

    /**
     * Collapses all providers into one range, taking the smallest minimum and the largest maximum,
     * for example entries 10–500 and 5–300 give 5–500.
     */
    public void updateAmountRange() {
        if (countryCurrencyData == null) {
            return;
        }
        if (payNicornInfo == null) {
            return;
        }
        if (payNicornInfo.spList == null || payNicornInfo.spList.size() <= 0) {
            return;
        }

        double min = -1;
        double max = -1;
        for (PaynicornSpEntity ppEntity : payNicornInfo.spList) {
            // -1 marks an unset bound, so the first entry seeds both min and max before the
            // comparisons run.
            if (min == -1) {
                min = ppEntity.minAmount;
            }
            if (max == -1) {
                max = ppEntity.maxAmount;
            }
            if (min > ppEntity.minAmount) {
                min = ppEntity.minAmount;
            }
            if (max < ppEntity.maxAmount) {
                max = ppEntity.maxAmount;
            }
        }

        countryCurrencyData.minAmount = min;
        countryCurrencyData.maxAmount = max;

    }
}
