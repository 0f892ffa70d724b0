/*
 * Reads the SMS retry settings from a JSON response into GlobalCache.payFailDelayTry and
 * payFailRetryNum and saves them to preferences, or restores them from preferences when the
 * response is empty or cannot be read. A parsed retry count is kept at one or more, and the
 * defaults when nothing is saved are 15 and 3.
 */
package com.transsion.pay.paysdk.manager;

import android.text.TextUtils;

import com.transsion.pay.paysdk.manager.utils.SPUtils;

import org.json.JSONObject;

public class SmsRetryConfig {

    private static class SmsRetryHolder {
        private static final SmsRetryConfig instance = new SmsRetryConfig();
    }

    public static SmsRetryConfig getInstance() {
        return SmsRetryHolder.instance;
    }

    public void parseConfig(String response) {
        if (TextUtils.isEmpty(response)) {
            loadSmsRetryConfig();
            return;
        }
        parseSmsRetryConfig(response);
    }

    private void parseSmsRetryConfig(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // smsRetryInterval goes to payFailDelayTry and smsRetryTime to payFailRetryNum. The
            // preference keys keep the JSON names. Both reads happen first, so a missing key
            // changes nothing before the fallback.
            int interval = jsonObject.getInt("smsRetryInterval");
            int time = jsonObject.getInt("smsRetryTime");
            GlobalCache.getInstance().payFailDelayTry = interval;
            // Math.max keeps at least one attempt: a smsRetryTime of 0 or -2 becomes 1, and this
            // clamped value is the one saved below.
            GlobalCache.getInstance().payFailRetryNum = Math.max(time,1);
            SPUtils.setParam(GlobalCache.getInstance().mContext, "smsRetryInterval", interval);
            SPUtils.setParam(GlobalCache.getInstance().mContext, "smsRetryTime", GlobalCache.getInstance().payFailRetryNum);
        } catch (Exception e) {
            // Any parse failure, such as a missing key or a non-integer value, falls back to the
            // saved values, or 15 and 3 when none are saved, just as loadSmsRetryConfig does.
            e.printStackTrace();
            GlobalCache.getInstance().payFailDelayTry = (int)SPUtils.getParam(GlobalCache.getInstance().mContext, "smsRetryInterval", 15);
            GlobalCache.getInstance().payFailRetryNum = (int)SPUtils.getParam(GlobalCache.getInstance().mContext, "smsRetryTime", 3);
        }
    }

    public void loadSmsRetryConfig() {
        GlobalCache.getInstance().payFailDelayTry = (int) SPUtils.getParam(GlobalCache.getInstance().mContext, "smsRetryInterval", 15);
        GlobalCache.getInstance().payFailRetryNum = (int) SPUtils.getParam(GlobalCache.getInstance().mContext, "smsRetryTime", 3);
    }
}
