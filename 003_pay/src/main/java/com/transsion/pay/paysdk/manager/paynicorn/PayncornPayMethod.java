/*
 * Implements the pay method routed at /pay/paynicorn: it loads per-country SP info at init, checks
 * amounts against it, picks the SP entries that can pay and starts H5 payments. init copies
 * bundled config from assets, then loads country info through CountrySpLoadCallback and reports 0,
 * 106 or 888 to the init callback. The loaded CountrySpInfo lives in GlobalCache and the manager's
 * payInfoList. onLineRight, supportReal and getSPinfos read them, so they give false or null until
 * init has delivered data. payReal picks the horizontal or the default H5 implementation and maps
 * its listener events onto the RequestDataCallBack.
 */
package com.transsion.pay.paysdk.manager.paynicorn;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.transsion.pay.mrouter.Route;
import com.transsion.pay.paysdk.manager.ChannelPaymentImplPaynicornH5;
import com.transsion.pay.paysdk.manager.GlobalCache;
import com.transsion.pay.paysdk.manager.HChannelPaymentImplPaynicornH5;
import com.transsion.pay.paysdk.manager.PaynicornWebviewH5;
import com.transsion.pay.paysdk.manager.entity.ChannelPayEntity;
import com.transsion.pay.paysdk.manager.entity.CountryCurrencyData;
import com.transsion.pay.paysdk.manager.entity.CountrySpInfo;
import com.transsion.pay.paysdk.manager.entity.OrderEntity;
import com.transsion.pay.paysdk.manager.entity.PaynicornSpInfo;
import com.transsion.pay.paysdk.manager.entity.PriceEntity;
import com.transsion.pay.paysdk.manager.entity.StartPayEntity;
import com.transsion.pay.paysdk.manager.entity.SupportPayInfoEntity;
import com.transsion.pay.paysdk.manager.inter.ChannelPayListener;
import com.transsion.pay.paysdk.manager.inter.PayMethod;
import com.transsion.pay.paysdk.manager.inter.RequestDataCallBack;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.statistics.StatisticsEntity;
import com.transsion.pay.paysdk.manager.utils.FileUtils;
import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@Route(path = "/pay/paynicorn")
public class PayncornPayMethod extends PayMethod {


    /**
     * Default H5 implementation, created on the first payReal that does not take the horizontal
     * path and reused for later payments.
     */
    public ChannelPaymentImplPaynicornH5 paynicornImpl;
    /**
     * Horizontal H5 implementation, created on the first payReal with webview use off and a
     * horizontal screen, then reused.
     */
    public HChannelPaymentImplPaynicornH5 hPaynicornImpl;

    /**
     * Manager whose payInfoList backs the subscription price check. init creates it only once, so
     * a second init reuses the same manager.
     */
    public PaynicornSpManager paynicornCenter;

    @Override
    public void init(CountryCurrencyData data ,String xclientId, String xpooch, String extraId, boolean mode, PayMethod.InitCallback initCallback) {
        if (paynicornCenter == null) {
            paynicornCenter = new PaynicornSpManager();
        }
        // Null country data ends init with code 888 before any copy or load starts. The manager
        // has already been created above.
        if (data == null) {
            initCallback.result(888);
            return;
        }
        PaynicornSpManager.CountrySpInfoCallback countrySpInfoCallback = new PaynicornSpManager.CountrySpInfoCallback(){

            @Override
            public void onCountrySpInfo(CountrySpInfo countrySpInfo) {
                // Result 0 means the load chain delivered info; 106 means it delivered null and
                // nothing is published.
                int resultCode = 0;
                if (countrySpInfo == null) {
                    resultCode = 106;
                } else {
                    // GlobalCache is filled before the manager refresh, in the same order the
                    // network callback in CountrySpLoadCallback uses.
                    GlobalCache.getInstance().countrySpInfo = countrySpInfo;
                    GlobalCache.getInstance().fillCountryCurrencyInfo();
                    // 刷新
                    PayncornPayMethod.this.paynicornCenter.refreshSupportPayInfo();
                }

                initCallback.result(resultCode);
            }
        };
        Context context = GlobalCache.getInstance().mContext;
        // mode becomes networkMode: false loads local data first with a silent network update,
        // true tries the network first.
        CountrySpLoadCallback loadCallback = new CountrySpLoadCallback(paynicornCenter, mode, data, countrySpInfoCallback);
        // Copy the bundled config from assets first, then load the country sp info
        FileUtils.copyAssetsToSD(context, "countrysp", "PAYNICORN_CONFIG", new AssetCopyCallback(paynicornCenter, loadCallback));
    }

