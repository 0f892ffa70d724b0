/*
 * Holds one requested dollar amount with its local amount and the answer's currency and country
 * codes.
 */
package com.transsion.pay.paynicornh5lib;

/**
 * The local price of one dollar price, as the getLocalPrice answer gives it.
 */
public class LocalPricesEntity {
    public double dollarPrice;
    public double localPrice;
    public String currencyCode;
    public String countryCode;
}
