package com.transsion.pay.paysdk.proxy;

import android.app.Activity;

import com.transsion.pay.paysdk.manager.entity.OrderEntity;
import com.transsion.pay.paysdk.proxy.bean.ChannelBean;
import com.transsion.pay.paysdk.manager.entity.ChannelPayEntity;

/**
 * 抽象类，必须继承并实现他的开放方法，用于适配各种支付渠道
 */
public abstract class ChannelPayment{
    /**
     * 渠道的其他装饰信息，可按需扩展
     */
    public ChannelBean channelBean;
    /**
     * Keeps channelBean non-null from construction, so ChannelManager's priority sort can read it
     * even for a channel built without a bean from the list.
     */
    public ChannelPayment(){
        channelBean=new ChannelBean();
    }


    /**
     * 渠道的初始化
     * @param callback 初始化结果的回调，初始化完成之后通知流程走其他步骤
     */
    public abstract void init(ChannelPayEntity payParams,InitCallback callback);

    /**
     * 开始支付，支付结果，下单结果等有多个返回值，该接口用于统一回调
     */
    public abstract void startPay(Activity activity,ChannelPayEntity payParams,PayCallback callback);

    /**
     * 内部使用类，该回调用于初始化回调，目前仅支持完成这一个回调事件
     * 如需扩展，可在这里扩展通知事件
     */
    public interface InitCallback{
        void onInitDone();
    }

    /**
     * 内部使用类，该回调用于支付流程的回调
     */
    public interface PayCallback{
        void onFail(int stateCode, String msg, OrderEntity baseOrderEntity);
        void onSuccess(OrderEntity baseOrderEntity);
        void onPaying(OrderEntity baseOrderEntity);
        void onOrderCreated(OrderEntity baseOrderEntity);
    }


    /**
     * Returns null when payParams or its statistics is missing. orderNum comes from the statistics
     * order number, cpOrderNum from the start-pay entity, and payMode is fixed at 0.
     */
    public OrderEntity baseOrderEntityCreater(ChannelPayEntity payParams) {
        if (payParams == null || payParams.statisticsEntity == null) {
            return null;
        }

        OrderEntity entity = new OrderEntity();
        entity.orderNum = payParams.statisticsEntity.orderNum;
        entity.cpOrderNum = payParams.startPayEntity.orderNum;
        entity.payMode = 0;
        entity.netPaySp = payParams.payMethod;
        return entity;
    }
}
