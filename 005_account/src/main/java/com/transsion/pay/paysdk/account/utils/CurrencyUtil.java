/*
 * Holds small helpers for the account module: a lookup from a mobile country code to a currency
 * code, the app's display name, and a dp-to-pixel conversion. The lookup uses two parallel arrays.
 * It scans numericCodes for the first matching number and returns the currencyCodes entry at the
 * same index. The two arrays must therefore stay aligned entry by entry whenever either is edited.
 */
package com.transsion.pay.paysdk.account.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;

public class CurrencyUtil {
    /**
     * Several numbers repeat here. Because the scan stops at the first hit, only the first of any
     * repeated number is ever used.
     */
    public static int []numericCodes = {
            202,204,204,206,208,212,213,214,214,216,219,220,
            222,225,228,230,231,232,234,234,234,234,
            234,238,240,242,244,246,247,248,250,255,
            257,259,260,262,266,268,268,268,270,272,
            274,276,278,280,284,286,288,290,292,293,
            294,295,297,302,310,330,332,332,332,332,
            334,338,3401,342,344,346,348,348,348,350,
            352,354,356,356,358,360,360,362,362,362,
            362,362,362,363,364,365,366,370,372,374,
            376,401,402,404,410,412,413,414,415,
            416,418,419,420,421,422,424,425,426,
            427,428,429,430,431,440,450,452,454,455,
            456,457,460,466,470,472,502,505,5085,510,
            5105,5133,514,5148,5148,5148,5148,5148,
            5148,515,520,5222,525,528,530,534,534,
            534,534,535,537,539,540,541,542,543,
            544,545,546,547,547,548,549,550,550,
            550,550,550,551,552,602,603,604,605,
            606,607,608,609,610,611,612,613,614,615,
            616,617,618,619,620,621,622,623,624,625,
            627,628,629,632,633,635,636,638,639,640,
            641,642,643,645,647,648,649,650,651,652,
            653,654,655,657,702,704,706,708,710,712,
            714,716,722,724,730,732,734,736,738,740,
            742,744,748,405
    };

    /**
     * Entry i is the result for numericCodes entry i. Inserting or removing an entry in one array
     * without the other shifts every later pair.
     */
    public static String[] currencyCodes = {
            "EUR","EUR","EUR","EUR","EUR","EUR","EUR","EUR",
            "EUR","HUF","EUR","EUR","EUR","EUR","CHF",
            "CZK","SKK","EUR","GBP","GBP","GBP","GBP",
            "GBP","DKK","SEK","NOK","EUR","LTL","LVL",
            "EEK","RUB","UAH","BYR","MDL","PLN","EUR",
            "GIP","EUR","EUR","EUR","EUR","EUR","ISK",
            "EUR","EUR","EUR","EUR","TRY","DKK",
            "DKK","EUR","EUR","EUR","CHF","EUR",
            "CAD","USD","USD","USD","USD","USD",
            "USD","MXN","JMD","EUR","BBD","XCD","KYD","USD",
            "USD","USD","BMD","XCD","XCD","XCD",
            "XCD","XCD","XCD","XCD","ANG","ANG",
            "ANG","ANG","ANG","ANG","AWG","BSD","XCD",
            "XCD","DOP","HTG","TTD","USD","KZT","BTN",
            "INR","PKR","USD","LKR","MMK","USD",
            "JOD","IQD","KWD","SAR","YER","OMR","AED","ILS",
            "BHD","QAR","MNT","NPR","AED","AED",
            "JPY","KRW","VND","HKD","MOP","USD","LAK",
            "CNY","TWD","BDT","MVR","MYR","AUD",
            "GBP","IDR","GBP","EUR","USD","ANG","ANG","ANG",
            "ANG","ANG","ANG","PHP","THB","AUD",
            "SGD","BND","NZD","USD","USD","USD","USD","USD",
            "PGK","TOP","SBD","VUV","FJD","XPF","USD",
            "AUD","XPF","XPF","XPF","NZD","WST",
            "USD","USD","USD","USD","USD","USD","USD",
            "EGP","DZD","MAD","TND","LYD","GMD","XOF",
            "MRO","XOF","GNF","XOF","XOF","XOF","XOF","XOF","MUR",
            "LRD","SLL","GHS","NGN","XAF","XAF","XAF",
            "CVE","XAF","XAF","XAF","XOF","SCR",
            "RWF","ETB","DJF","KES","TZS","UGX","BIF",
            "MZN","ZMW","EUR","ZWD","NAD","MWK",
            "LSL","BWP","SZL","USD","ZAR","ERN",
            "BZD","GTQ","USD","HNL","NIO",
            "CRC","PAB","PEN","ARS","BRL","CLP",
            "COP","VEB","BOB","GYD","USD",
            "EUR","PYG","UYU","INR"
    };

    public static String getAppName(Context context) {
        String label = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            // Any failure, such as a package lookup error or a missing label resource, is printed,
            // and the empty label is returned.
            label = context.getResources().getString(pi.applicationInfo.labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return label;
    }

    // Maps a mobile country code to its currency code, or "" if unknown
    public static String getCurrencyCode(String mobile){
        int index= -1;
        try{
            // Input that is null or not a plain integer, such as " 202", makes parseInt throw. The
            // empty catch then leaves index at -1.
            int mcc=Integer.parseInt(mobile);
            if(null == numericCodes){
                index= -1;
            }else{
                for (int i = 0; i < numericCodes.length; i++) {
                    if(numericCodes[i]== mcc){
                        // For "202" the first entry matches at index 0, so currencyCodes[0],
                        // "EUR", is returned.
                        index=i;
                        break;
                    }
                }
            }
        }catch (Exception e){

        }
        if (-1!=index){
            PaySDKLogUtil.logD("","-------currenty:"+currencyCodes[index]);
            return currencyCodes[index];
        }else{
            return "";
        }
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values to the nearest pixel. For example, 3dp
        // at density 1.5 is 4.5 + 0.5 = 5.0, giving 5, where plain truncation would give 4.
        return (int) (dpValue * scale + 0.5f);
    }
}
