/*
 * Limits how often payments may start within a fixed window of seconds. initLimitData takes server
 * JSON and persists valid limits to SharedPreferences, or falls back to initLocal when it is
 * empty. checkCanPay is then asked before each attempt and updates its counters. Both setup paths
 * also set GlobalCache's showPayFailToast and showPayResultDialog flags, so GlobalCache's mContext
 * must be set first.
 */
package com.transsion.pay.paysdk.manager;

import android.text.TextUtils;

import com.transsion.pay.paysdk.manager.utils.SPUtils;

import org.json.JSONObject;

public class PayLimitController {

    /**
     * All durations are seconds, because checkCanPay divides currentTimeMillis by 1000.
     */
    public long limitDuring = 300;
    public long limitTime = 5;

    public long limitSpace = 0;
    /**
     * 0 means no payment has been allowed yet.
     */
    public long firstPayTime = 0;
    public long payHistoryTime = 0;
    public long lastPayTime = 0;

    public static PayLimitController getInstance(){
        return instance.INTENCE;
    }

    public static class instance{
        public static final PayLimitController INTENCE = new PayLimitController();
    }

    public void initLimitData(String data){

        if (TextUtils.isEmpty(data)) {
            // onInitComplete runs only after the JSON path, whether parsing succeeded or not.
            initLocal();
        } else {
            try{
                JSONObject jsonObject = new JSONObject(data);
                // A missing or non-numeric key throws here, skipping the rest of the block, so
                // limits and flags keep their earlier values.
                long limitDuringL = jsonObject.getLong("limitDuring");
                long limitTimeL = jsonObject.getLong("limitTime");
                long limitSpaceL = jsonObject.getLong("limitInterval");

                try {
                    // Each flag is read on its own: 1 gives true, any other int gives false, and a
                    // missing or invalid value defaults to true.
                    GlobalCache.getInstance().showPayFailToast = jsonObject.getInt("showPayFailToast") == 1;
                } catch (Exception e){
                    e.toString();
                    GlobalCache.getInstance().showPayFailToast = true;//默认是开启
                }

                try{
                    GlobalCache.getInstance().showPayResultDialog = jsonObject.getInt("showPayResultDialog") == 1;
                } catch (Exception e){
                    e.printStackTrace();
                    GlobalCache.getInstance().showPayResultDialog = true;//默认是开启
                }

                // Limits apply and are saved only when the window is positive and the others are
                // non-negative; otherwise the flags already set stay in memory but are not saved.
                if (limitDuringL > 0 && limitTimeL >= 0 && limitSpaceL >= 0) {
                    this.limitDuring = limitDuringL;
                    this.limitTime = limitTimeL;
                    this.limitSpace = limitSpaceL;
                    SPUtils.setParam(GlobalCache.getInstance().mContext, "limitDuring", limitDuringL);
                    SPUtils.setParam(GlobalCache.getInstance().mContext, "limitTime", limitTimeL);
                    SPUtils.setParam(GlobalCache.getInstance().mContext, "limitInterval", limitSpaceL);
                    SPUtils.setParam(GlobalCache.getInstance().mContext, "showPayFailToast", GlobalCache.getInstance().showPayFailToast);
                    SPUtils.setParam(GlobalCache.getInstance().mContext, "showPayResultDialog", GlobalCache.getInstance().showPayResultDialog);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            onInitComplete();
        }
    }

    /**
     * Example with 300, 5 and 0: a call at t=1000 is allowed with count 1, and calls at 1001 to
     * 1004 raise it to 5. Another call at 1004 fails, because the gap must exceed limitSpace. A
     * call at 1005 fails, because the count is not below 5. At 1301 the window restarts.
     */
    public boolean checkCanPay(){
        long current = System.currentTimeMillis() / 1000;
        if (firstPayTime == 0){
            firstPayTime = current;
            lastPayTime = current;
            payHistoryTime = 1;
            return true;
        }

        // The window is counted from the first allowed payment, not from the most recent one.
        if (current - firstPayTime > limitDuring) {
            firstPayTime = current;
            lastPayTime = current;
            payHistoryTime = 1;
            return true;
        }

        if (current - lastPayTime > limitSpace && payHistoryTime < limitTime) {
            lastPayTime = current;
            payHistoryTime++;
            return true;
        }

        return false;
    }

    public void initLocal() {

        try {
            // Stored values are read back as the types initLimitData wrote, with the current
            // values as defaults. A cast failure resets the limits to 300, 5 and 0.
            limitDuring = (long) SPUtils.getParam(GlobalCache.getInstance().mContext, "limitDuring", limitDuring);
            limitTime = (long) SPUtils.getParam(GlobalCache.getInstance().mContext, "limitTime", limitTime);
            limitSpace = (long) SPUtils.getParam(GlobalCache.getInstance().mContext, "limitInterval", limitSpace);
            GlobalCache.getInstance().showPayResultDialog = (boolean)SPUtils.getParam(GlobalCache.getInstance().mContext, "showPayResultDialog", true);
            GlobalCache.getInstance().showPayFailToast = (boolean)SPUtils.getParam(GlobalCache.getInstance().mContext, "showPayFailToast", true);
        } catch (Exception e) {
            limitDuring = 300;
            limitTime = 5;
            limitSpace = 0;
        }
    }

    public final void onInitComplete() {
    }
}
