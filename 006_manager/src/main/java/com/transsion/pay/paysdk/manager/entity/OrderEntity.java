/*
 * Serializable record of one SDK order: SDK, channel and developer order numbers, pay mode,
 * subscription timestamps and deduction count, and channel error and SMS keyword details. The
 * constants give status values 1 success, 0 fail, -1 paying, -2 timed out and 404 not found, plus
 * 2 as a cancel sub-status and "203404" as a not-found code string.
 */
package com.transsion.pay.paysdk.manager.entity;

import java.io.Serializable;

public class OrderEntity implements Serializable {
    public final static int ORDER_STATUS_NOEXIT = 404;
    public final static int ORDER_STATUS_FAIL = 0;
    public final static int ORDER_STATUS_SUCCESS = 1;
    public static final int ORDER_STATUS_PAYING = -1;
    public static final int ORDER_STATUS_TIME_OUT_FAIL = -2;
    public final static int ORDER_SUB_STATUS_CANCEL = 2;
    public final static String ORDER_CODE_NOEXIT = "203404";
    public boolean isSmsSystem;

    public String orderNum;//sdk订单号
    public String txnId;//渠道商订单号
    public String cpOrderNum;//接入者订单号
    public int completeCmd;//上报动作标示，0：发货上报，1：服务器状态
    public int payMode;
    public int deductionCount;//订阅扣费次数
    public long subscriptionTime;//订阅时间（用于订阅下单复用订单）
    public long lastDeductionTime;//上次扣费时间 (用于订阅查询)
    public long unSubscriptionTime;//退定时间（用于订阅查询）

    public String netPaySp;
    public String netErrorMsg;
    public String secKeyword;
    public String secShortcode;
}
