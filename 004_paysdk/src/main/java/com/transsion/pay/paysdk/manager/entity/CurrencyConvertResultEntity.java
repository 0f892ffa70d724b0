/*
 * Result of converting one product's price into a target currency and country; both prices start
 * at 0.
 */
package com.transsion.pay.paysdk.manager.entity;

public class CurrencyConvertResultEntity {
    public String productId;
    public String toCurrency;
    public double fromPrice = 0.0;
    public double toPrice = 0.0;
    public String toCountryCode;
}
