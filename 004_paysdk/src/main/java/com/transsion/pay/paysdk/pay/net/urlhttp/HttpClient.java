/*
 * Static entry points for asynchronous HTTP calls. Each method builds an HttpRequestTask and calls
 * execute, so the request runs on a pooled thread. The outcome reaches the given ResponseHandler,
 * which posts it to the main thread.
 */
package com.transsion.pay.paysdk.pay.net.urlhttp;

import java.util.Map;

/**
 * url connection client,provide get/post request util
 */
public class HttpClient {

    /**
     * get request
     */
    public static void get(String url, ResponseHandler responseHandler) {
        get(url, (Map<String, String>) null, null, responseHandler);
    }

    public static void get(String url, Map<String, String> params, Map<String, String> headers, final ResponseHandler responseHandler) {
        new HttpRequestTask("GET", url, params, headers, responseHandler).execute();
    }

    /**
     * post request
     */
    public static void post(String url, String postBody, final ResponseHandler responseHandler) {
        post(url, postBody, null, responseHandler);
    }

    public static void post(String url, String postBody, Map<String, String> headers, final ResponseHandler responseHandler) {
        // Uses the body-only constructor, so a non-empty postBody is sent raw with a JSON
        // Content-Type.
        new HttpRequestTask(url, postBody, headers, responseHandler).execute();
    }




}
