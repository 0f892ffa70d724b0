/*
 * Describes one HTTP call before it is sent: URL, either form params or a raw body, a header map,
 * timeouts in milliseconds and retry and async flags. The constructor that is used decides the
 * payload: the params form leaves body null, and the body form leaves params null. getQueryString
 * passes params to NetClient for encoding into a query string.
 */
package com.transsion.pay.paysdk.pay.net;

import com.transsion.pay.paysdk.manager.net.okhttp.NetClient;

import java.util.HashMap;
import java.util.Map;

public class HttpRequest {

    private String url;
    private String body;

    /**
     * 连接超时时间
     */
    private int connectTimeout = 30 * 1000;

    /**
     * 读取超时时间
     */
    private int readTimeout = 30 * 1000;

    private Map<String, String> params = null;
    /**
     * Both constructors create this map empty, and getHeaders returns it directly, so callers add
     * headers by putting entries into the returned map.
     */
    private Map<String, String> headers;


    /**
     * Both flags start false and are only read and set here; the code that sends the request
     * decides what they do.
     */
    private boolean retry = false;

    private boolean async = false;

    public HttpRequest(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
        headers = new HashMap<String, String>();
    }

    public HttpRequest(String url, String body) {
        this.url = url;
        this.body = body;
        headers = new HashMap<String, String>();
    }

    public boolean isRetry() {
        return retry;
    }

    public void setRetry(boolean retry) {
        this.retry = retry;
    }

    public boolean isAsync() {
        return async;
    }

    public void setAsync(boolean async) {
        this.async = async;
    }

    public String getUrl() {
        return url;
    }

    public String getBody() {
        return body;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    /**
     * Zero is accepted; only a negative value throws IllegalArgumentException, and in that case
     * the previous timeout stays in place.
     */
    public void setConnectTimeout(int connectTimeout) {
        if (connectTimeout < 0) {
            throw new IllegalArgumentException("timeout can not be negative");
        }
        this.connectTimeout = connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    /**
     * Same rule as the connect timeout: negative values throw and the old value is kept.
     */
    public void setReadTimeout(int readTimeout) {
        if (readTimeout < 0) {
            throw new IllegalArgumentException("timeout can not be negative");
        }
        this.readTimeout = readTimeout;
    }

    /**
     * After the body constructor, params is null, which gives an empty query string.
     */
    public String getQueryString() {
        return NetClient.joinParasWithEncodedValue(params);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

}
