/*
 * Carries out one payment by trying the available channels in priority order until one does not
 * fail. pay obtains the list from ChannelManager and calls startChannel at index 0. startChannel
 * initialises that channel and, once init reports done, starts its payment. A failure from a
 * channel moves on to the next index, and only the last channel's failure reaches the caller,
 * while success, paying and order-created events pass straight through. An empty list, or an
 * exception while starting a channel, ends in onFail with code 112.
 */
package com.transsion.pay.paysdk.proxy;

import android.app.Activity;

import com.transsion.pay.paysdk.manager.entity.OrderEntity;
import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;
import com.transsion.pay.paysdk.manager.entity.ChannelPayEntity;

import java.util.List;

/**
 * 分配器
 */

public class PayDispatcher {

    private static class InstanceHolder {
        private static final PayDispatcher INSTANCE = new PayDispatcher();
    }

    public interface PayResultCallback {
        void onSuccess(OrderEntity orderEntity);
        void onPaying(OrderEntity orderEntity);
        void onOrderCreated(OrderEntity orderEntity);
        void onFail(int stateCode, String msg, OrderEntity orderEntity);
    }

    /**
     * Each retry starts inside the previous channel's onFail callback, so channels that fail
     * synchronously nest deeper on the call stack with every step. The try block covers only work
     * done synchronously within init and startPay.
     */
    final void startChannel(final Activity activity, final ChannelPayEntity payParams, final List<ChannelPayment> paymentList, final int index, final PayResultCallback callback) {
        try {
            ChannelPayment channelPayment = paymentList.get(index);
            channelPayment.init(payParams,new ChannelPayment.InitCallback() {
                @Override
                public void onInitDone() {
                    channelPayment.startPay(activity, payParams, new ChannelPayment.PayCallback() {

                        @Override
                        public void onFail(int stateCode, String msg, OrderEntity baseOrderEntity) {
                            // With three channels, a failure at index 2 is the last one and is
                            // forwarded; a failure at index 0 or 1 tries the next channel.
                            if ((index + 1) >= paymentList.size()) {
                                callback.onFail(stateCode, msg,baseOrderEntity);
                                return;
                            }
                            startChannel(activity, payParams, paymentList, index + 1, callback);
                        }

                        @Override
                        public void onSuccess(OrderEntity baseOrderEntity) {
                            callback.onSuccess(baseOrderEntity);
                        }

                        @Override
                        public void onPaying(OrderEntity baseOrderEntity) {
                            callback.onPaying(baseOrderEntity);
                        }

                        @Override
                        public void onOrderCreated(OrderEntity baseOrderEntity) {
                            callback.onOrderCreated(baseOrderEntity);
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // An index past the end of the list also lands here, through the exception thrown by
            // get.
            callback.onFail(112,"",buildOrderEntity(payParams));
        }
    }

    /**
     * Fills the order details for failures raised here, taking cpOrderNum from orderId and payMode
     * from startPayEntity; statisticsEntity and startPayEntity must be non-null or this throws.
     */
    private OrderEntity buildOrderEntity(ChannelPayEntity payParams) {
        OrderEntity orderEntity = new OrderEntity();
        orderEntity.orderNum = payParams.statisticsEntity.orderNum;
        orderEntity.cpOrderNum = payParams.orderId;
        orderEntity.netPaySp = payParams.payMethod;
        orderEntity.payMode = payParams.startPayEntity.payMode;
        return orderEntity;
    }

    public static PayDispatcher getInstance() {
        return PayDispatcher.InstanceHolder.INSTANCE;
    }

    public void pay(final Activity activity, final ChannelPayEntity payParams,final PayResultCallback callback){
        //如果列表为空，先初始化，再进行支付
        ChannelManager.getInstance().requestChannels(new ChannelManager.ChannelsCallback() {
            @Override
            public void onChannelsLoaded(List<ChannelPayment> paymentList) {
                PaySDKLogUtil.logI("ExampleSdk", "initChannel1");
                if (paymentList != null && paymentList.size() > 0){
                    startChannel(activity,payParams, paymentList, 0,callback);
                }else{
                //这里是无渠道列表回调返回，渠道列表数据为空报错
                PaySDKLogUtil.logI("ExampleSdk", "initChannelEmpty");
                callback.onFail(112,"",buildOrderEntity(payParams));
                }
            }
        });
    }

}
