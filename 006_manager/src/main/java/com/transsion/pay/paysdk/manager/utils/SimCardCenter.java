/*
 * Reads SIM operator codes, SIM count and a per-slot IMSI-like string from the telephony services,
 * and sends payment SMS through a chosen SIM. Most lookups fall back to PayUtil.getSimOperator
 * when the API level is too low, the slot can't be resolved or a call throws. getImsiMultiple
 * builds its value from getMccMncMultiple. sendPaymentSms picks its subscription by the shared
 * static simIndex. Test-mode branches read the flag and test values from PayUtil. The setters here
 * write only this class's own static fields.
 */
package com.transsion.pay.paysdk.manager.utils;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.transsion.pay.paysdk.manager.pay.PayUtil;

import java.util.ArrayList;
import java.util.List;

public class SimCardCenter {
    public static boolean TestMode = false;
    public static String TEST_IMSI = "620020222222222";
    public static String TEST_IMSI2 = "405880212135211";
    public static String TEST_MCCMNC = "51008";
    public static String TEST_MCCMNC2 = "51008";
    public static String IMSI_END = "1111111111";
    public static String TEST_SEND_PHONE = "";

    /**
     * Position in the active subscription list that sendPaymentSms sends through. It is shared by
     * all callers and is not range-checked here, so a value past the list end throws and the send
     * falls back to the default SmsManager.
     */
    public static int simIndex = 0;
    public static int tryTime = 0;

    public static void setTestMode(boolean mode) {
        TestMode = mode;
    }

    /**
     * Derives the slot-0 fake IMSI by appending IMSI_END to the code, e.g. "51008" gives the
     * 15-character "510081111111111".
     */
    public static void setTestMCCMNC(String code) {
        TEST_MCCMNC = code;
        TEST_IMSI = code + IMSI_END;
    }

    /*
     * 设置第二个卡的测试码
     */
    public static void setTestMCCMNC2(String code) {
        TEST_MCCMNC2 = code;
        TEST_IMSI2 = code + IMSI_END;
    }

