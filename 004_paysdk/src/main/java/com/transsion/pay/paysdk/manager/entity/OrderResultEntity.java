/*
 * A payment result made of status, order number, transaction type, message and method. Status
 * takes the -1, 0 or 1 constants, and the two type strings mark online or offline.
 */
package com.transsion.pay.paysdk.manager.entity;

public class OrderResultEntity {
    //支付状态
    public static final int PAY_RESULT_FAIL = -1;
    public static final int PAY_RESULT_PAYING = 0;
    public static final int PAY_RESULT_SUCCESS = 1;

    public static final String PAY_TYPE_ONLINE = "online";
    public static final String PAY_TYPE_OFFLINE = "offlone";

    public int status;
    public String orderNum;
    public String txnType;
    public String message;
    public String payMethod;
}
