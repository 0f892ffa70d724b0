/*
 * Maps a numeric payment or SMS error code to a message string for display. The switch picks an
 * English text for each listed code and "Unknow wrong" for any other. A later check then replaces
 * the result for every code below 100 with the localized SIM-card message from the activity's
 * resources, so only codes of 100 and above keep the switch text.
 */
package com.transsion.pay.paysdk.manager;

import android.app.Activity;

import com.transsion.pay.paysdk.R;

public class PayErrorMessages {

    /**
     * Reads the activity only for codes below 100, where the SIM-card string comes from its
     * resources.
     */
    public static String getErrorMessage(int code, Activity activity) {
        String msg;
        switch (code) {
            case 1:
                msg = "Generic failure";
                break;
            case 3:
                msg = "Null PDU";
                break;
            case 2:
                msg = "Radio off";
                break;
            case 4:
                msg = "No SIM service";
                break;
            case 5:
                msg = "Reached the sending queue limit";
                break;
            case 7:
                msg = "Premium short codes denied1";
                break;
            case 8:
                msg = "Premium short codes denied2";
                break;
            case 1001:
                msg = "Payment result is being confirmed";
                break;
            case 112:
                msg = "Payment fail";
                break;
            case 100:
                msg = "The method is not excuted on the main thread";
                break;
            case 115:
                msg = " Sending SMS timeout，Please try again";
                break;
            case 102:
                msg = "Invalid IMSI,please insert a valid sim card";
                break;
            case 110:
                msg = "Please grand the READ_PHONE_STATE permssion to make payment，Thank you.";
                break;
            case 111:
                msg = "Please grand the SEND_SMS permssion to make payment，Thank you.";
                break;
            case 101:
                msg = "Payment times exceed the daily or monthly limit";
                break;
            case 108:
                msg = "Previous payment is not completed yet";
                break;
            case 114:
                msg = "Payment Canceled";
                break;
            case 106:
                msg = "Countries and operators are mismatched";
                break;
            case 107:
                msg = "Invalid payment amount";
                break;
            case 103:
                msg = "Invalid AP_ID";
                break;
            case 104:
                msg = "Invalid CP_ID";
                break;
            case 105:
                msg = "Invalid API_KEY";
                break;
            case 116:
                msg = "Payment configuration error";
                break;
            case 117:
                msg = "Payments too frequent";
                break;
            // Unlisted codes get this text, but an unlisted code under 100, including any negative
            // code, still ends as the SIM-card message.
            default:
                msg = "Unknow wrong";
                break;
        }
        // 100 以下的错误码统一显示 SIM 卡错误提示
        if(code < 100) {
            msg = activity.getResources().getString(R.string.paysdk_alert_pay_sim_card_wrong);
        }
        return msg;
    }

}
