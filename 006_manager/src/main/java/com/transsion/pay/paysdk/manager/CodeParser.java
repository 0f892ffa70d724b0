/*
 * Maps a payment result code to a display message. Codes 100 and above are looked up in a fixed
 * English table, while every code below 100 returns the localized SIM-card error string from the
 * activity's resources.
 */
package com.transsion.pay.paysdk.manager;

import android.app.Activity;

/**
 * used to  parser error code to transalte error desc
 */
public class CodeParser {
    /**
     * activity is only used for codes below 100, to read the resource string; for codes 100 and up
     * it is never touched, so it may be null.
     */
    public static String showPayResultToast( int code ,Activity activity ) {
        String showMsg = "";
        // Codes 100 and above that are not listed, e.g. 109 or 113, get "Unknow wrong".
        if(code >= 100){
            switch (code) {
                case 100: {
                    showMsg = "The method is not excuted on the main thread";
                    break;
                }
                case 101: {
                    showMsg = "Payment times exceed the daily or monthly limit";
                    break;
                }
                case 102:
                    showMsg = "Invalid IMSI,please insert a valid sim card";
                    break;
                case 103:
                    showMsg = "Invalid AP_ID";
                    break;
                case 104:
                    showMsg = "Invalid CP_ID";
                    break;
                case 105:
                    showMsg = "Invalid API_KEY";
                    break;
                case 106:
                    showMsg = "Countries and operators are mismatched";
                    break;
                case 107://amount didnt't meet the operator's requirements
                    showMsg = "Invalid payment amount";
                    break;
                case 108:
                    showMsg = "Previous payment is not completed yet";
                    break;

                case 110:
                    showMsg = "Please grand the READ_PHONE_STATE permssion to make payment\uff0cThank you.";
                    break;

                case 111:
                    showMsg = "Please grand the SEND_SMS permssion to make payment\uff0cThank you.";
                    break;
                case 112:
                    showMsg = "Payment fail";
                    break;
                case 114:
                    showMsg = "Payment Canceled";
                    break;
                case 115:
                    showMsg = " Sending SMS timeout\uff0cPlease try again";
                    break;
                case 116:
                    showMsg = "Payment configuration error";
                    break;
                case 117:
                    showMsg = "Payments too frequent";
                    break;
                case 888:
                    showMsg = "No country information found";
                    break;
                case 1001:
                    showMsg = "Payment result is being confirmed";
                    break;
                default:
                    showMsg = "Unknow wrong";
                    break;
            }
        }else {
            // These texts follow the platform's SmsManager send-failure result codes. Code 6 and
            // codes above 8 leave the message empty at this point.
            switch (code){
                case 1:
                    showMsg = "Generic failure";
                    break;
                case 2:
                    showMsg = "Radio off";
                    break;
                case 3:
                    showMsg = "Null PDU";
                    break;
                case 4:
                    showMsg = "No SIM service";
                    break;
                case 5:
                    showMsg = "Reached the sending queue limit";
                    break;
                case 7:
                    showMsg = "Premium short codes denied1";
                    break;
                case 8:
                    showMsg = "Premium short codes denied2";
                    break;

            }
        }
        // This check runs after both switches, so any code below 100, including negatives and the
        // 1 to 8 texts above, returns the SIM-card resource string.
        if (code<100){//android sim card api return obscure error code
            showMsg = activity.getResources().getString(R.string.paysdk_alert_pay_sim_card_wrong);
        }
        return showMsg;
    }
}
