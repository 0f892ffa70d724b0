/*
 * Reads SIM details and sends payment SMS. getSimCount and getOperatorCode use SubscriptionManager
 * from API 22 up and return fixed test values when PayUtil.TestMode is set. getImsi builds a
 * 15-character value from a slot's operator code rather than reading one from the SIM. sendSms
 * splits the text, picks the subscription at the static simSlotIndex, and falls back to the
 * default SmsManager when the subscription list is null or selecting it throws. The static block
 * creates two receivers that show toasts for send and delivery results.
 */
package com.transsion.pay.paysdk.manager;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.widget.Toast;

import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.pay.bean.PayParams;

import java.util.ArrayList;
import java.util.List;

public class SimSmsHelper {
    /**
     * Index into the active subscription list that sendSms uses to choose the sending SIM; 0 is
     * the first entry.
     */
    public static int simSlotIndex = 0;
    public static int smsMode = 0;

    static {
        new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (getResultCode()) {
                    case Activity.RESULT_OK://-1
                        Toast.makeText(context, "短信发送成功", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        Toast.makeText(context, "发送失败", Toast.LENGTH_LONG).show();
                        break;

                }
            }
        };

        new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Toast.makeText(context, "对方接收成功", Toast.LENGTH_LONG).show();
            }
        };
    }

    public static int getSimCount(Context context) {
        // Subscription APIs start at API 22, so older devices are treated as having one SIM.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return 1;
        }
        if (PayUtil.TestMode) {
            return 2;
        }
        try {
            // Without READ_PHONE_STATE one SIM is assumed; with it, the active subscription count
            // is returned, which can be 0 when none is active.
            if (context.checkPermission("android.permission.READ_PHONE_STATE", android.os.Process.myPid(), android.os.Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                return 1;
            }
            return SubscriptionManager.from(context).getActiveSubscriptionInfoCount();
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return 1;
    }

    /**
     * Returns MCC followed by MNC for slot pos. It falls back to PayUtil.getSimOperator below
     * API 22, when pos is out of range, or on any exception.
     */
    public static String getOperatorCode(Context context, int pos) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return PayUtil.getSimOperator(context);
        }
        if (PayUtil.TestMode) {
            if (pos == 0) {
                return PayUtil.TEST_MCCMNC;
            } else {
                return PayUtil.TEST_MCCMNC2;
            }
        }
        try {
            SubscriptionManager manager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE); //获取双卡智能管理器
            List subscriptionList = manager.getActiveSubscriptionInfoList();
            // pos is checked against the list size, then the info is fetched by slot index; a slot
            // with no info makes the next calls throw, which also falls back.
            if (subscriptionList != null && pos < subscriptionList.size() && pos >= 0) {
                SubscriptionInfo subscriptionInfo = manager.getActiveSubscriptionInfoForSimSlotIndex(pos);
                String MCC = subscriptionInfo.getMcc() + "";
                // MCC is padded to three digits, e.g. 1 becomes "001"; the MNC below is padded to
                // two, e.g. 7 becomes "07".
                if (MCC.length() < 3) {
                    int padding = 3 - MCC.length();
                    for (int i = 0; i < padding; i++) {
                        MCC = "0" + MCC;
                    }
                }
                String MNC = subscriptionInfo.getMnc() + "";
                if (MNC.length() < 2) {
                    // The bound is recomputed each pass, but from length 1 one pass reaches 2 and
                    // ends the loop.
                    for (int i = 0; i < 2 - MNC.length(); i++) {
                        MNC = "0" + MNC;
                    }
                }
                return MCC + MNC;
            } else {
                return PayUtil.getSimOperator(context);
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
            return PayUtil.getSimOperator(context);
        }
    }

    public static String getImsi(Context context, int pos) {
        if (PayUtil.TestMode) {
            if (pos == 0) {
                return PayUtil.TEST_IMSI;
            } else {
                return PayUtil.TEST_IMSI2;
            }
        }
        String code = getOperatorCode(context, pos);

        // Operator code plus slot index, padded with '1' to 15 characters; e.g. code "12345" and
        // pos 0 give "123450", then "123450111111111". Longer values are not cut.
        String imsi = code + pos;
        if (imsi.length() < 15) {
            int to = 15 - imsi.length();
            for (int i = 0; i < to; i++) {
                imsi += '1';
            }
        }

        return imsi;
    }


    public static void sendSms(Context context, PayParams payParams, PendingIntent intentSentResult, String sSecret) {
        //发送短信功能写在这里了。
        String sDestAddress = payParams.getOrderId();//发送短信的地址
        String sText = payParams.getToken() + " " + sSecret;//发送短信的内容


        ArrayList<PendingIntent> sentIntentList = new ArrayList<PendingIntent>();//用于接收短信发送的结果
        String mSendMessage = sText;//发送短信的内容
        SmsManager smsMsanager = SmsManager.getDefault();//获取短信发送管理类
        ArrayList<String> divideMessage = smsMsanager.divideMessage(mSendMessage);//短信内容进行拆分
        int messageSize = divideMessage.size();//发送短信的长度
        // sendMultipartTextMessage takes one sent intent per part, so the same intent is added
        // once for each part.
        for (int i = 0; i < messageSize; i++) {
            sentIntentList.add(intentSentResult); //如果有多条进行管理

        }

        // Below API 22 there is no manager per subscription, so the default one sends.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            smsMsanager.sendMultipartTextMessage(sDestAddress, null, divideMessage, sentIntentList, null);
            return;
        }

        try {
            SubscriptionManager manager = (SubscriptionManager) context.getSystemService(context.TELEPHONY_SUBSCRIPTION_SERVICE); //获取双卡智能管理器
            List subscriptionList = manager.getActiveSubscriptionInfoList();
            if (subscriptionList == null) {
                smsMsanager.sendMultipartTextMessage(sDestAddress, null, divideMessage, sentIntentList, null);
                return;
            }
            // An index past the end of the list throws, and the catch resends through the default
            // manager.
            SubscriptionInfo subscriptionInfo = (SubscriptionInfo) subscriptionList.get(simSlotIndex);
            int SubscriptionId = subscriptionInfo.getSubscriptionId();
            SmsManager smsMsanagerSub = SmsManager.getSmsManagerForSubscriptionId(SubscriptionId);//根据获取的simSlotIndex动态设置短信软件发送短信
            smsMsanagerSub.sendMultipartTextMessage(sDestAddress, null, divideMessage, sentIntentList, null);
        } catch (Exception ignored) {
            ignored.printStackTrace();
            PaySDKLogUtil.logE("a", "SMS send error:" + ignored.getMessage());
            smsMsanager.sendMultipartTextMessage(sDestAddress, null, divideMessage, sentIntentList, null);
        }

    }
}
