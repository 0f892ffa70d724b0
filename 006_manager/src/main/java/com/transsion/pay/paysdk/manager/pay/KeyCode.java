/*
 * Gson model of one SMS billing entry, mapping each JSON key named in @SerializedName onto a
 * public field that has plain getters and setters. The 1/0 flags needNetwork and needQueryResult
 * are exposed as booleans through isNeedNet and isQuery. managerWeight and recommendThreshold have
 * no accessors and are used through the public fields.
 */
package com.transsion.pay.paysdk.manager.pay;

import com.google.gson.annotations.SerializedName;

public class KeyCode {

    /**
     * keyword
     * 短信发送内容
     */
    @SerializedName("keyword")
    public String keyword;
    //短信内容片段
    @SerializedName("config")
    public String config;
    /**
     * shortCode
     * 短信发送接收者
     */
    @SerializedName("shortCode")
    public String shortCode;
    /**
     * message
     * 短信回复的消息
     */
    @SerializedName("message")
    public String message;
    /**
     * sp_id
     * 营运商ID
     */
    @SerializedName("sp_id")
    public String spId;
    @SerializedName("mcc")
    public String mcc;
    @SerializedName("mnc")
    public String mnc;
    @SerializedName("smsMethod")
    public String smsMethod;
    @SerializedName("mtType")
    public String mtType;
    @SerializedName("mtSmsKeyword")
    public String mtSmsKeyword;
    @SerializedName("mtSmsShortCode")
    public String mtSmsShortCode;
    @SerializedName("smsTemplate")
    public String smsTemplate;
    @SerializedName("smsContent")
    public String smsContent;
    //是否需要网络（1/0）
    @SerializedName("needNetwork")
    public int needNetwork;
    //是否需要查询（1/0）
    @SerializedName("needQueryResult")
    public int needQueryResult;

    @SerializedName("billingType")
    public String billingType;

    //管理器权重
    @SerializedName("managerWeight")
    public int managerWeight;

    /**
     * Neither this nor managerWeight has a getter or setter, so both are read and written
     * directly; an absent key leaves 0.
     */
    @SerializedName("recommendThreshold")
    public int recommendThreshold;

    public static final String TYPE_SMS_SUB = "sub";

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

    public String getMcc() {
        return mcc;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public String getMnc() {
        return mnc;
    }

    public void setMnc(String mnc) {
        this.mnc = mnc;
    }

    public String getSmsMethod() {
        return smsMethod;
    }

    public void setSmsMethod(String smsMethod) {
        this.smsMethod = smsMethod;
    }

    public String getMtType() {
        return mtType;
    }

    public void setMtType(String mtType) {
        this.mtType = mtType;
    }

    public String getMtSmsKeyword() {
        return mtSmsKeyword;
    }

    public void setMtSmsKeyword(String mtSmsKeyword) {
        this.mtSmsKeyword = mtSmsKeyword;
    }

    public String getMtSmsShortCode() {
        return mtSmsShortCode;
    }

    public void setMtSmsShortCode(String mtSmsShortCode) {
        this.mtSmsShortCode = mtSmsShortCode;
    }

    public String getSmsTemplate() {
        return smsTemplate;
    }

    public void setSmsTemplate(String smsTemplate) {
        this.smsTemplate = smsTemplate;
    }

    public String getSmsContent() {
        return smsContent;
    }

    public void setSmsContent(String smsContent) {
        this.smsContent = smsContent;
    }

    /**
     * True only for exactly 1; the default 0 and every other value give false.
     */
    public boolean isNeedNet() {
        return needNetwork == 1;
    }

    /**
     * Takes the raw int rather than a boolean, so callers must pass 1 to make isNeedNet true;
     * passing 2 stores a value that still reads as false.
     */
    public void setNeedNet(int needNetwork) {
        this.needNetwork = needNetwork;
    }

    public boolean isQuery() {
        return needQueryResult == 1;
    }

    /**
     * Writes needQueryResult, the field behind isQuery, under the same rule that only 1 means
     * true.
     */
    public void setQuery(int query) {
        this.needQueryResult = query;
    }

    public String getBillingType() {
        return billingType;
    }

    public void setBillingType(String billingType) {
        this.billingType = billingType;
    }
}
