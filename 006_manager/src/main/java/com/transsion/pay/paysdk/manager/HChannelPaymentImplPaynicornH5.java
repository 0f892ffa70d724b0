/*
 * Starts a hosted-page payment. startPay first checks connectivity, then posts a pre-order request
 * through preOrder, or through onlineSubPreOrder for subscription type 1; both hand the server
 * reply to one HttpResultListener built in startPay. On success that listener builds an
 * OrderEntity carrying the returned transaction number and then does one of three things: opens a
 * deep link, reports success straight back when no page URL came, or launches the web view
 * activity with the URL. Every outcome, failing or not, is recorded with its elapsed time through
 * reportPayResult, and failures may show a non-cancelable alert via showAlertDialog.
 */
package com.transsion.pay.paysdk.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.transsion.pay.paysdk.manager.common.R;
import com.transsion.pay.paysdk.manager.entity.ChannelPayEntity;
import com.transsion.pay.paysdk.manager.entity.OrderEntity;
import com.transsion.pay.paysdk.manager.inter.ChannelPayListener;
import com.transsion.pay.paysdk.manager.inter.HttpResultListener;
import com.transsion.pay.paysdk.manager.net.okhttp.NetClient;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.statistics.PaySDKStatistics;
import com.transsion.pay.paysdk.manager.statistics.PaySDKStatisticsEntity;
import com.transsion.pay.paysdk.manager.utils.Configure;
import com.transsion.pay.paysdk.manager.utils.Consts;
import com.transsion.pay.paysdk.manager.utils.DeepLinkUtils;
import com.transsion.pay.paysdk.manager.utils.NetworkUtils;
import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;
import com.transsion.pay.paysdk.manager.utils.SimCardCenter;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class HChannelPaymentImplPaynicornH5 {

    /**
     * Returns null for a null entity. Otherwise it builds the order from the entity's start and
     * statistics data with 0 as the third argument, the same call the success and exception paths
     * of startPay make inline.
     */
    public OrderEntity baseOrderEntityCreater(ChannelPayEntity channelPayEntity) {
        if (channelPayEntity == null) return null;
        return GlobalCache.createOrderEntity(channelPayEntity.startPayEntity,channelPayEntity.statisticsEntity,0, channelPayEntity.payMethod);
    }

    public void startPay(final Activity activity, final Dialog loadingDialog, final int seq, final boolean isNormal,
                         double amount, final String cpFrontPage, final ChannelPayEntity channelPayEntity, final ChannelPayListener listener) {
        // Captured once so each reportPayResult call gets the milliseconds from entry to that
        // outcome, including the time the pre-order request took.
        final long timeStart = System.currentTimeMillis();
        // The offline check runs before any request; the order entity is still built so the
        // failure report and the callback carry order data.
        if (!NetworkUtils.isNetConnected(activity)) {
            final OrderEntity orderEntity = baseOrderEntityCreater(channelPayEntity);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            reportPayResult(Consts.PAY_ERROR_NONET, "no net", channelPayEntity,orderEntity,System.currentTimeMillis()-timeStart, seq);
            // With the pre-order dialog flag off in a normal flow, the caller is told at once.
            // Otherwise the network alert is shown, and the failure callback, for normal flows
            // only, waits until the user taps OK, or runs at once if the dialog cannot be shown.
            if (!Consts.mShowPeorderDialog && isNormal){
                if (isNormal) {
                    listener.onFail(Consts.PAY_ERROR_NONET, "no net", orderEntity);
                }
            }else {
                showAlertDialog(activity.getResources().getString(R.string.paysdk_pay_check_network), activity, new Runnable() {
                    @Override
                    public void run() {
                        if (isNormal) {
                            listener.onFail(Consts.PAY_ERROR_NONET, "no net", orderEntity);
                        }
                    }
                });

            }

            return;
        }

        // Shared by both pre-order paths, so one-off and subscription orders are handled
        // identically once the server answers with code "0000".
        HttpResultListener<String> resultListener = new HttpResultListener<String>() {
            @Override
            public void onSuccess(String resultMap) {
                try {
                    // getString throws if webUrl or txnNum is absent, which lands in the catch
                    // below with -101 instead of reaching any success branch.
                    JSONObject o = new JSONObject(resultMap);
                    String h5Url = o.getString("webUrl");
                    String txnNumOrder = o.getString("txnNum");
                    PaySDKLogUtil.logI("TranssionPay", "paynicorn preOrder result:" + o);
                    OrderEntity orderEntity = GlobalCache.createOrderEntity(channelPayEntity.startPayEntity,channelPayEntity.statisticsEntity,0, channelPayEntity.payMethod);
                    // This is the value reportPayResult sends as the external order number, but
                    // only when the reported status is 0.
                    orderEntity.txnId = txnNumOrder;
                    //上报拉起事件
                    listener.onStartPay(orderEntity);
                    PaySDKLogUtil.logI("TranssionPay", "Order open url:" + h5Url);
                    // The deep-link path needs a non-empty package and a non-subscription order.
                    // Virtual-currency orders go to the balance screen and the rest to the local
                    // cashier, and the early return keeps success from being reported twice. On
                    // this path the caller gets only onStartPay.
                    if(!TextUtils.isEmpty(DeepLinkUtils.apkPackage) && channelPayEntity.startPayEntity.type != 1) {
                        if (channelPayEntity.startPayEntity.isVirtualCurrency) {
                            DeepLinkUtils.dplinkBalance(activity, txnNumOrder);
                        } else {
                            DeepLinkUtils.dplinkLocalcashier(activity, txnNumOrder);
                        }
                        reportPayResult(0, "success", channelPayEntity,orderEntity,System.currentTimeMillis()-timeStart, seq);
                        return;
                    } else if(TextUtils.isEmpty(h5Url) || TextUtils.equals("null", h5Url)) {
                        // The value 2 is ORed into completeCmd, keeping any bits already set,
                        // before the order goes straight to onSuccess without a page.
                        orderEntity.completeCmd=orderEntity.completeCmd | 2;
                        //当 not open url,应该直接去check
                        listener.onSuccess(orderEntity);
                    } else {
                        // The cookie uses the entity's cpFrontPage, while the launch below
                        // receives the cpFrontPage parameter; the two are separate values.
                        NetworkUtils.syncCookie(activity, ApiConsts.HOST_TPLOGIN, "cpFrontPage=" + channelPayEntity.cpFrontPage);
                        PaynicornWebviewH5.launchActivity(true, activity,h5Url, seq, orderEntity.netPaySp, cpFrontPage, isNormal, listener, channelPayEntity.startPayEntity, channelPayEntity.statisticsEntity);
                    }
                    // Reached by the no-URL and web-view branches; the page's outcome is not
                    // awaited, so status 0 here means only that the pre-order succeeded.
                    reportPayResult(0, "success", channelPayEntity,orderEntity,System.currentTimeMillis()-timeStart, seq);
                } catch (Exception e) {
                    // Built fresh because the order from the try block may not exist yet; it has
                    // no transaction number, and reportPayResult blanks that field for a nonzero
                    // status anyway.
                    OrderEntity orderEntity = GlobalCache.createOrderEntity(channelPayEntity.startPayEntity,channelPayEntity.statisticsEntity,0, channelPayEntity.payMethod);
                    reportPayResult(-101, e.getMessage(), channelPayEntity,orderEntity,System.currentTimeMillis()-timeStart, seq);
                    PaySDKLogUtil.logE("a", "preOrder error:" + Log.getStackTraceString(e));
                    // Normal flows get the failure callback; other flows get no callback here,
                    // only the loading dialog dismissed.
                    if (isNormal) {
                        listener.onFail(-101, e.getMessage(), orderEntity);
                    } else {
                        if (loadingDialog != null)
                            loadingDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                OrderEntity orderEntity = baseOrderEntityCreater(channelPayEntity);
                // A zero code would be reported as success, since reportPayResult keys on status
                // 0, so it is remapped to -100.
                if (errorCode == 0) {
                    errorCode = -100;
                }
                PaySDKLogUtil.logI("TranssionPay", "paynicorn preOrder onFail:" + errorCode + " errorMsg:" + errorMsg);
                reportPayResult(errorCode, errorMsg, channelPayEntity,orderEntity,System.currentTimeMillis()-timeStart, seq);
                // Codes above 10000 show the server message verbatim; anything else, such as -1
                // for an unparsable reply or -100, shows the generic network text. No dismiss
                // action is passed, so the callback below runs without waiting for OK.
                showAlertDialog(errorCode > 10000 ? errorMsg : activity.getResources().getString(R.string.paysdk_pay_check_network),
                        activity,null);
                if (isNormal) {
                    listener.onFail(errorCode, errorMsg, orderEntity);
                } else {
                    if (loadingDialog != null)
                        loadingDialog.dismiss();
                }
            }
        };

        // Type 1 selects the subscription pre-order, which takes no version or seq.
        if (channelPayEntity.startPayEntity.type == 1) {
            onlineSubPreOrder(amount,  channelPayEntity, resultListener);
        } else {
            preOrder(amount,  channelPayEntity, Configure.SDK_VERSION, seq, resultListener);
        }
    }

    /**
     * Builds the pre-order JSON body and posts it; the listener gets the raw response text when
     * code is "0000" and a code and message otherwise.
     */
    public void preOrder(double amount,  ChannelPayEntity channelPayEntity, String version, int seq, final HttpResultListener listener) {
        JSONObject params = new JSONObject();
        try {
            params.put("orderNum",channelPayEntity.statisticsEntity.orderNum);
            params.put("seq", seq);
            params.put("cpId", channelPayEntity.statisticsEntity.cpid);
            params.put("apiKey", channelPayEntity.statisticsEntity.apikey);
            // The customer id from the statistics entity wins over the entity's ap_id whenever it
            // is non-empty.
            params.put("apId", TextUtils.isEmpty(channelPayEntity.statisticsEntity.custid)? channelPayEntity.ap_id : channelPayEntity.statisticsEntity.custid);
            params.put("amount", PayUtil.toString(amount));
            params.put("countryCode",  channelPayEntity.countryCode);
            params.put("currency", channelPayEntity.currency);
            String orderDesc = channelPayEntity.orderDescription;
            if (!TextUtils.isEmpty(orderDesc))
                params.put("orderDescription", orderDesc);
            params.put("payMethod", channelPayEntity.payMethod);
            params.put("cpFrontPage", channelPayEntity.cpFrontPage);
            //dplink方式需要传递的url
            if(!TextUtils.isEmpty(DeepLinkUtils.apkPackage)) {
                // With a deep-link package set, this later put on the same key replaces the
                // cpFrontPage added above with a URL naming this app's package and
                // HLocalStoreActivity.
                String frontPage = "ariessdk://" + GlobalCache.getInstance().mContext.getPackageName() + "/"
                        + "HLocalStoreActivity";
                params.put("cpFrontPage", frontPage);
            }
            params.put("cpOrderNum", channelPayEntity.startPayEntity.orderNum);
            // An empty memo falls back to the CP order number, so memo is never sent empty unless
            // the order number is.
            params.put("memo", TextUtils.isEmpty(channelPayEntity.startPayEntity.memo) ? channelPayEntity.startPayEntity.orderNum : channelPayEntity.startPayEntity.memo);
            params.put("appName", PayUtil.getAppName(GlobalCache.getInstance().mContext));

        } catch (Exception e) {
            // A failed put is only printed; the request still goes out with whatever fields were
            // added before the failure.
            e.printStackTrace();
        }

        NetClient.requestPost(ApiConsts.URL_PAYNICORN_PRE_ORDER, params.toString(), new ObjectCallBack<String>() {
            @Override
            public void onFailure(Call call, int code, String message) {
                listener.onFail(code, message);
            }

            public void onResponse(Call call, String response) {
                try {
                    JSONObject jobj = new JSONObject(response);
                    // The code is compared as a string; getInt below turns a failure code such as
                    // "1002" into 1002. A missing or non-numeric code throws into the catch, which
                    // reports -1 with the whole response as the message.
                    if (jobj.getString("code").equals("0000")) {
                        listener.onSuccess(response);
                    } else {
                        listener.onFail(jobj.getInt("code"), jobj.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFail(-1, response);
                }

            }
        });
    }

    /**
     * Subscription pre-order: unlike preOrder, apId and apiKey come from GlobalCache and most
     * fields from startPayEntity, while reply handling is the same.
     */
    public void onlineSubPreOrder(double amount,  ChannelPayEntity channelPayEntity, final HttpResultListener listener) {
        JSONObject params = new JSONObject();
        try {
            params.put("amount", PayUtil.toString(amount));
            params.put("countryCode",  channelPayEntity.startPayEntity.countryCode);
            params.put("currency",  channelPayEntity.startPayEntity.currency);
            params.put("orderNum",  channelPayEntity.statisticsEntity.orderNum);
            params.put("apId", GlobalCache.getInstance().getApid());
            params.put("appName", PayUtil.getAppName(GlobalCache.getInstance().mContext));
            params.put("apiKey", GlobalCache.getInstance().apiKey);
            params.put("cycle",  channelPayEntity.startPayEntity.cycle);
            params.put("email",  channelPayEntity.startPayEntity.email);
            params.put("phone",  channelPayEntity.startPayEntity.phone);
            params.put("payMethod",  channelPayEntity.startPayEntity.payMethod);
            params.put("memo",  channelPayEntity.startPayEntity.orderNum);//传cp那边的订单号
            params.put("orderDescription",  channelPayEntity.startPayEntity.orderDescription);
            params.put("cpFrontPage",  channelPayEntity.cpFrontPage);
            // One mccmnc string per SIM index from 0 to simCount-1, so two SIMs give a two-element
            // array; with no SIMs an empty array is still sent.
            int simCount = SimCardCenter.getSimCount(GlobalCache.getInstance().mContext);
            JSONArray jabMccmnc = new JSONArray();
            if (simCount > 0) {
                for (int i = 0; i < simCount; i++) {
                    String mccmnc = SimCardCenter.getMccMncMultiple(GlobalCache.getInstance().mContext, i);
                    jabMccmnc.put(mccmnc);

                }
            }
            params.put("mccmncs", jabMccmnc);
        } catch (Exception e) {
            e.printStackTrace();
        }

        NetClient.requestPost(ApiConsts.URL_PAYNICORN_COUNTRY_SUB_PRE_ORDER, params.toString(), new ObjectCallBack<String>() {
            @Override
            public void onFailure(Call call, int code, String message) {
                listener.onFail(code, message);
            }

            public void onResponse(Call call, String response) {
                try {
                    JSONObject jobj = new JSONObject(response);
                    // Same code rule as preOrder: only "0000" counts as success, and an unparsable
                    // reply becomes -1.
                    if (jobj.getString("code").equals("0000")) {
                        listener.onSuccess(response);
                    } else {
                        listener.onFail(jobj.getInt("code"), jobj.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFail(-1, response);
                }
            }
        });
    }

    /**
     * If the activity is destroyed it returns without running onDismiss. If building or showing
     * the dialog throws, onDismiss runs at once so the caller's follow-up still happens. The
     * dialog is not cancelable, so otherwise onDismiss runs only from the OK button.
     */
    public final void showAlertDialog(final String s,final Activity activity, final Runnable onDismiss) {
        if (activity.isDestroyed()) return;
        try {
            new AlertDialog.Builder(activity, R.style.Theme_AppCompat_DayNight_Dialog_Alert).setCancelable(false)
                    .setMessage(s)
                    .setPositiveButton(
                            android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    if (onDismiss != null) onDismiss.run();
                                }
                            }
                    ).show();
        }catch (Throwable e){
            if (onDismiss != null) onDismiss.run();
        }
    }


    /**
     * Fills one statistics record and passes it on. orderEntity is read without a check, while
     * startPayEntity and statisticsEntity may be null and then leave their fields unset.
     */
    public final void reportPayResult(int status, String message, ChannelPayEntity channelPayEntity,OrderEntity orderEntity,long timesapce,int seq) {

        PaySDKStatisticsEntity.PreOrder preOrder = new PaySDKStatisticsEntity.PreOrder();
        preOrder.status = String.valueOf(status);
        preOrder.cp = channelPayEntity.cp_id;
        preOrder.appkey = channelPayEntity.api_key;
        if (channelPayEntity.startPayEntity != null) {
            preOrder.cur = channelPayEntity.startPayEntity.currency;
            preOrder.cporderNum = channelPayEntity.startPayEntity.orderNum;
            preOrder.subType = channelPayEntity.startPayEntity.type;

        }
        preOrder.message = TextUtils.isEmpty(message)? "":message;
        // For example, a 60-character message is cut to its first 49 characters, while one of
        // exactly 50 is kept whole.
        if(preOrder.message.length()>50){//描述字段超过50时截断
            preOrder.message = preOrder.message.substring(0,49);
        }
        preOrder.PayMethod = channelPayEntity.payMethod;
        preOrder.paymode = String.valueOf(orderEntity.payMode);
        preOrder.orderNum = orderEntity.orderNum;
        // The external transaction number is sent only for status 0; every failure sends an empty
        // string.
        if(status == 0){
            preOrder.paynicornorder = orderEntity.txnId;
        }else{
            preOrder.paynicornorder = "";
        }
        if (channelPayEntity.statisticsEntity != null){
            preOrder.ap_id = channelPayEntity.statisticsEntity.appid;
            preOrder.custid = channelPayEntity.statisticsEntity.custid;
            preOrder.amt=channelPayEntity.statisticsEntity.statisticsAmount;
        }
        preOrder.past=timesapce;
        preOrder.seq=seq;
        PaySDKStatistics.getInstance().paySDKPayResult(preOrder);
    }

}
