/*
 * Base callback that turns a raw response string into an object of the subclass's type argument T
 * and routes it to one of two abstract hooks. The final onResponse(Call, String) reads T from the
 * generic superclass, passes strings straight through, and parses anything else with
 * PayUtil.fromJson. Empty input and a null parse result go to onFailure with ERROR_RESPONSE_NULL,
 * and any thrown error goes to onFailure with ERRORCODE_PARSE.
 */
package com.transsion.pay.paysdk.manager.net.okhttp;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.internal.$Gson$Types;
import com.transsion.pay.paysdk.manager.GlobalCache;
import com.transsion.pay.paysdk.manager.R;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;

/**
 * Object generic callback
 *
 * @param <T>
 */
public abstract class EncryptionObjectCallBack<T> {
    /**
     * Return code: success
     */
    public static final String RESULT_OK = "200";

    public static final String RESULT_BOUND_ACCOUNT_CODE = "101056";

    public static final String SECUREPROTOCOL_RESULT_KEY_EXPIRED = "204010";

    public static final int ERRORCODE_PARSE = 9001;
    public static final int ERROR_RESPONSE_NULL = 9002;

    /**
     * Return code: auth code expired
     */
    public static final String RESULT_AUTHCODE_EXPIRED_CODE = "2000";
    /**
     * Return code: Illegal Parameter
     */
    public static final String RESULT_ILLEGAL_PARAMETER_CODE = "2001";
    /**
     * Return code: Double click
     */
    public static final String RESULT_IS_FASTDOUBLECLICK_CODE = "2002";
    /**
     * Return code: Number has been bound
     */
    public static final String RESULT_HAVE_BIND_ACCOUNT_CODE = "101055";

    /**
     * Successful return
     *
     * @param call   call
     * @param result Return result object
     */
    public abstract void onResponse(Call call, T result);

    /**
     * Failure to return
     *
     * @param call       call
     * @param statusCode HTTP Status code
     * @param errMsg     Description string
     */
    public abstract void onFailure(Call call, int statusCode, String errMsg);


    /**
     * T is read from getGenericSuperclass, so a subclass must name the type argument directly, as
     * in new EncryptionObjectCallBack<Foo>() {...}; otherwise the cast to ParameterizedType throws
     * before the empty check, and the caller gets ERRORCODE_PARSE. Because the subclass hooks run
     * inside the same try, an exception thrown by onResponse(Call, T) is also reported through
     * onFailure as ERRORCODE_PARSE.
     */
    public final void onResponse(Call call, String respone) {
        try {
            //Get generic types
            Type type = $Gson$Types.canonicalize(((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0]);
            // Null or empty input is reported as ERROR_RESPONSE_NULL; the localized no-network
            // text replaces the default message only when GlobalCache holds a context.
            if (TextUtils.isEmpty(respone)) {
                String message = "respone is null";
                if (GlobalCache.getInstance().mContext != null) {
                    message = GlobalCache.getInstance().mContext.getResources().getString(R.string.unable_to_connect_to_the_network);
                }
                onFailure(call, ERROR_RESPONSE_NULL, message);
            } else if (String.class.equals(type)) {
                onResponse(call, (T) respone);
            } else {
                T t = PayUtil.fromJson(respone, type);
                if (t == null) {
                    String message = "respone is null";
                    if (GlobalCache.getInstance().mContext != null) {
                        message = GlobalCache.getInstance().mContext.getResources().getString(R.string.unable_to_connect_to_the_network);
                    }
                    onFailure(call, ERROR_RESPONSE_NULL, message);
                } else {
                    onResponse(call, t);
                }
            }
        } catch (Throwable e) {
            PaySDKLogUtil.logE("a", "ObjectCallBack onResponse:" + Log.getStackTraceString(e));
            String message = "parse error:" + e.getMessage();
            if (GlobalCache.getInstance().mContext != null) {
                message = GlobalCache.getInstance().mContext.getResources().getString(R.string.unable_to_connect_to_the_network);
            }
            onFailure(call, ERRORCODE_PARSE, message);
        }

    }
}
