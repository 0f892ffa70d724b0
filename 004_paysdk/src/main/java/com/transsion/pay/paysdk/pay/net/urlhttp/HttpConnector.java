/*
 * Performs blocking HttpURLConnection requests and wraps each outcome in an HttpResponse. get and
 * post both open a connection with a 10 s connect and 15 s read timeout, apply headers, connect,
 * and pass the connection to readResponse. Any exception goes to handleError, which disconnects
 * and returns a response carrying only the exception. Callers must run these methods off the main
 * thread, because they block on the network.
 */
package com.transsion.pay.paysdk.pay.net.urlhttp;

import android.text.TextUtils;

import com.transsion.pay.paysdk.pay.net.HttpUtils;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * Url Connection connect
 *
 */
class HttpConnector {

    static {
        UUID.randomUUID().toString();
    }

    private HttpURLConnection openConnection2(String url, String method) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(15000);
        conn.setRequestMethod(method);
        return conn;
    }

    private void applyHeaders(HttpURLConnection conn, Map<String, String> headers) {
        if (headers != null) {
            for (String key : headers.keySet()) {
                conn.setRequestProperty(key, headers.get(key));
            }
        }
    }

    /**
     * getResponseCode waits for the server reply. The body stream is left open for the handler to
     * read and close. getInputStream throws for error statuses, which lands in the caller's catch
     * and so in handleError.
     */
    private HttpResponse readResponse(HttpURLConnection conn) throws IOException {
        HttpResponse response = new HttpResponse();
        response.statusCode = conn.getResponseCode();
        conn.getContentLength();
        response.stream = conn.getInputStream();
        response.errorStream = conn.getErrorStream();
        return response;
    }

    /**
     * The returned response keeps the default statusCode of 0, so the task sees it as not HTTP_OK
     * and routes it to handleResponse.
     */
    private HttpResponse handleError(HttpURLConnection conn, Exception e) {
        if (conn != null) {
            conn.disconnect();
        }
        e.printStackTrace();
        HttpResponse response = new HttpResponse();
        response.exception = e;
        return response;
    }

    /**
     * get request
     */
    HttpResponse get(String url, Map<String, String> headers) {
        HttpURLConnection conn = null;
        try {
            conn = openConnection2(url, "GET");
            conn.setDoInput(true);
            // Headers must be set before connect, since HttpURLConnection rejects request
            // properties once connected.
            if (headers != null) { //add http request headers
                applyHeaders(conn, headers);
            }
            conn.connect();

            return readResponse(conn);

        } catch (Exception e) {
            return handleError(conn, e);
        }

    }


    /**
     * post request with postBody
     */
    HttpResponse post(String url, String postBody, String contentType, Map<String, String> headers) {
        HttpURLConnection conn = null;
        try {
            conn = openConnection2(url, "POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            // A null contentType, as chosen for form params, means no Content-Type is set here.
            if (!TextUtils.isEmpty(contentType)) {
                conn.setRequestProperty("Content-Type", contentType);
            }
            if (headers != null) { //set http request headers
                applyHeaders(conn, headers);
            }
            // The extra setup from HttpUtils runs before connect, while the connection can still
            // be configured.
            HttpUtils.configure(conn,new URL(url));
            conn.connect();

            // The body is written after connect as UTF-8. A null or empty body sends nothing.
            // Closing the writer flushes it before the response is read.
            if (!TextUtils.isEmpty(postBody)) {
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream(), "UTF-8"));
                writer.write(postBody);
                writer.close();
            }

            return readResponse(conn);

        } catch (Exception e) {
            return handleError(conn, e);
        }
    }


}