    @Override
    public void payReal(final Activity activity, final Dialog progressDialog,
                           final int type, final boolean isFromDeepLinking, double amount, String sendMoneyStatisticsId,
                           final StartPayEntity startPayEntity, final StatisticsEntity statisticsEntity,
                           final RequestDataCallBack callback) {
        // Only webview use off together with a horizontal screen selects the horizontal
        // implementation; any other combination takes the default one. Both branches attach the
        // same listener logic, so a change must be made in both.
        if(!PayUtil.USE_WEBVIEW && PayUtil.HORIZONTAL_SCREEN){
            if (hPaynicornImpl == null) {
                hPaynicornImpl = new HChannelPaymentImplPaynicornH5();
            }
            hPaynicornImpl.startPay(activity, progressDialog, type, isFromDeepLinking, amount, sendMoneyStatisticsId,
                    createChannelPayEntity(startPayEntity, statisticsEntity),
                    new ChannelPayListener() {
                        @Override
                        public void onSuccess(OrderEntity orderEntity) {
                            // When hasFlag finds flag 2 in completeCmd, the progress dialog is
                            // dismissed and showConfirm gets the returned order. Otherwise a new
                            // order is built from startPayEntity, with 0 as its third argument,
                            // and sent to sendSmsSuccess.
                            if (orderEntity != null && PayUtil.hasFlag(orderEntity.completeCmd, 2)) {
                                PayncornPayMethod.this.dissmisDialog();
                                showConfirm(activity, isFromDeepLinking, startPayEntity, statisticsEntity, orderEntity, type, orderEntity.netPaySp, callback);
                            } else {
                                OrderEntity orderEntity1 = GlobalCache.createOrderEntity(startPayEntity, statisticsEntity, 0, startPayEntity.netPaySp);
                                callback.sendSmsSuccess(orderEntity1);
                            }

                            // The static listener slot in PaynicornWebviewH5 is cleared on
                            // success, failure and paying, but not on onStartPay.
                            PaynicornWebviewH5.transferChannelPayListener = null;
                        }

                        @Override
                        public void onFail(int errorCode, String message, OrderEntity orderEntity) {

                            PaynicornWebviewH5.transferChannelPayListener = null;
                            // Error 127 ends the payment quietly: the slot is cleared but the
                            // caller receives no payFail.
                            if (errorCode == 127) {
                                return;
                            }
                            OrderEntity orderEntity1 = GlobalCache.createOrderEntity(startPayEntity, statisticsEntity, 0, startPayEntity.netPaySp);
                            orderEntity1.netErrorMsg = message;
                            // A zero error code is reported as 112, so onFail(0, "timeout", x)
                            // becomes payFail(112, order) with netErrorMsg "timeout". Other codes
                            // pass through unchanged.
                            callback.payFail(errorCode == 0 ? 112 : errorCode, orderEntity1);
                        }

                        @Override
                        public void onStartPay(OrderEntity orderEntity) {
                            callback.onStartPay(orderEntity);
                        }

                        @Override
                        public void onPaying(OrderEntity orderEntity) {

                            PaynicornWebviewH5.transferChannelPayListener = null;
                            callback.onPaying(orderEntity);
                        }
                    });
        } else {
            if (paynicornImpl == null) {
                paynicornImpl = new ChannelPaymentImplPaynicornH5();
            }
            paynicornImpl.startPay(activity, progressDialog, type, isFromDeepLinking, amount, sendMoneyStatisticsId,
                    createChannelPayEntity(startPayEntity, statisticsEntity), new ChannelPayListener() {

                        @Override
                        public void onSuccess(OrderEntity orderEntity) {
                            // Same handling as the horizontal listener: flag 2 leads to
                            // showConfirm, anything else to sendSmsSuccess.
                            if (orderEntity != null && PayUtil.hasFlag(orderEntity.completeCmd, 2)) {
                                PayncornPayMethod.this.dissmisDialog();
                                showConfirm(activity, isFromDeepLinking, startPayEntity, statisticsEntity, orderEntity, type, orderEntity.netPaySp, callback);
                            } else {
                                OrderEntity orderEntity1 = GlobalCache.createOrderEntity(startPayEntity, statisticsEntity, 0, startPayEntity.netPaySp);
                                callback.sendSmsSuccess(orderEntity1);
                            }

                            PaynicornWebviewH5.transferChannelPayListener = null;
                        }

                        @Override
                        public void onFail(int errorCode, String message, OrderEntity orderEntity) {

                            PaynicornWebviewH5.transferChannelPayListener = null;
                            // As in the horizontal listener, 127 returns silently and 0 is
                            // reported as 112.
                            if (errorCode == 127) {
                                return;
                            }
                            OrderEntity orderEntity1 = GlobalCache.createOrderEntity(startPayEntity, statisticsEntity, 0, startPayEntity.netPaySp);
                            orderEntity1.netErrorMsg = message;
                            callback.payFail(errorCode == 0 ? 112 : errorCode, orderEntity1);
                        }

                        @Override
                        public void onStartPay(OrderEntity orderEntity) {
                            callback.onStartPay(orderEntity);
                        }

                        @Override
                        public void onPaying(OrderEntity orderEntity) {

                            PaynicornWebviewH5.transferChannelPayListener = null;
                            callback.onPaying(orderEntity);
                        }
                    });
        }
    }


