/*
 * Pairs a product identifier with its price expressed in US dollars.
 */
package com.transsion.pay.paysdk.manager.entity;

public class ConvertPriceInfo {
    public String productId;
    /**
     * price in $USD
     */
    public double usdPrice;
}
