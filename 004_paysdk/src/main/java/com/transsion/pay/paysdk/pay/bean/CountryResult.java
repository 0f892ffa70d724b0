/*
 * Wraps the one country entry that JsonParser.parseCountry takes from the first element of the
 * "countrys" array.
 */
package com.transsion.pay.paysdk.pay.bean;

public class CountryResult {

    public MccEntry getCountry() {
        return country;
    }

    public void setCountry(MccEntry country) {
        this.country = country;
    }

    private MccEntry country;
}