    /**
     * Copies ids and keys from the statistics entity and order data from the start entity.
     * bill_point, userId, email and phone are sent empty, and the description fills both
     * orderDescription and memo.
     */
    private ChannelPayEntity createChannelPayEntity(StartPayEntity startPayEntity, StatisticsEntity statisticsEntity) {
        ChannelPayEntity entity = new ChannelPayEntity();
        entity.ap_id = statisticsEntity.appid;
        entity.cp_id = statisticsEntity.cpid;
        entity.api_key = statisticsEntity.apikey;
        entity.send_money = startPayEntity.amount;
        entity.bill_point = "";

        entity.statisticsEntity = statisticsEntity;

        entity.countryCode = startPayEntity.countryCode;
        entity.orderId = startPayEntity.orderNum;
        entity.orderDescription = startPayEntity.description;
        entity.currency = startPayEntity.currency;
        entity.payMethod = startPayEntity.netPaySp;
        entity.cpFrontPage = "tpay://" + GlobalCache.getInstance().mContext.getPackageName() + "/payresult";
        entity.userId = "";
        entity.email = "";
        entity.phone = "";
        entity.memo = startPayEntity.description;

        entity.startPayEntity = startPayEntity;

        return entity;
    }


    @Override
    public int mode() {
        return 0;
    }

    @Override
    public boolean isMoneyRightReal(StartPayEntity startPayEntity) {
        return onLineRight(startPayEntity);
    }


    /**
     * Returns false when country data or SP info is missing or empty, or when the currency differs
     * from the country's. Subscriptions (type 1) go to the price-list check. Other types must fall
     * within minAmount..maxAmount inclusive, so with 100 and 5000 both 100 and 5000 pass while
     * 5001 fails.
     */
    private boolean onLineRight(StartPayEntity payEntity) {
        CountryCurrencyData currencyData = GlobalCache.getInstance().countryCurrencyData;
        if (currencyData == null
                || GlobalCache.getInstance().countrySpInfo == null
                || GlobalCache.getInstance().countrySpInfo.spInfos == null
                || GlobalCache.getInstance().countrySpInfo.spInfos.size() <= 0) {
            return false;
        }
        if (!TextUtils.equals(payEntity.currency, currencyData.currency)) {
            return false;
        }

        if (payEntity.type == 1) {
            return onLineSubMoneyRight(payEntity);
        } else {
            if (payEntity.amount < currencyData.minAmount) {
                return false;
            }
            if (payEntity.amount > currencyData.maxAmount) {
                return false;
            }
            return true;
        }

    }


    /**
     * Passes when any price in any pay info equals the amount. With matchDown, it also passes when
     * a price not above the amount keeps price/amount at or above minDiscountRatio. Example:
     * amount 100, price 90 and minDiscountRatio 0.8 give 0.9 and pass; with 0.95 it fails unless
     * another price fits. Null entries and empty price lists are skipped.
     */
    private boolean onLineSubMoneyRight(StartPayEntity payEntity) {
        if (paynicornCenter == null || paynicornCenter.payInfoList == null || paynicornCenter.payInfoList.size() <= 0) {
            return false;
        }
        for (SupportPayInfoEntity supportPayInfoEntity : paynicornCenter.payInfoList) {
            if (supportPayInfoEntity == null || supportPayInfoEntity.priceEntities == null || supportPayInfoEntity.priceEntities.size() <= 0) {
                continue;
            }

            for (PriceEntity priceEntity : supportPayInfoEntity.priceEntities) {
                // Compared with == on doubles, so only an identical value counts as a match.
                if (payEntity.amount == priceEntity.price) {
                    return true;
                }

                if (payEntity.matchDown && payEntity.amount >= priceEntity.price) {
                    double priceRatio = priceEntity.price / payEntity.amount;
                    if (priceRatio >= payEntity.minDiscountRatio) {
                        return true;
                    }
                }
            }

        }


        return false;
    }


