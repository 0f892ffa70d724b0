/*
 * One operator within a country, identified by its mnc string, with the price entries it offers;
 * JsonParser.parseOperators leaves a field null when its key is absent.
 */
package com.transsion.pay.paysdk.pay.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OperatorEntry {
    public String getMnc() {
        return mnc;
    }

    public void setMnc(String mnc) {
        this.mnc = mnc;
    }

    public List<MoneyEntry> getMoneys() {
        return moneys;
    }

    public void setMoneys(List<MoneyEntry> moneys) {
        this.moneys = moneys;
    }

    @SerializedName("mnc")
    private String mnc;

    @SerializedName("moneys")
    private List<MoneyEntry> moneys;
}
