/*
 * Runs an authorization handshake with an external app and passes the outcome to PaySDKManager's
 * mOauthListener as a PaynicornOauthRsp. When launched without data, it reads the cached common
 * config to find the target package. It then opens a custom-scheme oauth URI for that package and
 * waits for the reply in onActivityResult. When launched with a data URI, it parses the JSON
 * carried in the result query parameter instead. On the launch path, any missing or unreadable
 * reply becomes a synthetic "400" response through finishWithConfigError, and the activity then
 * finishes.
 */
package com.transsion.pay.paysdk.manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.transsion.pay.paysdk.manager.entity.CommonConfigResponse;
import com.transsion.pay.paysdk.manager.net.PaynicornOauthRsp;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;
import com.transsion.pay.paysdk.manager.utils.SPUtils;

public class AuthcodeActivity extends Activity {
    /**
     * Ties onActivityResult to the launch in startPaynicornAuth; results that come back under any
     * other request code are ignored.
     */
    private static final int PAYNICORN_OAUTH_REQ_CODE = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri uri = intent.getData();
        // 两种入口：
        // 1. 没有 data → 自己拉起 paynicorn oauth
        // 2. 带 data 拉起 → 直接读 result 参数走授权回调
        if (uri != null) {
            try {
                // The JSON payload travels in the result query parameter; when it is absent or
                // empty, the activity finishes without notifying the listener.
                String result = uri.getQueryParameter("result");
                if (!TextUtils.isEmpty(result)) {
                    PaynicornOauthRsp authRsp = (PaynicornOauthRsp) PayUtil.fromJson(result, PaynicornOauthRsp.class);
                    if (PaySDKManager.getsInstance().mOauthListener != null) {
                        PaySDKManager.getsInstance().mOauthListener.authResult(authRsp);
                    }
                }
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                startPaynicornAuth();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes the target package from the JSON saved under DATA_TAG_COMMON_CONFIG; an empty store,
     * unparsable JSON or a missing data.apkPackage all leave packageName empty and end in the
     * config error.
     */
    private void startPaynicornAuth() {
        // APK package 从缓存的 CommonConfigResponse 里读取
        String cfgJson = (String) SPUtils.getParam(this, "DATA_TAG_COMMON_CONFIG", "");
        String packageName = "";
        if (!TextUtils.isEmpty(cfgJson)) {
            CommonConfigResponse cfg = null;
            try {
                cfg = (CommonConfigResponse) PayUtil.fromJson(cfgJson, CommonConfigResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (cfg != null && cfg.data != null) {
                packageName = cfg.data.apkPackage;
                PaySDKLogUtil.logI("a", "GlobalCache.configResponse:" + cfg.toString());
            }
        }
        if (TextUtils.isEmpty(packageName)) {
            finishWithConfigError();
            return;
        }
        try {
            // For apkPackage com.example.app and apiKey abc, the built URI is the custom scheme
            // followed by com.example.app/oauth?sdkkey=abc; if no activity can handle it,
            // startActivityForResult throws and the catch reports the config error.
            StringBuilder uriBuilder = new StringBuilder("paynicorn://");
            uriBuilder.append(packageName).append("/oauth?");
            uriBuilder.append("sdkkey=").append(GlobalCache.getInstance().apiKey);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriBuilder.toString()));
            startActivityForResult(intent, PAYNICORN_OAUTH_REQ_CODE);
        } catch (Exception e) {
            e.printStackTrace();
            finishWithConfigError();
        }
    }

    /**
     * Reports a fixed failure with an empty authCode, code "400" and message "configuration
     * error", and finishes even when no listener is registered.
     */
    private void finishWithConfigError() {
        if (PaySDKManager.getsInstance().mOauthListener != null) {
            PaynicornOauthRsp authRsp = new PaynicornOauthRsp();
            authRsp.authCode = "";
            authRsp.code = "400";
            authRsp.message = "configuration error";
            PaySDKManager.getsInstance().mOauthListener.authResult(authRsp);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PAYNICORN_OAUTH_REQ_CODE) {
            if (data != null) {
                // The outcome comes from the result extra alone and resultCode is not consulted,
                // so a null intent, an empty extra or unparsable JSON all become the config error.
                String result = data.getStringExtra("result");
                if (!TextUtils.isEmpty(result)) {
                    try {
                        PaynicornOauthRsp authRsp = (PaynicornOauthRsp) PayUtil.fromJson(result, PaynicornOauthRsp.class);
                        if (PaySDKManager.getsInstance().mOauthListener != null) {
                            PaySDKManager.getsInstance().mOauthListener.authResult(authRsp);
                        }
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                        finishWithConfigError();
                    }
                } else {
                    finishWithConfigError();
                }
            } else {
                finishWithConfigError();
            }
        }
    }
}