    @Override
    public int getPayType() {
        return 0;
    }

    @Override
    public PaynicornSpInfo supportReal(StartPayEntity payEntity) {
        // An empty SP code or the literal text "null" means no SP was picked, so nothing is
        // returned.
        if (TextUtils.isEmpty(payEntity.netPaySp) || TextUtils.equals("null", payEntity.netPaySp)) {
            return null;
        }
        if (GlobalCache.getInstance().countrySpInfo == null || GlobalCache.getInstance().countrySpInfo.spInfos == null) {
            return null;
        }
        for (PaynicornSpInfo spInfo : GlobalCache.getInstance().countrySpInfo.spInfos) {
            if (TextUtils.equals(spInfo.spCode, payEntity.netPaySp)) {
                // findRightSpInfoReal writes actualAmount only when it lowers the amount, so it is
                // reset first to drop a value left by an earlier check. Only the first SP with a
                // matching code is tried.
                spInfo.actualAmount = 0;
                return findRightSpInfo(payEntity, spInfo);
            }
        }
        return null;
    }

    @Override
    public List<PaynicornSpInfo> getSPinfos(StartPayEntity payEntity) {
        // Returns the cached SP entries that findRightSpInfo accepts, in cached order: null when
        // no list is cached, possibly empty otherwise. The entries are the cached objects
        // themselves, so their actualAmount changes in place.
        List<PaynicornSpInfo> spinfos = null;
        if (GlobalCache.getInstance().countrySpInfo != null) {
            spinfos = GlobalCache.getInstance().countrySpInfo.spInfos;
        }
        if (spinfos == null) {
            return null;
        }

        List<PaynicornSpInfo> list = new ArrayList<>();
        for (PaynicornSpInfo spInfo : spinfos) {
            spInfo.actualAmount = 0;

            if (findRightSpInfo(payEntity, spInfo) == null) {
                continue;
            }

            list.add(spInfo);
        }
        return list;
    }


    public List<SupportPayInfoEntity> getSupportPayEntities(){
        // Null until init has created the manager.
        return paynicornCenter != null ? paynicornCenter.payInfoList : null;
    }

