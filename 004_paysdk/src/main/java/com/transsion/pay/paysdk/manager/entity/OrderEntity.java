/*
 * Describes one order's outcome as handed to listeners: both order numbers, pay mode, provider,
 * error text and transaction id. The constants give status codes for failure, timeout, paying,
 * success and not found.
 */
package com.transsion.pay.paysdk.manager.entity;

public class OrderEntity {
    //支付状态
    public static final int ORDER_STATUS_FAIL = -1;  //失败
    public static final int ORDER_STATUS_TIME_OUT_FAIL = -2;  //超时失败
    public static final int ORDER_STATUS_PAYING = 0;  //支付中
    public static final int ORDER_STATUS_SUCCESS = 1;    //成功
    public static final int ORDER_STATUS_NOEXIT = 404;    //补单查询不到此订单
    public String orderNum;
    public String cpOrderNum;
    public int completeCmd;
    public int payMode;
    public String netPaySp;
    public String netErrorMsg;
    public String txnId;
}
