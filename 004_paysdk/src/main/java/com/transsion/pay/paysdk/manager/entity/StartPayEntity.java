/*
 * Serializable parameters for starting one payment: amount, country, currency, order number and
 * provider. payMode takes one of the three PAY_MODE constants.
 */
package com.transsion.pay.paysdk.manager.entity;

import java.io.Serializable;

public class StartPayEntity implements Serializable {
    public static final int PAY_MODE_ONLINE = 0;
    public static final int PAY_MODE_SMS = 1;
    public static final int PAY_MODE_ALL = 2;

    public static final String PAY_METHOD_SMS = "SMS";


    public double amount;
    public String countryCode;
    public String description;
    public String currency;
    public String orderNum;
    public boolean matchDown;
    public int payMode;
    public String netPaySp;
}
