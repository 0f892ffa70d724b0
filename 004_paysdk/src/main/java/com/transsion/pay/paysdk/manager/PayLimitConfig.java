/*
 * Holds the payment rate limits and the state of the current limit window, and decides whether a
 * new payment may start. parseConfig takes a JSON response: when it is empty, saved values are
 * reloaded from preferences; otherwise the three limits and two display flags are read, checked
 * and saved. checkPayAllowed then uses limitDuring, limitTime and limitInterval, all in seconds,
 * to count payments per window, and saves the window state after each allowed payment. The two
 * display flags live in the shared GlobalCache, not in this class.
 */
package com.transsion.pay.paysdk.manager;

import android.text.TextUtils;

import com.transsion.pay.paysdk.manager.utils.SPUtils;

import org.json.JSONObject;

public class PayLimitConfig {

    /**
     * The holder class is initialized on the first getInstance call, so the single instance is
     * created lazily and exactly once, even across threads.
     */
    private static class PayLimitHolder {
        private static final PayLimitConfig instance = new PayLimitConfig();
    }

    public static PayLimitConfig getInstance() {
        return PayLimitHolder.instance;
    }

    /**
     * A null or empty response reloads the saved values instead of clearing anything.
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
            // getLong throws when any of these three keys is missing or not numeric, and the outer
            // catch then leaves every field and preference unchanged.
            long during = jsonObject.getLong("limitDuring");
            long time = jsonObject.getLong("limitTime");
            long interval = jsonObject.getLong("limitInterval");
            // The flag is true only for the value 1 and false for any other integer, while a
            // missing or non-integer key falls back to true.
            try {
                GlobalCache.getInstance().showPayFailToast = jsonObject.getInt("showPayFailToast") == 1;
            } catch (Exception e) {
                e.toString();
                GlobalCache.getInstance().showPayFailToast = true;
            }
            try {
                GlobalCache.getInstance().showPayResultDialog = jsonObject.getInt("showPayResultDialog") == 1;
            } catch (Exception e) {
                e.printStackTrace();
                GlobalCache.getInstance().showPayResultDialog = true;
            }
            // Invalid limits end the method here, but both flags above are already set in
            // GlobalCache and stay unsaved; a zero limitDuring is rejected while a zero count or
            // interval is accepted.
            if (during <= 0 || time < 0 || interval < 0) {
                return;
            }
            limitDuring = during;
            limitTime = time;
            limitInterval = interval;
            SPUtils.setParam(GlobalCache.getInstance().mContext, "limitDuring", during);
            SPUtils.setParam(GlobalCache.getInstance().mContext, "limitTime", time);
            SPUtils.setParam(GlobalCache.getInstance().mContext, "limitInterval", interval);
            SPUtils.setParam(GlobalCache.getInstance().mContext, "showPayFailToast", GlobalCache.getInstance().showPayFailToast);
            SPUtils.setParam(GlobalCache.getInstance().mContext, "showPayResultDialog", GlobalCache.getInstance().showPayResultDialog);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Defaults in seconds and counts, used until a config is parsed or loaded; the last three hold
     * the window start, the time of the last allowed payment and the number of payments in the
     * window.
     */
    public long limitDuring = 300;
    public long limitTime = 5;
    public long limitInterval = 0;
    public long firstPayTime = 0;
    public long lastPayTime = 0;
    public long payHistoryTime = 0;

    /**
     * Saves the window state under its own preference keys, after each change made in
     * checkPayAllowed.
     */
    private void persistPayTimes() {
        SPUtils.setParam(GlobalCache.getInstance().mContext, "firstPayTime", firstPayTime);
        SPUtils.setParam(GlobalCache.getInstance().mContext, "lastPayTime", lastPayTime);
        SPUtils.setParam(GlobalCache.getInstance().mContext, "payHistoryTime", payHistoryTime);
    }

    /**
     * Times are epoch seconds. With the defaults 300, 5 and 0, a first call at 1000 opens a window
     * with count 1, calls at 1001 to 1004 raise the count to 5, and a call at 1005 is refused
     * because the count reached limitTime; at 1301, more than 300 seconds after 1000, a new window
     * opens with count 1.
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
        // Inside the window a payment needs a gap longer than limitInterval since the last allowed
        // one, so a second call in the same second is refused, and fewer than limitTime payments
        // so far; refused calls change and save nothing.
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
     * The current field values act as defaults for missing keys and both flags default to true. If
     * any read or cast fails, all three limits go back to 300, 5 and 0, while the flags keep
     * whatever they held before.
     */
    public void loadLimitConfig() {
        try {
            limitDuring = (long) SPUtils.getParam(GlobalCache.getInstance().mContext, "limitDuring", limitDuring);
            limitTime = (long) SPUtils.getParam(GlobalCache.getInstance().mContext, "limitTime", limitTime);
            limitInterval = (long) SPUtils.getParam(GlobalCache.getInstance().mContext, "limitInterval", limitInterval);
            GlobalCache.getInstance().showPayResultDialog = (boolean) SPUtils.getParam(GlobalCache.getInstance().mContext, "showPayResultDialog", true);
            GlobalCache.getInstance().showPayFailToast = (boolean) SPUtils.getParam(GlobalCache.getInstance().mContext, "showPayFailToast", true);
        } catch (Exception e) {
            limitDuring = 300;
            limitTime = 5;
            limitInterval = 0;
        }
    }

}
