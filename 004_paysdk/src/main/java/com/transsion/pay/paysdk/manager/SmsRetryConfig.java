package com.transsion.pay.paysdk.manager;

import android.text.TextUtils;

import com.transsion.pay.paysdk.manager.utils.PreferenceUtil;

import org.json.JSONObject;

/**
 * Holds the SMS retry settings, pushing them into GlobalCache and saving them to preferences.
 */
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
            // smsRetryInterval goes to maxRetries and smsRetryTime to retryIntervalSeconds. The
            // preference keys keep the JSON names. Both reads happen first, so a missing key
            // changes nothing before the fallback.
            int interval = jsonObject.getInt("smsRetryInterval");
            int time = jsonObject.getInt("smsRetryTime");
            GlobalCache.getInstance().maxRetries = interval;
            // Clamped to at least 1, so a configured 0 is stored as 1.
            GlobalCache.getInstance().retryIntervalSeconds = Math.max(time,1);
            PreferenceUtil.putValue(GlobalCache.getInstance().context, "smsRetryInterval", interval);
            PreferenceUtil.putValue(GlobalCache.getInstance().context, "smsRetryTime", GlobalCache.getInstance().retryIntervalSeconds);
        } catch (Exception e) {
            e.printStackTrace();
            // On any parse error, the values come from preferences, defaulting to 15 and 3.
            GlobalCache.getInstance().maxRetries = (int)PreferenceUtil.getValue(GlobalCache.getInstance().context, "smsRetryInterval", 15);
            GlobalCache.getInstance().retryIntervalSeconds = (int)PreferenceUtil.getValue(GlobalCache.getInstance().context, "smsRetryTime", 3);
        }
    }

    public void loadSmsRetryConfig() {
        GlobalCache.getInstance().maxRetries = (int) PreferenceUtil.getValue(GlobalCache.getInstance().context, "smsRetryInterval", 15);
        GlobalCache.getInstance().retryIntervalSeconds = (int) PreferenceUtil.getValue(GlobalCache.getInstance().context, "smsRetryTime", 3);
    }
}
