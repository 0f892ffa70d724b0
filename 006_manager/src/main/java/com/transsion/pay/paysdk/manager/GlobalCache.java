/*
 * Holds process-wide payment state: a single shared instance carries per-session settings
 * (context, ids, amounts, display flags, the pay in progress), while static fields hold login
 * data, a sequence counter and two shared executors. Other classes read and write the public
 * fields directly, with no locking, so a field holds whatever was written last. createOrderEntity
 * merges a StartPayEntity and a StatisticsEntity into an OrderEntity. fillCountryCurrencyInfo
 * derives the country's amount range from its provider list, so countryCurrencyData and
 * countrySpInfo must be set before it is called.
 */
package com.transsion.pay.paysdk.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.transsion.pay.paysdk.manager.entity.CountryCurrencyData;
import com.transsion.pay.paysdk.manager.entity.CountrySpInfo;
import com.transsion.pay.paysdk.manager.entity.LoginResponse;
import com.transsion.pay.paysdk.manager.entity.OrderEntity;
import com.transsion.pay.paysdk.manager.entity.PaynicornSpInfo;
import com.transsion.pay.paysdk.manager.entity.StartPayEntity;
import com.transsion.pay.paysdk.manager.inter.RequestDataCallBack;
import com.transsion.pay.paysdk.manager.statistics.StatisticsEntity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GlobalCache {

    public static final int AB_MODE_CLOSE = 0;//关闭AB TEST
    public static final int AB_MODE_OPEN = 1;//打开AB TEST
    public static final int AB_MODE_HALF_OPEN = 2;//半打开AB TEST

    public static final int AB_TEST_RESULT_OK = 0;//AB TEST使用用户决定支付
    public static final int AB_TEST_RESULT_CANCEL = 1;//AB TEST用户放弃支付
    public static final int AB_TEST_RESULT_NO_OPEN = -1;//AB TEST未打开不用处理

    public Context mContext;


    public String orderNum;//会话session
    public static LoginResponse.LoginInfo loginInfo;
    public static String token;
    public String apId;
    public String cpId;
    public String apiKey;
    public String virtualCurrency;
    /**
     * Static and shared by every caller of increaseSeq and resetSeq.
     */
    public static int mSeq;

    /**
     * 角标获取
     */
    public static int increaseSeq() {
        // Post-increment returns the old value, so results run 0 to 99: at mSeq 99 the call
        // returns 99 and leaves 100, and the next call resets to 0 and returns 0.
        if (mSeq > 99) mSeq = 0;
        return mSeq++;
    }

    public static void resetSeq() {
        mSeq = 0;
    }

    /**
     * 全局线程池
     */
    public static final ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
    public static final ExecutorService singleThreadPool = Executors.newSingleThreadExecutor();

    public boolean isAuthCodeLogin = false;//是否启动authcode登录
    public CountryCurrencyData countryCurrencyData;
    public CountrySpInfo countrySpInfo = null;
    public double onLineMinAmount = 0;
    public double onLineMaxAmount = 0;

    public static final int MODE_EXTERNAL = 0;//外部模式
    public static final int MODE_INSIDE = 1;//内部模式
    public int payMode;//按照上述枚举
    public String uniquePhoneTag;//判重码
    public static final int MAX_ORDER_QUERY_COUNT = 5;
    public boolean mIsStrict = true;//是否是严格模式
    public RequestDataCallBack startPayCallBack;
    // The pay in progress, as 004's PaynicornWebviewH5 reads it for its statistics and "pay more".
    public StartPayEntity startPayEntity;
    public StatisticsEntity statsInfo;
    public Activity activity;
    public boolean showPayFailToast = true;//是否显示支付失败toast
    public boolean showPayResultDialog = true;//是否显示支付失败/结果未知 的dialog
    public int payFailDelayTry = 15;//支付失败或者未知之后过15查询一次
    public int payFailRetryNum = 3;//支付失败或者未知重复多少次

    public boolean isTestMode = false;//是否是测试
    public String customApiKey = "";//预留外部API

    public int maxPayingOrder = -1;


    /**
     * An Application is returned as it is; any other context is swapped for its application
     * context. ctx must not be null.
     */
    public static Context getApplicationContext(Context ctx) {
        if (ctx instanceof Application) {
            return ctx;
        }

        return ctx.getApplicationContext();
    }

    /**
     * A non-empty customApiKey overrides apId. For example, customApiKey "" returns apId.
     */
    public String getApid() {
        return TextUtils.isEmpty(customApiKey) ? apId : customApiKey;
    }

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and JVM class
     * initialisation creates it only once.
     */
    public static class instance {
        public static final GlobalCache INSTANCE = new GlobalCache();
    }

    public static GlobalCache getInstance() {
        return instance.INSTANCE;
    }

    public static OrderEntity createOrderEntity(StartPayEntity entity, StatisticsEntity payEntity, int payMode) {
        // Passes no backup key, so netPaySp comes only from entity.
        return createOrderEntity(entity, payEntity, payMode, null);
    }

    /**
     * Both entities may be null. orderNum comes from the statistics entity and cpOrderNum from the
     * StartPayEntity's orderNum. A non-empty keyForBackUp is applied last, so it replaces
     * entity.netPaySp.
     */
    public static OrderEntity createOrderEntity(StartPayEntity entity, StatisticsEntity payEntity, int payMode, String keyForBackUp) {
        OrderEntity orderEntity = new OrderEntity();
        if (payEntity != null) {
            orderEntity.orderNum = payEntity.orderNum;
        }

        if (entity != null) {
            orderEntity.cpOrderNum = entity.orderNum;
            orderEntity.netPaySp = entity.netPaySp;
        }

        orderEntity.payMode = payMode;

        if (!TextUtils.isEmpty(keyForBackUp)) {
            orderEntity.netPaySp = keyForBackUp;
        }

        return orderEntity;
    }

    public int ABTestMode = AB_MODE_OPEN;

    //判断当前支付是否作为AB TEST的一员
    public boolean isDoABTest(StatisticsEntity statisticsEntity) {
        return false;
    }

    /**
     * Takes the smallest minAmount and the largest maxAmount over all providers. For example,
     * providers (10, 500) and (5, 200) give 5 and 500. An empty or missing list sets both to 0,
     * and nothing changes when countryCurrencyData is null.
     */
    public void fillCountryCurrencyInfo(){
        if (countryCurrencyData != null && countrySpInfo != null && countrySpInfo.spInfos != null && countrySpInfo.spInfos.size() > 0) {
            double minAmount = -1;
            double maxAmount = -1;
            for (PaynicornSpInfo info : countrySpInfo.spInfos){
                // -1 marks "not yet set", so the first provider seeds both bounds before the
                // comparisons.
                if (minAmount == -1){
                    minAmount = info.minAmount;
                }

                if (maxAmount == -1){
                    maxAmount = info.maxAmount;
                }

                if (minAmount > info.minAmount){
                    minAmount = info.minAmount;
                }

                if (maxAmount < info.maxAmount){
                    maxAmount = info.maxAmount;
                }
            }

            countryCurrencyData.minAmount = minAmount;
            countryCurrencyData.maxAmount = maxAmount;
        } else if (countryCurrencyData != null) {
            countryCurrencyData.minAmount = 0;
            countryCurrencyData.maxAmount = 0;
        }
    }
}
