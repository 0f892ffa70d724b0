/*
 * Serializable bundle of what a channel payment call carries: the StartPayEntity it came from,
 * country, order ids, contact details, amount and currency, the chosen pay method, SDK
 * credentials, a debug flag and a statistics entity.
 */
package com.transsion.pay.paysdk.manager.entity;

import com.transsion.pay.paysdk.manager.statistics.StatisticsEntity;

import java.io.Serializable;

public class ChannelPayEntity implements Serializable {

    public StartPayEntity startPayEntity;
    public String countryCode;//国家代号
    public String orderId;//开发者自己的订单号
    public String email;//邮箱地址或电话号码
    public String phone;//邮箱地址或电话号码
    public String userId;// 用户ID
    /**
     * Starts as an empty string rather than null.
     */
    public String bill_point = "";//数据点
    public String currency;//币种（用于渠道订单创建）
    public double send_money;//表示选取资费点折扣前折扣订单金额，（折扣金额 = send_Money）
    public String orderDescription;//订单描述（用于渠道做参考显示）
    public String payMethod;//用户选择支付渠道(用于渠道订单创建)
    public String cpFrontPage;
    //SDK具体（开发者无需理会）
    public String ap_id = "";
    /**
     * Like ap_id and api_key, starts as an empty string, not null.
     */
    public String cp_id = "";
    public String api_key = "";
    public boolean isDebug = false;
    public StatisticsEntity statisticsEntity;
    public String memo;//个性化参数字段
}
