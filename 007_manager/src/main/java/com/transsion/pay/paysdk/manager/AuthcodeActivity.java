/*
 * Runs an authorization round trip. When started without a data URI, it reads the cached common
 * config for a target package, builds a view URI naming that package and this app, and starts it
 * for result with request code 200. The answer comes back either as an activity result or as a new
 * launch whose data URI carries a result query parameter. In both paths the JSON result is parsed
 * into a PaynicornOauthRsp, handed to the listener held by PaySDKManager, and the activity
 * finishes. Missing config or an unusable answer is reported to that listener as code 400 with an
 * empty authCode.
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


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri uri = intent.getData();
        // A data URI means this launch is the returning leg of the flow, not the initial request,
        // so the result is read from a query parameter instead of an intent extra.
        if (uri != null) {
            try {
                String result = uri.getQueryParameter("result");
                // An empty or absent result parameter skips the listener but still finishes the
                // activity.
                if (!TextUtils.isEmpty(result)) {
                    PaynicornOauthRsp paynicornOauthRsp = PayUtil.fromJson(result, PaynicornOauthRsp.class);
                    if (PaySDKManager.getsInstance().mOauthListener != null) {
                        PaySDKManager.getsInstance().mOauthListener.authResult(paynicornOauthRsp);
                    }
                }
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                launchAuthApp();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void launchAuthApp() {
        String appPackageName = "";
        // This is the JSON that ConfigLoader.requestCommonConfig caches under the same key; if
        // that request has never succeeded, the value is empty and the flow ends with the
        // configuration error.
        String commonConfigString = SPUtils.getParam(this, "DATA_TAG_COMMON_CONFIG", "");
        if (!TextUtils.isEmpty(commonConfigString)) {
            CommonConfigResponse commonConfigResponse = null;
            try {
                commonConfigResponse = PayUtil.fromJson(commonConfigString, CommonConfigResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (commonConfigResponse != null && commonConfigResponse.data != null) {
                appPackageName = commonConfigResponse.data.apkPackage;
                PaySDKLogUtil.logI("a", "GlobalCache.configResponse:" + commonConfigResponse.toString());
            }
        }
        // An empty cache, unparsable JSON, a null data section and a null or empty apkPackage all
        // end up here.
        if (TextUtils.isEmpty(appPackageName)) {
            finishWithError();
            return;
        }
        try {
            String appName = "appname";
            appPackageName = "paynicorn://" + appPackageName + "/oauth?";
            appPackageName = appPackageName + appName + "=" + PayUtil.getAppName(this);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appPackageName));
            // onActivityResult acts only on request code 200; if no activity can handle the URI,
            // startActivityForResult throws and the catch reports the configuration error.
            startActivityForResult(intent, 200);
        } catch (Exception e) {
            e.printStackTrace();
            finishWithError();
        }
    }

    /**
     * Builds a fixed failure response with code 400 and an empty authCode, and closes the activity
     * even when no listener is registered.
     */
    private void finishWithError() {
        if (PaySDKManager.getsInstance().mOauthListener != null) {
            PaynicornOauthRsp paynicornOauthRsp = new PaynicornOauthRsp();
            paynicornOauthRsp.authCode = "";
            paynicornOauthRsp.code = "400";//配置异常
            paynicornOauthRsp.message = "configuration error";
            PaySDKManager.getsInstance().mOauthListener.authResult(paynicornOauthRsp);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200) {
            // A null result intent or a missing result extra falls through to the configuration
            // error.
            String result = data != null ? data.getStringExtra("result") : null;
            if (!TextUtils.isEmpty(result)) {
                PaynicornOauthRsp paynicornOauthRsp = PayUtil.fromJson(result, PaynicornOauthRsp.class);
                if (PaySDKManager.getsInstance().mOauthListener != null) {
                    PaySDKManager.getsInstance().mOauthListener.authResult(paynicornOauthRsp);
                }
                finish();
                return;
            }
            finishWithError();
        }
    }
}
