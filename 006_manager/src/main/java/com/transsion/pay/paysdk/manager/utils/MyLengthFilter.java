/*
 * Limits edited text to max UTF-16 chars, trimming inserted text and showing message as a toast
 * when no room is left.
 */
package com.transsion.pay.paysdk.manager.utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

/**
 * @Description: 字符数量过滤器
 */
public class MyLengthFilter implements InputFilter {
    public final int max;
    public String message;
    public Context context;

    public MyLengthFilter(Context context, int max, String message) {
        this.max = max;
        this.message = message;
        this.context = context;
    }

    public CharSequence filter(CharSequence src, int start, int end, Spanned dest, int dstart,
                               int dend) {
        // Room left once the replaced range is removed: with max 10, a length-8 text and a plain
        // insert, keep is 2, so pasting "abcd" keeps "ab".
        int keep = max - (dest.length() - (dend - dstart));
        if (keep <= 0) {
            // 已经达到最大值，不在进行输入
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            return "";
        } else if (keep >= end - start) {
            // 输入未达到最大值，可让输入的内容完全显示在文本中
            return null; // keep original
        } else {
            // 输入达到最大值后，截取输入内容的一部分进行显示
            keep += start;
            // Drops a trailing high surrogate so a pair is never split. If that empties the kept
            // text, nothing is inserted.
            if (Character.isHighSurrogate(src.charAt(keep - 1))) {
                --keep;
                if (keep == start) {
                    return "";
                }
            }
            return src.subSequence(start, keep);
        }
    }

    public int getMax() {
        return max;
    }
}