    /**
     * Reports 1 on API 22 and below, when READ_PHONE_STATE is not granted, or when the lookup
     * throws; in PayUtil test mode it reports 2. Otherwise it returns the active subscription
     * count, which can be 0 with no SIM inserted.
     */
    public static int getSimCount(Context context) {
        if (Build.VERSION.SDK_INT <= 22) {
            return 1;
        } else {
            if (PayUtil.TestMode) {
                return 2;
            }
            try {
                if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    return 1;
                }
                int simCount = SubscriptionManager.from(context).getActiveSubscriptionInfoCount();

                return simCount;
            } catch (Exception e) {
                e.printStackTrace();
                return 1;
            }
        }
    }


    /**
     * Returns null when the operator string is empty. Otherwise it returns its first three
     * characters, or an empty string when it has fewer than three.
     */
    public static String getDefaultSimMcc(Context context) {
        String mcc = "";
        String mccMnc = PayUtil.getSimOperator(context);
        if (TextUtils.isEmpty(mccMnc)) {
            return null;
        }
        if (!TextUtils.isEmpty(mccMnc) && mccMnc.length() >= 3) {
            mcc = mccMnc.substring(0, 3);
        }
        if (!TextUtils.isEmpty(mccMnc) && mccMnc.length() > 3) {
            String mnc = mccMnc.substring(3);
        }
        return mcc;
    }

    public static String getMccMncMultiple(Context context, int slot) {
        // Below API 22 there is no per-slot lookup, so every slot gets the default SIM's operator.
        if (Build.VERSION.SDK_INT < 22) {
            return PayUtil.getSimOperator(context);
        }
        if (PayUtil.TestMode) {
            if (slot == 0) {
                return PayUtil.TEST_MCCMNC;
            } else {
                return PayUtil.TEST_MCCMNC2;
            }
        }
        try {
            String mccString = "";
            String mncString = "";
            SubscriptionManager localSubscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            List localList = localSubscriptionManager.getActiveSubscriptionInfoList();
            // A slot outside 0..size-1 of the active list is answered with the default SIM's
            // operator rather than failing.
            if ((localList == null) || (slot >= localList.size()) || (slot < 0)) {
                return PayUtil.getSimOperator(context);
            }
            SubscriptionInfo localSubscriptionInfo = localSubscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(slot);
            if (localSubscriptionInfo == null) {
                return PayUtil.getSimOperator(context);
            } else {
                // Left-pads the numeric MCC and MNC so the joined code keeps its fixed layout,
                // e.g. MCC 62 becomes "062" and MNC 8 becomes "08", giving "06208".
                if ((mccString = localSubscriptionInfo.getMcc() + "").length() < 3) {
                    for (int i = 0; i < (3 - mccString.length()); i++) {
                        mccString = "0" + mccString;
                    }
                }
                if ((mncString = localSubscriptionInfo.getMnc() + "").length() < 2) {
                    for (int i = 0; i < (2 - mncString.length()); i++) {
                        mncString = "0" + mncString;
                    }
                }
            }
            return mccString + mncString;

        } catch (Exception e) {
            e.printStackTrace();
            return PayUtil.getSimOperator(context);
        }

    }

    /**
     * Builds a 15-character pseudo IMSI from the slot's MCC/MNC followed by the slot digit, padded
     * with '1'. For example "51008" and slot 0 give "510080", plus nine '1's, giving
     * "510080111111111". A result already 15 or more characters long is returned unchanged.
     */
    public static String getImsiMultiple(Context context, int slot) {
        if (PayUtil.TestMode) {
            if (slot == 0) {
                return PayUtil.TEST_IMSI;
            } else {
                return PayUtil.TEST_IMSI2;
            }
        }
        final String mccMnc = getMccMncMultiple(context, slot);
        String result = mccMnc + slot;
        int length = 15 - result.length();
        if (result.length() >= 15) {
            return result;
        } else {
            for (int i = 0; i < length; i++) {
                result = result + "1";
            }
        }
        return result;
    }

    /*
     * 发短信
     */
    public static boolean sendPaymentSms(Context context, String phone, String message, PendingIntent paendingIntent) {
        // Without SEND_SMS permission nothing is sent and false is returned.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        try {
            SmsManager smsm = SmsManager.getDefault();
            // Long text is split into carrier-sized parts. The same PendingIntent is reused as the
            // sent callback for every part, so it may fire once per part.
            ArrayList<String> sms = smsm.divideMessage(message);

            final int parts = sms.size();
            ArrayList<PendingIntent> sentIntents = new ArrayList<>();
            for (int i = 0; i < parts; i++) {
                sentIntents.add(paendingIntent);
            }
            if (Build.VERSION.SDK_INT < 22) {
                smsm.sendMultipartTextMessage(phone, null, sms, sentIntents, null);
                return true;
            } else {
                try {
                    SubscriptionManager subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                    List<SubscriptionInfo> subscriptionList = subscriptionManager.getActiveSubscriptionInfoList();
                    // With no active subscriptions the default SmsManager is used instead of a
                    // per-subscription one.
                    if (subscriptionList == null || subscriptionList.size() == 0) {
                        smsm.sendMultipartTextMessage(phone, null, sms, sentIntents, null);
                        return true;
                    }
                    SubscriptionInfo info = subscriptionList.get(simIndex);
                    SmsManager.getSmsManagerForSubscriptionId(info.getSubscriptionId()).sendMultipartTextMessage(phone, null, sms, sentIntents, null);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    PaySDKLogUtil.logE("a", "SMS send error:" + e.getMessage());
                    smsm.sendMultipartTextMessage(phone, null, sms, sentIntents, null);
                    return true;
                }
            }

        } catch (Throwable e) {
            PaySDKLogUtil.logE("a", "SMS send error:" + e.getMessage());
        }
        return false;
    }

    public static String getSimOperator(Context context) {
        // In test mode the operator is the first six characters of PayUtil.TEST_IMSI, or empty
        // when that value is shorter than six.
        if (PayUtil.TestMode) {
            if (PayUtil.TEST_IMSI.length() < 6) {
                return "";
            }
            if (TextUtils.isEmpty(PayUtil.TEST_IMSI)) {
                return "";
            }
            return PayUtil.TEST_IMSI.substring(0, 6);
        }
        try {
            TelephonyManager telephonyManager = ((TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE));
            // Returns an empty string when the telephony service is unavailable or throws, so
            // callers see "" rather than null.
            if (telephonyManager == null)
                return "";
            else {
                return telephonyManager.getSimOperator();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

}
