/*
 * Turns one raw query reply into one call on the given OrderQueryCallBack, which in
 * OrderPollHandler is the per-try inner callback. For subscription queries it writes the
 * subscription fields into the shared OrderEntity before signalling, so every later holder of that
 * object sees them.
 */
package com.transsion.pay.paysdk.manager.inter;

import android.text.TextUtils;

import com.transsion.pay.paysdk.manager.entity.OrderEntity;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Parses one order query reply. A code other than "0000" counts as still paying. A reply that
 * cannot be parsed, or lacks status, counts as failure. Status 1 means success and -1 still
 * paying; every other value, -2 included, means failure.
 */
public class OrderQueryReplyCallBack extends ObjectCallBack<String> {

    public final OrderEntity orderEntity;
    public final OrderQueryCallBack queryCallBack;
    public final boolean subscription;

    public OrderQueryReplyCallBack(PayMethod payMethod, boolean isSub,OrderEntity orderEntity, OrderQueryCallBack queryCallBack){
        subscription = isSub;
        this.orderEntity = orderEntity;
        this.queryCallBack = queryCallBack;
    }

    @Override
    public void onFailure(Call call, int errorCode, final String errorMsg) {
        // Every transport failure becomes netError, whatever the errorCode; the poller retries on
        // it.
        queryCallBack.netError();
    }

    @Override
    public void onResponse(Call call, final String str) {
        JSONObject jsonObject1 = null;
        int status  = 0;
        try {
            jsonObject1 = new JSONObject(str);
            // getString throws on a missing code, and the catch below turns that into onFail.
            String code = jsonObject1.getString("code");
            if(!TextUtils.equals("0000", code)){
                // For example, code "9999" returns here as still paying, and the poller then tries
                // again.
                queryCallBack.onPaying(orderEntity);
                return;
            }
            status = jsonObject1.getInt("status");
        } catch (Exception e) {
            e.printStackTrace();
            queryCallBack.onFail(orderEntity);
            return;
        }
        try{
            // These keys are read in order. Fields read before a missing key keep their new
            // values, and status handling still runs.
            if(subscription){
                // For example, if unSubscriptionTime is missing, subscriptionTime takes the new
                // value while deductionCount and lastDeductionTime keep their old ones.
                orderEntity.subscriptionTime =  jsonObject1.getLong("subscriptionTime");
                orderEntity.unSubscriptionTime = jsonObject1.getLong("unSubscriptionTime");
                orderEntity.deductionCount = jsonObject1.getInt("deductionCount");
                orderEntity.lastDeductionTime = jsonObject1.getLong("lastDeductionTime");
            }
        }catch (Exception e){
            // subscription details are optional in the response
        }

        try{
            // Runs after the subscription fields are stored, so onSucess sees them filled in.
            if(status == 1) {
                queryCallBack.onSucess(orderEntity);
            }else if( status == -1){
                queryCallBack.onPaying(orderEntity);
            }else if( status == -2){
                queryCallBack.onFail(orderEntity);
            }else{
                queryCallBack.onFail(orderEntity);
            }
        }catch (Exception e) {
            e.printStackTrace();
            queryCallBack.onFail(orderEntity);
        }
    }
}
