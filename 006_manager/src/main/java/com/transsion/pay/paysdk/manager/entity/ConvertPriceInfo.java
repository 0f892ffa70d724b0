/*
 * Serializable result of converting one product's price, holding the local currency and amount,
 * the USD amount and a virtual currency amount, tied to orders by productId.
 */
package com.transsion.pay.paysdk.manager.entity;

import java.io.Serializable;

public class ConvertPriceInfo implements Serializable {
    // 转换后的本地支付货币币种
    public String localCurrency;
    // 转换后的本地支付金额
    public double localPrice;
    // 转换后的USD的金额
    public double usdPrice;
    // 商品id，用于匹配订单
    public String productId;

    // 转换后的虚拟货币币种
    public String virtualCurrency;
    // 转换后的虚拟货币金额
    public double virtualPrice;

}
