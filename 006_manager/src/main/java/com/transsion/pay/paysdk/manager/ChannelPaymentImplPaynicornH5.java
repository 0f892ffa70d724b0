/*
 * Starts a web (H5) payment. startPay first checks the network, then posts a pre-order request:
 * onlineSubPreOrder when the start entity's type is 1, preOrder otherwise. It parses the JSON
 * reply for a web URL and a transaction number. Based on currency and netPaySp, the order then
 * either opens the URL in the H5 web view activity or hands off to another app by deep link,
 * followed two seconds later by a confirm dialog. That dialog's confirm button queries the order
 * and forwards the outcome to the global start-pay callback, and the dialog is kept in
 * mAlertDialog between calls. Each pre-order outcome is logged through statisticsPreOrder.
 */
package com.transsion.pay.paysdk.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.transsion.pay.paysdk.manager.entity.ChannelPayEntity;
import com.transsion.pay.paysdk.manager.entity.OrderEntity;
import com.transsion.pay.paysdk.manager.entity.StartPayEntity;
import com.transsion.pay.paysdk.manager.inter.ChannelPayListener;
import com.transsion.pay.paysdk.manager.inter.HttpResultListener;
import com.transsion.pay.paysdk.manager.inter.PayMethod;
import com.transsion.pay.paysdk.manager.inter.RequestDataCallBack;
import com.transsion.pay.paysdk.manager.net.okhttp.NetClient;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.statistics.PaySDKStatistics;
import com.transsion.pay.paysdk.manager.statistics.PaySDKStatisticsEntity;
import com.transsion.pay.paysdk.manager.statistics.StatisticsEntity;
import com.transsion.pay.paysdk.manager.utils.Configure;
import com.transsion.pay.paysdk.manager.utils.Consts;
import com.transsion.pay.paysdk.manager.utils.DeepLinkUtils;
import com.transsion.pay.paysdk.manager.utils.NetworkUtils;
import com.transsion.pay.paysdk.manager.utils.OrderQueryUtils;
import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;
import com.transsion.pay.paysdk.manager.utils.SimCardCenter;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelPaymentImplPaynicornH5 {

    /**
     * Holds the confirm dialog between showConfirm calls. It is built only when null and reset to
     * null by either button, so a second showConfirm while it is visible reuses it and returns
     * early.
     */
    public AlertDialog mAlertDialog;

    /**
     * Shows a message whose OK button does nothing further.
     */
    private void showDialog(String msg,Activity activity) {
        showDialog(msg,activity,null);
    }

    /**
     * Shows a non-cancelable message. The runnable runs when OK is tapped, or at once if building
     * or showing the dialog throws, so the caller's follow-up (such as onFail) still happens.
     */
    private void showDialog(String msg,Activity activity,Runnable runnable) {
        if (activity.isDestroyed()){//The onDestroy method of activity has been executed. At this time, the dialog cannot be displayed.
            return;
        }
        try{
            new AlertDialog.Builder(activity,R.style.Theme_AppCompat_DayNight_Dialog_Alert)
                    .setCancelable(false)
                    .setMessage(msg)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (runnable!=null){
                                runnable.run();
                            }
                        }
                    }).show();
        }catch (Throwable e){
            if (runnable!=null){
                runnable.run();
            }
        }
    }

    /**
     * Codes at or below 10000 replace the server text with the localized check-network string;
     * this includes the -100 that onFail substitutes for zero and any negative transport code.
     * Larger codes show msg as sent, e.g. code 20001 shows msg while code -1 shows the network
     * text.
     */
    private void showPreOrderDialog(Activity activity,int code,String msg){
        String message = msg;
        if (code <= 10000){
            message = activity.getResources().getString(R.string.paysdk_pay_check_network);
        }
        showDialog(message,activity);
    }


    /**
     * Routes a successful pre-order reply to the right next step and then logs it.
     */
    private void loadUrl(String url,String returnOrderno,OrderEntity orderEntity, ChannelPayListener listener, ChannelPayEntity entity, Activity activity, int seq, String message, boolean needCallback, long preOrderStartTime){

        // The server may send an empty webUrl or the literal text "null". With nothing to open,
        // bit 2 is set in completeCmd and the listener gets onSuccess directly; this is the only
        // place onSuccess is called.
        if (TextUtils.isEmpty(url)|| TextUtils.equals("null",url)){
            orderEntity.completeCmd |= 2;
            listener.onSuccess(orderEntity);
        }else{
            // For this netPaySp value payment happens in another app: it is opened by deep link
            // with the transaction number, and the user is asked to confirm after a delay.
            if (TextUtils.equals(entity.startPayEntity.netPaySp, "PAYNICORNPAY")) {
                DeepLinkUtils.dplinkPaynicornPay(activity,returnOrderno);
                handlerDelayed(activity,entity.startPayEntity,entity.statisticsEntity);
            } else{
                String host = ApiConsts.HOST;
                // The web page gets cpFrontPage from a cookie on the API host, so the cookie is
                // synced before the activity loads url.
                String cookie = "cpFrontPage="+entity.cpFrontPage;
                NetworkUtils.syncCookie(activity,host,cookie);
                PaynicornWebviewH5.launchActivity(true,activity, url,seq,orderEntity.netPaySp,message, needCallback, listener,entity.startPayEntity, entity.statisticsEntity);
            }
        }
        // Runs after both branches, so each successful pre-order routed here is logged once with
        // status 0 and the time since preOrderStartTime.
        statisticsPreOrder(0, "success", entity,orderEntity, System.currentTimeMillis()- preOrderStartTime,seq);
    }

    /**
     * Uses a new Timer to wait 2000 ms, then posts showConfirm to the UI thread, because dialogs
     * must be shown from the main thread, not the Timer's thread.
     */
    private void handlerDelayed(Activity activity,StartPayEntity mStartPayEntity, StatisticsEntity mStatisticsEntity) {
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            public void run () {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        showConfirm(activity,mStartPayEntity, mStatisticsEntity);
                    }
                });
            }
        };
        timer.schedule(task,2000L);
    }

    /**
     * Exceptions while building or showing the dialog are printed and swallowed, so a failure here
     * never reaches the caller.
     */
    final void showConfirm(Activity activity,StartPayEntity mStartPayEntity,StatisticsEntity mStatisticsEntity) {
        try {
            if (mAlertDialog == null) {
                mAlertDialog = new AlertDialog.Builder(activity,R.style.Theme_AppCompat_DayNight_Dialog_Alert)
                        .setCancelable(false)
                        .setMessage(R.string.paysdk_payment_confirm_msg)
                        // 确定
                        .setPositiveButton(R.string.paysdk_payment_confirm_done,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        mAlertDialog.dismiss();
                                        queryOrder(activity);
                                        // Each click is reported with a fresh sequence number from
                                        // GlobalCache.increaseSeq; 1 marks the confirm button and
                                        // 0 (below) the other-methods button. Clearing
                                        // mAlertDialog afterwards makes the next showConfirm build
                                        // a new dialog.
                                        if (mStartPayEntity!=null) PayMethod.confirmClickStatistics(1,mStartPayEntity.payMethod,GlobalCache.increaseSeq(),mStartPayEntity, mStatisticsEntity);
                                        mAlertDialog = null;
                                    }
                                })
                        // 更多充值方式
                        .setNegativeButton(R.string.paysdk_payment_confirm_more, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                mAlertDialog.dismiss();
                                if (mStartPayEntity!=null) PayMethod.confirmClickStatistics(0,mStartPayEntity.payMethod,GlobalCache.increaseSeq(),mStartPayEntity, mStatisticsEntity);
                                mAlertDialog = null;
                            }
                        }).create();
            }
            // A destroyed activity cannot host a window, so nothing is shown then; the built
            // dialog stays in mAlertDialog for a later call.
            if (activity == null || mAlertDialog == null || activity.isDestroyed() || mAlertDialog.isShowing()) {// dialog 已经显示
                return;
            }
            // Dialog buttons exist only after show, which is why their colors are set afterwards.
            mAlertDialog.show();
            // 更改字体颜色
            mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                    activity.getResources().getColor(R.color.black));
            mAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
                    activity.getResources().getColor(R.color.black));
            // 调整dialog 位置
            Window confirDialogWindow = mAlertDialog.getWindow();
            WindowManager.LayoutParams confirDialogWindowl = confirDialogWindow.getAttributes();
            confirDialogWindowl.gravity = Gravity.CENTER;
            confirDialogWindow.setAttributes(confirDialogWindowl);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a lookup entity from the order number and pay mode cached in GlobalCache and asks
     * OrderQueryUtils for the current status. Fail, SMS-sent and paying results are forwarded to
     * the global startPayCallback when it is set, and each of them finishes the activity.
     * onStartPay is empty, so that result neither forwards nor finishes.
     */
    private void queryOrder( Activity activity) {
        OrderEntity orderEntity = new OrderEntity();
        orderEntity.orderNum = GlobalCache.getInstance().orderNum;
        orderEntity.payMode = GlobalCache.getInstance().payMode;

        OrderQueryUtils.getInstance().queryOrder(activity, false, orderEntity, new RequestDataCallBack() {
            @Override
            public void onStartPay(OrderEntity mOrderResult) {

            }

            @Override
            public void payFail(int code, OrderEntity mOrderResult) {
                if (GlobalCache.getInstance().startPayCallBack != null) {
                    GlobalCache.getInstance().startPayCallBack.payFail(code, mOrderResult);
                }
                activity.finish();
            }

            @Override
            public void sendSmsSuccess(OrderEntity mOrderResult) {
                if (GlobalCache.getInstance().startPayCallBack != null) {
                    GlobalCache.getInstance().startPayCallBack.sendSmsSuccess(mOrderResult);
                }
                activity.finish();
            }

            @Override
            public void onPaying(OrderEntity mOrderResult) {
                if (GlobalCache.getInstance().startPayCallBack != null) {
                    GlobalCache.getInstance().startPayCallBack.onPaying(mOrderResult);
                }
                activity.finish();
            }
        });
    }

    /**
     * Fills a pre-order statistics record and hands it to PaySDKStatistics. code becomes the
     * status string, and start-pay and statistics fields are copied only when those entities are
     * non-null.
     */
    private void statisticsPreOrder(int code, String errorMsg,  ChannelPayEntity channelPayEntity,OrderEntity orderEntity, long preOrderLastTime,int seq) {
        PaySDKStatisticsEntity.PreOrder preOrderStatistics = new PaySDKStatisticsEntity.PreOrder();
        preOrderStatistics.status = String.valueOf(code);
        preOrderStatistics.cp = channelPayEntity.cp_id;
        preOrderStatistics.appkey = channelPayEntity.api_key;
        if (channelPayEntity.startPayEntity != null){
            StartPayEntity p = channelPayEntity.startPayEntity;
            //payCurrency
            preOrderStatistics.cur = p.currency;
            preOrderStatistics.cporderNum = p.orderNum;
            preOrderStatistics.subType = p.type;
        }
        // A null or empty message becomes "" so the length check cannot fail on null. Messages
        // over 50 characters are cut, e.g. a 60-character message keeps its first 49.
        if(TextUtils.isEmpty(errorMsg)){
            errorMsg = "";
        }
        if (errorMsg.length() > 50){
            errorMsg = errorMsg.substring(0,49);
        }
        preOrderStatistics.message = errorMsg;
        preOrderStatistics.PayMethod = channelPayEntity.payMethod;
        preOrderStatistics.paymode = String.valueOf(orderEntity.payMode);
        preOrderStatistics.orderNum = orderEntity.orderNum;
        // The transaction number is only recorded for status 0; failures send an empty value.
        if (code==0) {
            preOrderStatistics.paynicornorder = orderEntity.txnId;
        }else{
            preOrderStatistics.paynicornorder = "";
        }
        if (channelPayEntity.statisticsEntity!=null){
            preOrderStatistics.ap_id = channelPayEntity.statisticsEntity.appid;
            preOrderStatistics.custid = channelPayEntity.statisticsEntity.custid;
            preOrderStatistics.amt = channelPayEntity.statisticsEntity.statisticsAmount;
        }
        preOrderStatistics.past = preOrderLastTime;
        preOrderStatistics.seq = seq;
        PaySDKStatistics.getInstance().paySDKPayResult(preOrderStatistics);

    }

    /**
     * Returns null when channelPayEntity is null; otherwise builds an order entity with 0 as
     * createOrderEntity's third argument.
     */
    public OrderEntity baseOrderEntityCreater(ChannelPayEntity channelPayEntity){
        if (channelPayEntity == null)return null;
        return GlobalCache.createOrderEntity(channelPayEntity.startPayEntity,channelPayEntity.statisticsEntity,0,channelPayEntity.payMethod);
    }

    /**
     * Entry point for one payment attempt. On success, and on failures when needCallback is true,
     * loadingDialog is not dismissed anywhere in this class.
     */
    public void startPay(final Activity activity,final Dialog loadingDialog,final int seq,final boolean  needCallback,final double mostaatusAmount, final String message, final ChannelPayEntity entity,final ChannelPayListener listener){

        // Start time used for the past field of every statistics record this call produces.
        final long preOrderStartTime = System.currentTimeMillis();
        // When offline, the request is not sent: loadingDialog is dismissed, PAY_ERROR_NONET is
        // logged, and the caller is told through onFail.
        if (NetworkUtils.isNetConnected(activity)==false){
            final OrderEntity orderEntity = baseOrderEntityCreater(entity);
            if (loadingDialog != null){
                loadingDialog.dismiss();
            }
            statisticsPreOrder(Consts.PAY_ERROR_NONET, "no net", entity,orderEntity, System.currentTimeMillis()- preOrderStartTime,seq);
            // With the pre-order dialog flag off and a callback wanted, onFail runs at once.
            // Otherwise the user first sees the network message, and onFail (if wanted) runs from
            // its OK button or immediately if the dialog cannot be shown.
            if (!Consts.mShowPeorderDialog && needCallback){
                if (needCallback)listener.onFail(Consts.PAY_ERROR_NONET,"no net",orderEntity);
            }else{
                showDialog(activity.getResources().getString(R.string.paysdk_pay_check_network),activity,new Runnable() {
                    @Override
                    public void run() {
                        if (needCallback)listener.onFail(Consts.PAY_ERROR_NONET,"no net",orderEntity);
                    }
                });
            }

            return;
        }

        // onSuccess receives the raw JSON body only after preOrder or onlineSubPreOrder has seen
        // code "0000"; every other outcome arrives in onFail.
        final HttpResultListener preOrderListener = new HttpResultListener<String>() {
            @Override
            public void onSuccess(final String results) {
                try {
                    final JSONObject object = new JSONObject(results);
                    // getString throws when webUrl or txnNum is missing, which lands in the catch
                    // below as error -101.
                    final String url = object.getString("webUrl");
                    final String returnOrderno = object.getString("txnNum");
                    PaySDKLogUtil.logI("TranssionPay", "paynicorn preOrder result:" + object);
                    OrderEntity orderEntity = GlobalCache.createOrderEntity(entity.startPayEntity,entity.statisticsEntity,0,entity.payMethod);
                    orderEntity.txnId = returnOrderno;
                    // onStartPay runs before any URL is opened and carries the transaction number
                    // in txnId.
                    listener.onStartPay(orderEntity);
                    PaySDKLogUtil.logI("TranssionPay", "Order open url:" + url);
                    // Virtual-currency orders that are not type 1 go through loadUrl only when
                    // their currency equals the country currency cached in GlobalCache. Otherwise
                    // they are paid in another app by deep link, logged as success and followed by
                    // the delayed confirm dialog.
                    if ( entity.startPayEntity.type != 1 && entity.startPayEntity.isVirtualCurrency) {
                        
                        if(TextUtils.equals(entity.startPayEntity.currency, GlobalCache.getInstance().countryCurrencyData.currency)) {
                            loadUrl(url,returnOrderno,orderEntity, listener,entity, activity,seq, message, needCallback, preOrderStartTime);
                        } else{//不是直赔，需要跳转到app去
                            DeepLinkUtils.dplinkPay(activity,returnOrderno);
                            statisticsPreOrder(0, "success", entity,orderEntity, System.currentTimeMillis()- preOrderStartTime,seq);
                            handlerDelayed(activity,entity.startPayEntity,entity.statisticsEntity);
                        }

                    }else{
                        loadUrl(url,returnOrderno,orderEntity, listener,entity, activity,seq, message, needCallback, preOrderStartTime);
                    }
                } catch (Exception e) {
                    // Any parse or routing failure is reported as -101 with the exception message,
                    // using a newly built order entity.
                    OrderEntity errorOrderEntity = GlobalCache.createOrderEntity(entity.startPayEntity,entity.statisticsEntity,0,entity.payMethod);
                    statisticsPreOrder(-101, e.getMessage(), entity,errorOrderEntity, System.currentTimeMillis()- preOrderStartTime,seq);
                    PaySDKLogUtil.logE("a", "preOrder error:" + Log.getStackTraceString(e));
                    if (needCallback){
                        listener.onFail(-101, e.getMessage(),errorOrderEntity);
                    }else{
                        if (loadingDialog !=null)loadingDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFail(int errorCode, final String errorMsg) {
                final OrderEntity orderEntity = baseOrderEntityCreater(entity);
                // A zero error code becomes -100 so it is not logged as the success status 0; e.g.
                // onFail(0, msg) logs, shows and reports -100.
                int errorCoder = (errorCode==0? -100:errorCode);
                PaySDKLogUtil.logI("TranssionPay", "paynicorn preOrder onFail:" + errorCoder+" errorMsg:"+errorMsg);
                statisticsPreOrder(errorCoder, errorMsg, entity,orderEntity, System.currentTimeMillis()- preOrderStartTime,seq);
                // The error dialog is shown whether or not needCallback is set; afterwards either
                // the listener is told or the loading dialog is closed.
                showPreOrderDialog(activity,errorCoder,errorMsg);
                if (needCallback){
                    listener.onFail(errorCoder,errorMsg,orderEntity);
                }else{
                    if (loadingDialog !=null)loadingDialog.dismiss();
                }
            }
        };

        // Type 1 selects the subscription pre-order, which reads its fields from startPayEntity
        // and GlobalCache; every other type uses preOrder.
        if (entity.startPayEntity.type == 1){
            onlineSubPreOrder(mostaatusAmount,entity,preOrderListener);
        }else{
            preOrder(mostaatusAmount,entity, Configure.SDK_VERSION, seq, preOrderListener);
        }
    }

    /**
     * Posts the ordinary pre-order and maps the reply. Code "0000" passes the raw body to
     * onSuccess, and any other code passes its numeric value and message to onFail. A body that
     * cannot be read becomes onFail(-1, body), and transport errors are forwarded unchanged.
     */
    public void preOrder(double amount, ChannelPayEntity entity, String version, int seq, final HttpResultListener listener) {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderNum", entity.statisticsEntity.orderNum);
            jsonObject.put("seq", seq);
            jsonObject.put("cpId",entity.statisticsEntity.cpid);
            jsonObject.put("apiKey",entity.statisticsEntity.apikey);
            // apId uses the statistics custid when present, else the entity's ap_id.
            jsonObject.put("apId",(TextUtils.isEmpty(entity.statisticsEntity.custid) ? entity.ap_id: entity.statisticsEntity.custid));
            jsonObject.put("amount", PayUtil.toString(amount));
            jsonObject.put("countryCode",entity.countryCode);
            jsonObject.put("currency",entity.currency);
            if(!TextUtils.isEmpty(entity.orderDescription)){
                jsonObject.put("orderDescription",entity.orderDescription);
            }
            jsonObject.put("payMethod",entity.payMethod);
            // For the app-to-app netPaySp value, the front page is a deep link built from this
            // app's package name and LocalStoreActivity; otherwise the entity's cpFrontPage is
            // sent.
            if (TextUtils.equals(entity.startPayEntity.netPaySp, "PAYNICORNPAY"))
                jsonObject.put("cpFrontPage","ariessdk://"+GlobalCache.getInstance().mContext.getPackageName()+"/LocalStoreActivity");
            else
                jsonObject.put("cpFrontPage",entity.cpFrontPage);
            jsonObject.put("cpOrderNum",entity.startPayEntity.orderNum);
            // memo falls back to the merchant order number when empty.
            jsonObject.put("memo", TextUtils.isEmpty(entity.startPayEntity.memo)?entity.startPayEntity.orderNum:entity.startPayEntity.memo);
            jsonObject.put("appName", PayUtil.getAppName(GlobalCache.getInstance().mContext));
            jsonObject.put("integrator", DeepLinkUtils.payAppDeeplinkPakName);
            jsonObject.put("referenceNo",entity.startPayEntity.referenceNo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        NetClient.requestPost(ApiConsts.URL_PAYNICORN_PRE_ORDER, jsonObject.toString(), new ObjectCallBack<String>() {
            @Override
            public void onResponse(Call call, String root) {
                try {
                    JSONObject rootObject = new JSONObject(root);
                    // A missing code or message field, or a code getInt cannot read as a number,
                    // throws and takes the -1 path with the raw body as the message.
                    if (rootObject.getString("code").equals("0000")) {
                        listener.onSuccess(root);
                    }else{
                        listener.onFail(rootObject.getInt("code"),rootObject.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFail(-1,root);
                }
            }

            @Override
            public void onFailure(Call call, int errorCode, String errorMsg) {
                listener.onFail(errorCode,errorMsg);
            }
        });
    }


    /**
     * Builds the subscription pre-order body from startPayEntity plus apId and apiKey from
     * GlobalCache, and posts it to the subscription endpoint. Reply handling is the same as in
     * preOrder.
     */
    public void onlineSubPreOrder(double amount, ChannelPayEntity entity,final HttpResultListener listener){
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("amount", PayUtil.toString(amount));
            jsonObject.put("countryCode",entity.startPayEntity.countryCode);
            jsonObject.put("currency",entity.startPayEntity.currency);
            jsonObject.put("orderNum", entity.statisticsEntity.orderNum);
            jsonObject.put("apId",GlobalCache.getInstance().getApid());
            jsonObject.put("appName",PayUtil.getAppName(GlobalCache.getInstance().mContext));
            jsonObject.put("apiKey",GlobalCache.getInstance().apiKey);
            jsonObject.put("cycle",entity.startPayEntity.cycle);
            jsonObject.put("email",entity.startPayEntity.email);
            jsonObject.put("phone",entity.startPayEntity.phone);
            jsonObject.put("payMethod",entity.startPayEntity.payMethod);
            jsonObject.put("memo",entity.startPayEntity.orderNum);
            jsonObject.put("orderDescription",entity.startPayEntity.orderDescription);
            jsonObject.put("cpFrontPage", entity.cpFrontPage);

            // Adds one MCC/MNC entry per SIM index from 0 to simCount-1; with a count of zero or
            // less an empty array is sent.
            int simCount = SimCardCenter.getSimCount(GlobalCache.getInstance().mContext);
            JSONArray array = new JSONArray();
            if (simCount > 0){
                for (int i =0 ; i < simCount;i++){
                    array.put(SimCardCenter.getMccMncMultiple(GlobalCache.getInstance().mContext,i));
                }
            }
            jsonObject.put("mccmncs", array);
        } catch (Exception e) {
            e.printStackTrace();
        }

        NetClient.requestPost(ApiConsts.URL_PAYNICORN_COUNTRY_SUB_PRE_ORDER, jsonObject.toString(), new ObjectCallBack<String>() {
            @Override
            public void onResponse(Call call, String root) {
                try {
                    JSONObject rootObject = new JSONObject(root);
                    if (rootObject.getString("code").equals("0000")) {
                        listener.onSuccess(root);
                    }else{
                        listener.onFail(rootObject.getInt("code"),rootObject.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFail(-1,root);
                }
            }

            @Override
            public void onFailure(Call call, int errorCode, String errorMsg) {
                listener.onFail(errorCode,errorMsg);
            }
        });
    }

}
