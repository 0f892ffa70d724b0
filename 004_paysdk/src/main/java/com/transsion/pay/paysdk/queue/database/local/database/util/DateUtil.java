/*
 * Formats and parses date-times in the fixed pattern yyyy-MM-dd HH:mm:ss through one static
 * formatter shared by all calls.
 */
package com.transsion.pay.paysdk.queue.database.local.database.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateUtil {
    private final static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 默认格式，包括时分秒
    private final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");// 精确到日
    private final static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");// 精确到时分秒

    public static String formatDateTime(Date date) {
        // 格式化date输入格式：yyyy-MM-dd HH:mm:ss
        return dateTimeFormat.format(date);
    }

    /**
     * Text that does not match the pattern throws ParseException. The result is read in the
     * default time zone.
     */
    public static Date parseDateTime(String str) throws ParseException {
        // 解析日期字符串格式：yyyy-MM-dd HH:mm:ss
        return dateTimeFormat.parse(str);
    }
}
