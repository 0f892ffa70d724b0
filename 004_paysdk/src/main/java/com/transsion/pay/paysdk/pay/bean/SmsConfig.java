/*
 * One SMS keycode config made of five strings: keyword, config, short code, message text and
 * sp_id. Gson maps them through the @SerializedName keys, and JsonParser.parseKeyCodes reads the
 * same keys by hand, so renaming a JSON key means changing both places.
 */
package com.transsion.pay.paysdk.pay.bean;

import com.google.gson.annotations.SerializedName;

public class SmsConfig {
    @SerializedName("keyword")
    private String keyword;

    @SerializedName("config")
    private String config;

    @SerializedName("shortCode")
    private String shortCode;

    @SerializedName("message")
    private String message;

    /**
     * The JSON key is snake_case "sp_id" while the field is spId.
     */
    @SerializedName("sp_id")
    private String spId;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public String getShortCode() {
        return shortCode;
    }

    public void setShortCode(String shortCode) {
        this.shortCode = shortCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSpId() {
        return spId;
    }

    public void setSpId(String spId) {
        this.spId = spId;
    }
}
