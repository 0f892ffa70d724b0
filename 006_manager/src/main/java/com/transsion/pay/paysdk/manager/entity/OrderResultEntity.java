/*
 * Serializable payment result for an order: SDK and channel numbers, reference number, pay method,
 * online or offline type, message, numeric status and subscription details.
 */
package com.transsion.pay.paysdk.manager.entity;

import java.io.Serializable;

public class OrderResultEntity implements Serializable {
    public final static int ORDER_STATUS_NOEXIT = 404;
    public final static int PAY_RESULT_FAIL = 0;
    public final static int PAY_RESULT_SUCCESS = 1;
    public static final int PAY_RESULT_PAYING = -1;
    public static final int SUB_RESULT_CANCEL = 2;
    public static final String PAY_TYPE_ONLINE = "online";
    /**
     * The literal is "offlone", the same spelling the txnType comment documents.
     */
    public static final String PAY_TYPE_OFFLINE = "offlone";

    public String orderNum;//sdk订单号
    public String txnNum;//渠道商订单号
    public String referenceNo;//渠道扩展单号
    public String payMethod;//支付渠道
    public String txnType;//付款类型 online、offlone。Online - 在线，offlone-离线
    public String message;//状态说明
    public int status;//0:失败1:成功-1:支付中
    public long subscriptionTime;//订阅时间（用于订阅下单复用订单）
    public long lastDeductionTime;//上次扣费时间 (用于订阅查询)
    public long unSubscriptionTime;//退定时间（用于订阅查询）
    public int deductionCount;//订阅扣费次数

}
