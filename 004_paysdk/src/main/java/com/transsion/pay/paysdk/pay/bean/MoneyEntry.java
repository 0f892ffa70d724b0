/*
 * One price level under an operator: the amount kept as a string and the SMS keycode configs that
 * go with that amount.
 */
package com.transsion.pay.paysdk.pay.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MoneyEntry {
    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public List<SmsConfig> getKeyCodes() {
        return keyCodes;
    }

    public void setKeyCodes(List<SmsConfig> keyCodes) {
        this.keyCodes = keyCodes;
    }

    /**
     * When JsonParser sees no "money" key this stays null; its "0" default applies only when the
     * key exists but can't be read.
     */
    @SerializedName("money")
    private String money;

    @SerializedName("keycodes")
    private List<SmsConfig> keyCodes;
}
