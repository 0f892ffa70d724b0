/*
 * Models one country entry: its mcc code string and its operator list, where each operator nests
 * price entries and each price entry nests SMS keycode configs.
 */
package com.transsion.pay.paysdk.pay.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MccEntry {

    public String getMcc() {
        return mcc;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public List<OperatorEntry> getOperators() {
        return operators;
    }

    public void setOperators(List<OperatorEntry> operators) {
        this.operators = operators;
    }

    @SerializedName("mcc")
    private String mcc;

    @SerializedName("operators")
    private List<OperatorEntry> operators;
}
