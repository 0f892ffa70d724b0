/*
 * Turns a request description into a Runnable that runs on GlobalCache.cachedThreadPool. The
 * constructors call scheduleGet or schedulePost, which store the Runnable in task, and execute
 * submits it. When run, it calls HttpConnector. A 200 response goes to dispatchResult, and
 * anything else goes to handleResponse, including a failed connection with status 0. GET params go
 * into the query string, while POST sends either form-encoded params or a raw JSON body.
 */
package com.transsion.pay.paysdk.pay.net.urlhttp;

import android.text.TextUtils;

import com.transsion.pay.paysdk.manager.GlobalCache;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Map;

/**
 * http request task builder
 */
class HttpRequestTask {

    private Thread thread;
    private Runnable task;

    /**
     * schedule task with get/post,and get/post params,http headers,callback
     */
    HttpRequestTask(String method, String url, Map<String, String> params, Map<String, String> headers, final ResponseHandler handler) {
        switch (method) {
            case "GET":
                scheduleGet(url, params, headers, handler);
                break;
            case "POST":
                // POST with params sends them form-encoded, with no explicit Content-Type.
                schedulePost(url, params, null, headers, handler);
                break;
            default:
                break;
        }
    }

    /**
     * schedule task with post params
     */
    HttpRequestTask(String url, String postBody, Map<String, String> headers, final ResponseHandler handler) {
        schedulePost(url, null, postBody, headers, handler);
    }


    private void scheduleGet(final String url, final Map<String, String> params, final Map<String, String> headers, final ResponseHandler handler) {
        task = new Runnable() {
            @Override
            public void run() {
                HttpConnector httpConnector = new HttpConnector();
                HttpResponse response = httpConnector.get(buildUrl(url, params), headers);
                if (response.statusCode == HttpURLConnection.HTTP_OK) { // 请求成功
                    handler.dispatchResult(response);
                } else {
                    handler.handleResponse(response);
                }
            }
        };
    }

    private void schedulePost(final String url, final Map<String, String> params, final String postBody, final Map<String, String> headers, final ResponseHandler handler) {
        task = new Runnable() {
            @Override
            public void run() {
                HttpConnector httpConnector = new HttpConnector();
                HttpResponse response = httpConnector.post(url, selectBody(params, postBody), selectContentType(params, postBody), headers);
                if (response.statusCode == HttpURLConnection.HTTP_OK) { // 请求成功
                    handler.dispatchResult(response);
                } else {
                    handler.handleResponse(response);
                }
            }
        };
    }


    private String buildUrl(String url, Map<String, String> params) {
        if (params != null) {
            String paramUrl = url + "?";
            for (String key : params.keySet()) {
                paramUrl = paramUrl + key + "=" + params.get(key) + "&";
            }
            url = paramUrl.substring(0, paramUrl.length() - 1);
        }
        return url;
    }

    /**
     * params take priority over postBody. With neither present the body is null, and HttpConnector
     * writes nothing.
     */
    private String selectBody(Map<String, String> params, String postBody) {
        if (params != null) {
            return encodeParams(params);
        } else if (!TextUtils.isEmpty(postBody)) {
            return postBody;
        } else {
            return null;
        }
    }

    /**
     * Joins URL-encoded pairs with '&' and no leading separator. For example, {name=a b} becomes
     * name=a+b.
     */
    private String encodeParams(Map<String, String> params) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            boolean isFirst = true;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    encodedParams.append("&");
                }
                encodedParams.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                encodedParams.append("=");
                encodedParams.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            return encodedParams.toString();
        } catch (UnsupportedEncodingException uee) {
            return null;
        }
    }

    /**
     * Mirrors selectBody, so only a raw postBody is labelled as UTF-8 JSON.
     */
    private String selectContentType(Map<String, String> params, String postBody) {
        if (params != null) {
            return null;
        } else if (!TextUtils.isEmpty(postBody)) {
            return "application/json;charset=utf-8";
        } else {
            return null;
        }
    }

    /**
     * Runs the scheduled task on GlobalCache.cachedThreadPool. If no task was scheduled, nothing happens.
     */
    void execute() {
        // Each call submits the same Runnable again, so calling execute twice sends the request
        // twice.
        if (thread != null) {
            thread.start();
        } else if (task != null) {
            GlobalCache.cachedThreadPool.submit(task);
        }
    }


}
