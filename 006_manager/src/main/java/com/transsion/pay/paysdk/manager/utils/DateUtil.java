/*
 * Formats the present moment in the default time zone as an eight-digit year, month and day;
 * Locale.US keeps the digits ASCII.
 */
package com.transsion.pay.paysdk.manager.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Today's date as the daily caches store it.
 */
public class DateUtil {

    public static String getYYMMDDDate() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
