/*
 * Adapts an OkHttp Callback into a typed callback. onResponse reads a copy of the body and works
 * out T from the subclass's generic superclass. It then either passes the raw text through when T
 * is String or parses it with PayUtil.fromJson. Results and every failure are posted through
 * PayUtil.runOnMainThread to the two abstract methods, so subclasses implement onResponse(Call, T)
 * and onFailure(Call, int, String) and never the OkHttp overloads, which are final. Network
 * errors, an empty body, a null parse result and exceptions thrown by the subclass all end in
 * notifyFailure with one of the int codes declared here.
 */
package com.transsion.pay.paysdk.manager.net.okhttp;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.internal.$Gson$Types;
import com.transsion.pay.paysdk.manager.GlobalCache;
import com.transsion.pay.paysdk.manager.R;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Parses the response into T; the abstract callbacks run on the main thread.
 */

public abstract class ObjectCallBack<T> implements Callback {

    private static final String LOG_TAG = "a";

    /**
     * Shared result-code constants; this class reads none of the string codes, only the int codes
     * ERROR_RESPONSE_NULL, ERRORCODE_NET and ERRORCODE_PARSE.
     */
    public static final String RESULT_LOGIN_CODE = "101041";
    public static final String RESULT_BOUND_ACCOUNT_CODE = "101056";
    public static final String RESULT_HAVE_BIND_ACCOUNT_CODE = "101055";
    public static final int ERROR_RESPONSE_NULL = 9002;
    public static final int RESULT_OK = 200;

    public static final String SECUREPROTOCOL_RESULT_KEY_EXPIRED = "204010";

    //SDK local error code
    public static final String RESULT_AUTHCODE_EXPIRED_CODE = "2000";
    public static final String RESULT_ILLEGAL_PARAMETER_CODE = "2001";
    public static final String RESULT_IS_FASTDOUBLECLICK_CODE = "2002";


    /**
     * ERRORCODE_NET is passed when OkHttp reports an IOException; ERRORCODE_PARSE is passed when
     * handling the response throws and the HTTP status was 200.
     */
    public static final int ERRORCODE_NET = 9000;
    public static final int ERRORCODE_PARSE = 9001;

    @Override
    public final void onFailure(Call call, @NonNull IOException e) {
        notifyFailure(call, ERRORCODE_NET, e.getMessage());
    }

    @Override
    public final void onResponse(final Call call, Response response) {
        try {
            final ResponseBody body = response.body();
            // contentLength() is -1 when the length is unknown, so the peek limit falls back to
            // Integer.MAX_VALUE; a known length of 512 peeks at most 512 bytes.
            long maxLength = body.contentLength() > 0 ? body.contentLength() : Integer.MAX_VALUE;
            // peekBody reads a copy, so the original body is left unconsumed.
            final String content = response.peekBody(maxLength).string();
            PaySDKLogUtil.logI(LOG_TAG, "onResponse content:" + content + " method:" + call.request().url());
            // T comes from the direct superclass's type argument, so the callback must be a
            // subclass that names T, for example new ObjectCallBack<Foo>() {...}; a raw subclass
            // makes the cast to ParameterizedType throw, and the outer catch reports that as a
            // parse failure.
            Type type = $Gson$Types
                    .canonicalize(((ParameterizedType) getClass().getGenericSuperclass())
                            .getActualTypeArguments()[0]);

            // An empty or null body fails before any parsing; it uses ERROR_RESPONSE_NULL and the
            // localized network message when a Context is cached, else the fixed text.
            if (TextUtils.isEmpty(content)) {
                String errorMsg = "respone is null";
                Context context = GlobalCache.getInstance().mContext;
                if (context != null) {
                    errorMsg = context.getResources().getString(R.string.unable_to_connect_to_the_network);
                }
                notifyFailure(call, ERROR_RESPONSE_NULL, errorMsg);
                return;
            }
            // When T is String the raw text is delivered without JSON parsing, which is what makes
            // the unchecked cast below hold.
            if (String.class.equals(type)) {
                PayUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            onResponse(call, (T) content);
                        } catch (Throwable t) {
                            PaySDKLogUtil.logE(LOG_TAG, Log.getStackTraceString(t));
                            Context context = GlobalCache.getInstance().mContext;
                            String errorMsg = context != null ? context.getResources().getString(R.string.unable_to_connect_to_the_network) : "respone is null";
                            notifyFailure(call, ERROR_RESPONSE_NULL, errorMsg);
                        }
                    }
                });
                return;
            }
            final T o = PayUtil.fromJson(content, type);
            // A null parse result is handled like an empty body, with the same code and message.
            if (o == null) {
                String errorMsg = "respone is null";
                Context context = GlobalCache.getInstance().mContext;
                if (context != null) {
                    errorMsg = context.getResources().getString(R.string.unable_to_connect_to_the_network);
                }
                notifyFailure(call, ERROR_RESPONSE_NULL, errorMsg);
                return;
            }
            //notify main thread
            PayUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        onResponse(call, o);
                    } catch (Throwable t) {
                        PaySDKLogUtil.logE(LOG_TAG, Log.getStackTraceString(t));
                        String errorMsg = GlobalCache.getInstance().mContext.getResources().getString(R.string.unable_to_connect_to_the_network);
                        notifyFailure(call, ERROR_RESPONSE_NULL, errorMsg);
                    }
                }
            });
        } catch (Throwable throwable) {
            PaySDKLogUtil.logE(LOG_TAG, "ObjectCallBack onResponse:" + Log.getStackTraceString(throwable));
            String errorMsg = "parse error:" + throwable.getMessage();
            Context context = GlobalCache.getInstance().mContext;
            if(context != null){
                errorMsg = context.getResources().getString(R.string.unable_to_connect_to_the_network);
            }
            // A non-200 status replaces the parse code: a 500 reply whose body fails to parse is
            // reported as 500, a 200 reply as 9001.
            int errorCode = (response != null && response.code() != 200) ? response.code()
                    : ERRORCODE_PARSE;
            this.notifyFailure(call, errorCode, errorMsg);
        }
    }

    /**
     * 主线程
     *
     * @param response
     */
    public abstract void onResponse(Call call, T response);


    /**
     * 主线程
     *
     * @param errCode
     * @param msg
     */
    public abstract void onFailure(Call call, int errCode, String msg);

    /**
     * Logs the failure with the request URL, then posts onFailure through PayUtil.runOnMainThread.
     * Anything the subclass throws there is only logged, so a failing handler never loops back
     * into notifyFailure.
     */
    public final void notifyFailure(final Call call, final int code, final String msg) {
        PaySDKLogUtil.logE(LOG_TAG, "ObjectCallBack failure code:" + code
                + " msg:" + msg + " call:" + call.request().url());
        PayUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try{
                    onFailure(call, code, msg);
                }catch (Throwable t){
                    PaySDKLogUtil.logE(LOG_TAG, Log.getStackTraceString(t));
                }
            }
        });
    }
}
