/*
 * Builds one shared OkHttpClient with fixed timeouts, the GoogleDns resolver, and an interceptor
 * that adds device and app headers to every request. The same interceptor recovers from two kinds
 * of IOException by retrying once. When the message names the .google optimization host, it clears
 * the GoogleDns list and resends. When https certificate validation fails or the handshake times
 * out and Consts.mAllowHttpConnect is set, it resends over http. Callers reach the client through
 * getOkHttpClient, which creates the singleton on first use.
 */
package com.transsion.pay.paysdk.manager.net.okhttp;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.transsion.pay.paysdk.manager.ApiConsts;
import com.transsion.pay.paysdk.manager.utils.CommonUtils;
import com.transsion.pay.paysdk.manager.utils.Configure;
import com.transsion.pay.paysdk.manager.utils.Consts;
import com.transsion.pay.paysdk.manager.utils.DownloadFileTask;
import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpFactory {
    private static final String LOG_TAG = "a";

    public static final String multipart = "multipart";

    public static final String OPTIMIZATION_HOST_GOOGLE = ApiConsts.HOST + ".google";
    public static final String CONNECT_OPTIMIZATION_HOST_GOOGLE = "to connect to "+ OPTIMIZATION_HOST_GOOGLE;
    public static final String SECUREPROTOCOL_RESULT_OK = "0000";
    public static final String SECUREPROTOCOL_RESULT_KEY_EXPIRED = "204010";
    /**
     * Double-checked locking relies on this field being volatile, so no other thread sees a partly
     * built factory.
     */
    public static volatile OkHttpFactory sInstance;
    private final static List<Long> mDelayHisList = new ArrayList<>();

    public static OkHttpFactory getInstance() {
        if (sInstance == null) {
            synchronized (OkHttpFactory.class) {
                if (sInstance == null) {
                    sInstance = new OkHttpFactory();
                }
            }
        }
        return sInstance;
    }
    public static OkHttpClient getOkHttpClient(){
        return getInstance().okHttpClient;
    }
    /**
     * The constructor is public, so further instances can exist beside sInstance, each holding its
     * own client.
     */
    public OkHttpFactory() {
        //init okHttpclient
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(10,TimeUnit.SECONDS)
                .dns(new GoogleDns())
                .addInterceptor(new Interceptor() {
                    @NonNull
                    @Override
                    public Response intercept(@NonNull Chain chain) throws IOException {
                        Request origin = chain.request();
                        Request request = origin;
                        try {
                            //设置全局header
                            Request.Builder builder = request.newBuilder();
                            builder.addHeader("gaid", CommonUtils.getDeviceId());
                            // versionCode is sent as a fixed value, while version comes from
                            // Configure.SDK_VERSION.
                            builder.addHeader("versionCode", String.valueOf(54));
                            builder.addHeader("version", String.valueOf(Configure.SDK_VERSION));
                            builder.addHeader("deviceId", CommonUtils.getDeviceId());
                            builder.addHeader("packageName", CommonUtils.getPackageName());
                            builder.addHeader("countryCode", CommonUtils.getCountryCode());
                            // configVersion is added only when the URL string equals one of the
                            // two config endpoints exactly and the matching DownloadFileTask value
                            // is non-empty.
                            if(chain.request().url().toString().equals(ApiConsts.URL_COMMON_CONFIG)){
                                if (!TextUtils.isEmpty(DownloadFileTask.newCommonConfig)){
                                    builder.addHeader("configVersion",DownloadFileTask.newCommonConfig);
                                }
                            }
                            if(chain.request().url().toString().equals(ApiConsts.URL_CONFIG)){
                                if (!TextUtils.isEmpty(DownloadFileTask.newGameConfig)){
                                    builder.addHeader("configVersion",DownloadFileTask.newGameConfig);
                                }
                            }
                            request = builder.build();
                            PaySDKLogUtil.logE(LOG_TAG, "head:" + request.headers());
                        } catch (Throwable t) {
                            PaySDKLogUtil.logE(LOG_TAG, "OkHttpFactory error:" + Log.getStackTraceString(t));
                        }
                        Response response;
                        try {
                            response = chain.proceed(request);
                            afterProceed(OkHttpFactory.this, request, response);
                        } catch (IOException e) {
                            try {
                                String message = e.getMessage();
                                // An empty message cannot be matched, so the original exception is
                                // rethrown, and the catch below passes it on unchanged.
                                if(TextUtils.isEmpty(message)) throw e;
                                // The decision rests on the message text, so it works only while
                                // the exception wording contains CONNECT_OPTIMIZATION_HOST_GOOGLE.
                                if (message.contains(CONNECT_OPTIMIZATION_HOST_GOOGLE)) {
                                    //google dns failed, change ip list
                                    GoogleDns.clearNetDnsList();
                                    // Only one retry is made; if it fails too, its IOException is
                                    // what the caller receives.
                                    response = chain.proceed(request);
                                    refreshClient();
                                } else if (Consts.mAllowHttpConnect && request.isHttps()
                                        && (message.contains("Chain validation failed")
                                        || message.contains("SSL handshake time out"))) {
                                    Request.Builder builder = request.newBuilder();
                                    Request req = builder.url(request.url().toString().replace("https", "http")).build();
                                    response = chain.proceed(req);
                                    refreshClient();
                                } else {
                                    throw e;
                                }
                            }catch (Throwable throwable){
                                // An IOException from a retry propagates as is, while any other
                                // Throwable is replaced by the original exception e.
                                if(throwable instanceof IOException){
                                    throw (IOException)throwable;
                                }
                                throw e;
                            }

                        }
                        return response;
                    }
                })
                .build();

    }
    public OkHttpClient okHttpClient;


    public static void afterProceed(OkHttpFactory okHttpFactory, Request request, Response response) {
        okHttpFactory.refreshClient();
    }


    public final void refreshClient() {
    }
}