    /**
     * Works out what this SP would charge for the request. A result of 0 means no acceptable
     * amount and gives null. Otherwise the SP is returned, with actualAmount set only when the
     * charge is below the requested amount.
     */
    @Override
    public PaynicornSpInfo findRightSpInfoReal(StartPayEntity payEntity, PaynicornSpInfo paymentSpInfo) {
        double result = 0;
        if (payEntity.type == 1) {
            PaynicornSpInfo.MCCMNCSubscribeAmount mccmncSubscribeAmounts = paymentSpInfo.mccmncSubscribeAmount;
            // The MCC/MNC price table is used only when supportBizType has the 32 bit set and the
            // table is non-empty. Otherwise the requested amount is kept or discounted.
            if ((paymentSpInfo.supportBizType & 32) <= 0 || mccmncSubscribeAmounts == null || mccmncSubscribeAmounts.size() <= 0) {
                if (!paymentSpInfo.isDiscountRatioValid()) {
                    result = payEntity.amount;
                } else {
                    // Charge = amount times the larger of the SP's discountRatio and the request's
                    // minDiscountRatio. It goes to toSupportAmount with the currency's decimal
                    // count (a negative count becomes 0) and adjustMode, or 4 when adjustMode is
                    // negative. Example: amount 100, discountRatio 0.7 and minDiscountRatio 0.8
                    // multiply by 0.8, giving 80 before rounding.
                    BigDecimal a = new BigDecimal(payEntity.amount);
                    BigDecimal b = new BigDecimal(Math.max(paymentSpInfo.discountRatio.doubleValue(), payEntity.minDiscountRatio));
                    int exponent = Math.max(PayUtil.getDecimal(payEntity.currency), 0);
                    if (payEntity.adjustMode < 0) {
                        result = PayUtil.toSupportAmount(a.multiply(b).doubleValue(), exponent, 4);
                    } else {
                        result = PayUtil.toSupportAmount(a.multiply(b).doubleValue(), exponent, payEntity.adjustMode);
                    }
                }
            } else {

                // 订阅金额查找最优解
                double minDiff = Double.MAX_VALUE;
                double price = 0;
                // Finds, across all lists, the table price equal to the amount or, with matchDown,
                // the closest one below it. Example: amount 100 with prices 90 and 95 picks 95. An
                // exact match sets minDiff to 0 and leaves its list; later lists cannot replace
                // it, since a lower price would need a difference below 0.
                Iterator<String> it = mccmncSubscribeAmounts.keySet().iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    List<PaynicornSpInfo.SubscribeAmountDTO> list = mccmncSubscribeAmounts.get(key);
                    if (list != null && list.size() > 0) {
                        for (PaynicornSpInfo.SubscribeAmountDTO entity : list) {
                            if (payEntity.amount == entity.amount) {
                                price = entity.amount;
                                minDiff = 0;
                                break;
                            }

                            if (payEntity.matchDown && payEntity.amount >= entity.amount) {
                                double temp = payEntity.amount - entity.amount;
                                if (temp < minDiff) {
                                    minDiff = temp;
                                    price = entity.amount;
                                }
                            }
                        }
                    }
                }

                // A price of 0 means nothing matched, leaving result 0. A match still fails when
                // price/amount drops below minDiscountRatio, e.g. price 70 for amount 100 with a
                // minimum of 0.8, so the SP is rejected.
                if (price != 0) {
                    double priceRatio = price / payEntity.amount;
                    if (payEntity.minDiscountRatio > priceRatio) {
                        result = 0;
                        PaySDKLogUtil.logE("a", "超过设置的最小打折比例 minDiscountRatio:" + payEntity.minDiscountRatio + " amount:" + payEntity.amount + " price:" + price);
                    } else {
                        result = price;
                    }
                }


            }
        } else {
            // Outside the SP's minAmount..maxAmount range, inclusive, result stays 0 and null is
            // returned.
            if (paymentSpInfo.maxAmount >= payEntity.amount && paymentSpInfo.minAmount <= payEntity.amount) {
                // 计算一个最优的值
                double price = 0;
                double minDiff = Double.MAX_VALUE;
                double[] aAmounts = paymentSpInfo.supportAmounts;
                if (aAmounts != null && aAmounts.length > 0) {
                    // Same closest-not-above search over the fixed amounts as for the subscription
                    // table, except that an exact match ends the whole scan.
                    for (double supportAmount : aAmounts) {
                        if (payEntity.amount == supportAmount) {
                            price = supportAmount;
                            break;
                        }

                        if (payEntity.matchDown && payEntity.amount >= supportAmount) {
                            double temp = payEntity.amount - supportAmount;
                            if (temp < minDiff) {
                                minDiff = temp;
                                price = supportAmount;
                            }
                        }
                    }

                    if (price != 0) {
                        double priceRatio = price / payEntity.amount;
                        if (payEntity.minDiscountRatio > priceRatio) {
                            result = 0;
                            PaySDKLogUtil.logE("a", "超过设置的最小打折比例 minDiscountRatio:" + payEntity.minDiscountRatio + " amount:" + payEntity.amount + " price:" + price);
                        } else {
                            result = price;
                        }
                    }
                } else {
                    // With no fixed amount list, any in-range amount is accepted, then kept or
                    // discounted by the same rule as subscriptions.
                    if (!paymentSpInfo.isDiscountRatioValid()) {
                        result = payEntity.amount;
                    } else {
                        BigDecimal a = new BigDecimal(payEntity.amount);
                        BigDecimal b = new BigDecimal(Math.max(paymentSpInfo.discountRatio.doubleValue(), payEntity.minDiscountRatio));
                        int exponent = Math.max(PayUtil.getDecimal(payEntity.currency), 0);
                        if (payEntity.adjustMode < 0) {
                            result = PayUtil.toSupportAmount(a.multiply(b).doubleValue(), exponent, 4);
                        } else {
                            result = PayUtil.toSupportAmount(a.multiply(b).doubleValue(), exponent, payEntity.adjustMode);
                        }
                    }
                }
            }
        }

        PaySDKLogUtil.logI("a", "findRightAmount paynicorn name:" + paymentSpInfo.name + " result:" + result
                + " min:" + paymentSpInfo.minAmount + " max:" + paymentSpInfo.maxAmount + " supportAmounts:" + PayUtil.toJson(paymentSpInfo.supportAmounts));
        // Example: request 100 with a chosen 95 sets actualAmount to 95. A chosen 100 leaves
        // actualAmount as it was, which supportReal and getSPinfos reset to 0 beforehand.
        if (result == 0) {
            return null;
        } else {
            if (result < payEntity.amount) {
                paymentSpInfo.actualAmount = result;
            }
            return paymentSpInfo;
        }
    }

}
