/*
 * Builds HTTP requests and enqueues them asynchronously on the client from OkHttpFactory,
 * returning each Call to the caller. requestPost sends JSON or falls back to GET, while filePost
 * and request build multipart uploads. filePostRequest adds a network check in front of filePost,
 * and secureProtocolRequestPost wraps requestPost with a fixed return value.
 * joinParasWithEncodedValue and utf8Encode build form-style query strings.
 */
package com.transsion.pay.paysdk.manager.net.okhttp;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.transsion.core.utils.ToastUtil;
import com.transsion.pay.paysdk.manager.GlobalCache;
import com.transsion.pay.paysdk.manager.R;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.utils.NetworkUtils;
import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * http request
 * <p/>
 */
public class NetClient {

    /**
     * Parameter separator
     */
    public static final String PARAMETERS_SEPARATOR = "&";
    /**
     * Equal sign
     */
    public static final String EQUAL_SIGN = "=";

    /**
     * Post json format data
     */
    public static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
    /**
     * Wildcard image type used for every filePost upload, whatever the file holds.
     */
    public static final MediaType imageMediaType = MediaType.parse("image/*");

    /**
     * With no params, the request goes out as a GET.
     */
    public static Call requestPost(String url, Callback callback) {
        return requestPost(url, null, callback);
    }

    /**
     * post json data
     *
     * @param url      URL
     * @param params   arams
     * @param callback Callback address
     * @return Call is suspended or pull call operation
     */
    public static Call requestPost(String url, Object params, Callback callback) {
        String paramsStr = null;
        try {
            Call call;
            // A String param is sent unchanged as the body, and anything else is serialized with
            // PayUtil.toJson; a null param, or a serialization that yields null, makes the request
            // a GET. Any throwable, such as a malformed URL, is printed and null is returned
            // without the callback ever running.
            if (params != null) {
                if (!(params instanceof String)) {
                    paramsStr = PayUtil.toJson(params);
                } else {
                    paramsStr = (String) params;
                }
            }
            PaySDKLogUtil.logI("a", "requestPost url:" + url + " requestParams:" + paramsStr);
            Request.Builder builder = new Request.Builder().url(url);
            if (paramsStr != null) {
                RequestBody body = RequestBody.create(jsonMediaType, paramsStr);
                builder.post(body);
            } else {
                builder.get();
            }

            call = OkHttpFactory.getOkHttpClient().newCall(builder.build());
            call.enqueue(callback);
            return call;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends the file as one multipart form part named "file"; nothing is caught here, so a bad URL
     * throws to the caller.
     */
    public static Call filePost(String url, File file, Callback callback) {
        Request.Builder builder = new Request.Builder().url(url);
        RequestBody body = RequestBody.create(imageMediaType, file);
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), body)
                .build();
        builder.post(requestBody);

        Call call = OkHttpFactory.getOkHttpClient().newCall(builder.build());
        call.enqueue(callback);
        return call;
    }

    /**
     * Each params entry becomes a text field and every file a part under the same fieldName and
     * mimeType; files must not be null, since the loop iterates it directly.
     */
    public static Call request(String url, final ArrayMap<String, String> params, String fieldName, File[] files, String mimeType, Callback callback) {
        Request.Builder builder = new Request.Builder().url(url);
        MultipartBody.Builder bodyBuild = new MultipartBody.Builder();
        bodyBuild.setType(MultipartBody.FORM);
        if (params != null) {
            for (String key : params.keySet()) {
                String data = params.get(key);
                bodyBuild.addFormDataPart(key, data);
            }
        }

        for (File file : files) {
            RequestBody fileBody = RequestBody.create(MediaType.parse(mimeType), file);
            bodyBuild.addFormDataPart(fieldName, file.getName(), fileBody);
        }
        RequestBody body = bodyBuild.build();
        builder.post(body);

        Call call = OkHttpFactory.getOkHttpClient().newCall(builder.build());
        call.enqueue(callback);
        return call;
    }


    /**
     * The character string needs to be encoded and then spliced into the field form
     *
     * @param params the params
     * @return join paras with encoded value
     */
    public static String joinParasWithEncodedValue(Map<String, String> params) {
        // Joins entries as key=value pairs separated by &, in the map's iteration order, passing
        // values through utf8Encode but never the keys: {"a":"1","b":"é"} gives a=1&b=%C3%A9. An
        // exception midway is printed, and the pairs built so far are returned.
        StringBuilder sb = new StringBuilder("");
        if (null == params || params.size() <= 0) {
            return sb.toString();
        }
        Iterator<Map.Entry<String, String>> paramIterator = params.entrySet().iterator();
        try {
            while (paramIterator.hasNext()) {
                Map.Entry<String, String> param = paramIterator.next();
                sb.append(param.getKey()).append(EQUAL_SIGN)
                        .append(utf8Encode(param.getValue()));
                if (paramIterator.hasNext()) {
                    sb.append(PARAMETERS_SEPARATOR);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }


    /**
     * Encodes only when the default-charset byte count differs from the character count, that is,
     * when the text has non-ASCII characters under UTF-8: "é" (2 bytes, 1 char) becomes %C3%A9,
     * while pure ASCII such as "a b&c" is returned unencoded. Null and empty strings come back
     * unchanged.
     */
    public static String utf8Encode(String str) {
        if (!TextUtils.isEmpty(str) && str.getBytes().length != str.length()) {
            try {
                return URLEncoder.encode(str, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException("UnsupportedEncodingException occurred. ", e);
            }
        }

        return str;
    }


    /**
     * Get aesKey encryption interface
     *
     * @param requestParams params object
     * @param url           request path
     * @param callback      return callback
     * @return always false
     */
    public static boolean secureProtocolRequestPost(String requestParams, String url, ObjectCallBack callback) {
        // ObjectCallBack is passed as the OkHttp Callback, and the return value is false whatever
        // happens to the request.
        requestPost(url, requestParams, callback);
        return false;
    }

    /**
     * file upload
     *
     * @param url       request url
     * @param file      file
     * @param callback  callback
     * @return true if no network is available
     */
    public static boolean filePostRequest(String url, File file, Callback callback) {
        PaySDKLogUtil.logD("", "file:" + file);
        // With no network, a toast is shown and true is returned without sending; otherwise false
        // is returned even when filePost throws, in which case the error is only printed and the
        // callback never runs.
        if (!NetworkUtils.isNetworkAvailable(GlobalCache.getInstance().mContext)) {
            ToastUtil.showToast(R.string.unable_to_connect_to_the_network);
            return true;
        } else {
            try {
                filePost(url, file, callback);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return false;
    }


}
