/*
 * Returns true for null or zero-length text; JsonParser uses it to skip parsing.
 */
package com.transsion.pay.paysdk.pay.json;

public class StringUtils {

    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

}
