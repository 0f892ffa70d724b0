package com.transsion.pay.paysdk.manager;

import android.text.TextUtils;

import com.transsion.pay.paysdk.manager.utils.PreferenceUtil;

import org.json.JSONObject;

/**
 * Rate limit for payments: at most limitTime allowed calls per limitDuring-second window, spaced
 * more than limitInterval seconds apart.
 */
public class PayLimitConfig {

    /**
     * The holder class gives a lazily created singleton. JVM class initialisation makes its
     * creation thread-safe.
     */
    private static class PayLimitHolder {
        private static final PayLimitConfig instance = new PayLimitConfig();
    }

    public static PayLimitConfig getInstance() {
        return PayLimitHolder.instance;
    }

    /**
     * An empty response falls back to the values saved by an earlier successful parse.
     */
    public void parseConfig(String response) {
        if (TextUtils.isEmpty(response)) {
            loadLimitConfig();
            return;
        }
        parseLimitConfig(response);
        parseExtraConfig(response);
    }

    private void parseExtraConfig(String response) {
    }

    private void parseLimitConfig(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // These three keys are required. If any is missing, the whole update is skipped, flags
            // included.
            long during = jsonObject.getLong("limitDuring");
            long time = jsonObject.getLong("limitTime");
            long interval = jsonObject.getLong("limitInterval");
            // The flag keys are optional and default to true when absent or not an int.
            try {
                GlobalCache.getInstance().autoRefresh = jsonObject.getInt("showPayFailToast") == 1;
            } catch (Exception e) {
                e.toString();
                GlobalCache.getInstance().autoRefresh = true;
            }
            try {
                GlobalCache.getInstance().retryOnFailure = jsonObject.getInt("showPayResultDialog") == 1;
            } catch (Exception e) {
                e.printStackTrace();
                GlobalCache.getInstance().retryOnFailure = true;
            }
            // Out-of-range limits are rejected. The two flags set above stay in memory but are not
            // saved.
            if (during <= 0 || time < 0 || interval < 0) {
                return;
            }
            limitDuring = during;
            limitTime = time;
            limitInterval = interval;
            PreferenceUtil.putValue(GlobalCache.getInstance().context, "limitDuring", during);
            PreferenceUtil.putValue(GlobalCache.getInstance().context, "limitTime", time);
            PreferenceUtil.putValue(GlobalCache.getInstance().context, "limitInterval", interval);
            PreferenceUtil.putValue(GlobalCache.getInstance().context, "showPayFailToast", GlobalCache.getInstance().autoRefresh);
            PreferenceUtil.putValue(GlobalCache.getInstance().context, "showPayResultDialog", GlobalCache.getInstance().retryOnFailure);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public long limitDuring = 300;
    public long limitTime = 5;
    public long limitInterval = 0;
    public long firstPayTime = 0;
    public long lastPayTime = 0;
    public long payHistoryTime = 0;

    private void persistPayTimes() {
        PreferenceUtil.putValue(GlobalCache.getInstance().context, "firstPayTime", firstPayTime);
        PreferenceUtil.putValue(GlobalCache.getInstance().context, "lastPayTime", lastPayTime);
        PreferenceUtil.putValue(GlobalCache.getInstance().context, "payHistoryTime", payHistoryTime);
    }

    /**
     * Times are in whole seconds. Example with defaults 300, 5 and 0: calls at t through t+4 pass,
     * one at t+5 is refused, and one at t+301 opens a new window. A second call in the same second
     * is refused, since the gap must exceed limitInterval. The first call of a window always
     * passes, even with limitTime 0. Refused calls change no state.
     */
    public boolean checkPayAllowed() {
        long now = System.currentTimeMillis() / 1000;
        if (firstPayTime == 0) {
            firstPayTime = now;
            lastPayTime = now;
            payHistoryTime = 1;
            persistPayTimes();
            return true;
        }
        if ((now - firstPayTime) > limitDuring) {
            firstPayTime = now;
            lastPayTime = now;
            payHistoryTime = 1;
            persistPayTimes();
            return true;
        }
        if ((now - lastPayTime) > limitInterval) {
            if (payHistoryTime < limitTime) {
                lastPayTime = now;
                payHistoryTime += 1;
                persistPayTimes();
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * The current field values serve as defaults. Any failure, such as a stored value of another
     * type, resets the limits to 300, 5 and 0. The flags keep whatever was read before the
     * failure.
     */
    public void loadLimitConfig() {
        try {
            limitDuring = (long) PreferenceUtil.getValue(GlobalCache.getInstance().context, "limitDuring", limitDuring);
            limitTime = (long) PreferenceUtil.getValue(GlobalCache.getInstance().context, "limitTime", limitTime);
            limitInterval = (long) PreferenceUtil.getValue(GlobalCache.getInstance().context, "limitInterval", limitInterval);
            GlobalCache.getInstance().retryOnFailure = (boolean) PreferenceUtil.getValue(GlobalCache.getInstance().context, "showPayResultDialog", true);
            GlobalCache.getInstance().autoRefresh = (boolean) PreferenceUtil.getValue(GlobalCache.getInstance().context, "showPayFailToast", true);
        } catch (Exception e) {
            limitDuring = 300;
            limitTime = 5;
            limitInterval = 0;
        }
    }

}
