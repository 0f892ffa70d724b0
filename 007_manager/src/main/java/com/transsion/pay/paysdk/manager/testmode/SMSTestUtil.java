/*
 * Passes test-mode settings to PayUtil's static state: the flag, two MCC/MNC overrides and a send
 * phone. It also reads the flag and the SIM operator back from there.
 */
package com.transsion.pay.paysdk.manager.testmode;

import android.content.Context;

import com.transsion.pay.paysdk.manager.pay.PayUtil;

public class SMSTestUtil {

    public static void setTestMode(boolean testMode) {
        PayUtil.setTestMode(testMode);
    }

    /**
     * Reads PayUtil's public TestMode field directly, so it reflects the latest setTestMode call.
     */
    public static boolean isTestMode() {
        return PayUtil.TestMode;
    }

    public static void setTestMCCMNC(String testMCCMNC) {
        PayUtil.setTestMCCMNC(testMCCMNC);
    }

    public static void setTestMCCMNC2(String testMCCMNC2) {
        PayUtil.setTestMCCMNC2(testMCCMNC2);
    }

    public static void setTestSendPhone(String testSendPhone) {
        PayUtil.setTestSendPhone(testSendPhone);
    }

    public static String getSimOperator(Context mContext){
        return PayUtil.getSimOperator(mContext);
    }
}
