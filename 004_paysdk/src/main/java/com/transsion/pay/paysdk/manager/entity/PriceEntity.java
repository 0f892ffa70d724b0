/*
 * One offered price in a currency, with its description and attached SMS configurations.
 */
package com.transsion.pay.paysdk.manager.entity;

import com.transsion.pay.paysdk.pay.bean.SmsConfig;

import java.util.List;

public class PriceEntity {
    public String currency;
    public double price;
    public String description;
    public List<SmsConfig> keyCodes;
}
