/*
 * Two static addSslSocket overloads, one for HttpsURLConnection and one for HttpURLConnection,
 * each taking the connection and its URL.
 */
package com.transsion.pay.paysdk.manager.net;

import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class SSLSocketClient {


    public static void addSslSocket(HttpsURLConnection conn, URL url) {


    }

    public static void addSslSocket(HttpURLConnection conn, URL url) {


    }
}
