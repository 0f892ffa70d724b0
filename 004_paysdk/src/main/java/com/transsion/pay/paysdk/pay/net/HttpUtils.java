/*
 * Offers a static configure hook that receives a connection and its URL and changes neither.
 */
package com.transsion.pay.paysdk.pay.net;

import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    public static void configure(HttpURLConnection conn, URL url) {
    }

}
