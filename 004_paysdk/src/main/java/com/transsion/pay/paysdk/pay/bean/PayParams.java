/*
 * Holder for a payment request's identifiers and flags: order id, token, callback URL, sign, a
 * long timestamp and three boolean switches, each read and written through a getter and setter
 * pair. Two public fields come preset so callers can read and change them directly.
 */
package com.transsion.pay.paysdk.pay.bean;

public class PayParams {

    private String orderId;
    private String token;
    private String callbackUrl;
    private String sign;
    private long timestamp;
    private boolean enabled;
    private boolean recurring;
    private boolean verified;
    /**
     * Has only a getter in this class, so it reads 0 after construction.
     */
    private int errorCode;
    /**
     * Preset to an empty string, so code that reads remark directly gets "" rather than null;
     * retryCount likewise starts at 0.
     */
    public String remark = "";
    public int retryCount = 0;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public boolean isRecurring() {
        return recurring;
    }

    public void setRecurring(boolean recurring) {
        this.recurring = recurring;
    }

    public void setReserved(boolean r) {

    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
