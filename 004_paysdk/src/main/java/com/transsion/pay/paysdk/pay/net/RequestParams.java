/*
 * Carries a JSON body string and a map of extra string fields for one request. The body is set
 * through setJsonBody, and addField puts key/value pairs into extras, with a repeated key
 * replacing the earlier value.
 */
package com.transsion.pay.paysdk.pay.net;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class RequestParams {

    private String jsonBody;
    private Map<String, Object> extras = new HashMap<String, Object>();

    public RequestParams(String jsonBody) {

    }

    public RequestParams() {

    }

    public String getJsonBody() {
        return jsonBody;
    }

    public void setJsonBody(String jsonBody) {
        this.jsonBody = jsonBody;
    }

    public void setStream(InputStream is) {

    }

    public void setLength(int len) {

    }

    public void addField(String key, String val) {
        if (extras != null) {
            extras.put(key, val);
        }
    }
}
