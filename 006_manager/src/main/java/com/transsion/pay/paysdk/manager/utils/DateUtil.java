package com.transsion.pay.paysdk.manager.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Today's date as the daily (and monthly) caches store it.
 */
public class DateUtil {

    public static String getYYMMDDDate() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    public static String getYYMMDate() {
        return new SimpleDateFormat("yyyyMM", Locale.US).format(new Date());
    }
}
