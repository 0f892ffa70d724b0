package com.transsion.pay.paysdk.proxy.channel.paynicornh5;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;

import com.transsion.pay.paysdk.manager.GlobalCache;
import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;
import com.transsion.pay.paysdk.proxy.callback.PayResultCallback;

public class PaynicornActivityH5 extends Activity {
    public static PayResultCallback callback;
    public String url = "";
    public String status = null;
    public boolean isGoChorm = false;
    public boolean isOpenChorm = false;
    public PayResultCallback currentCallback;

    public static void clearPendingCallback() {
        callback = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.currentCallback = callback;

        if (savedInstanceState != null) {
            url = savedInstanceState.getString("url");
            status = savedInstanceState.getString("status");
            isGoChorm = savedInstanceState.getBoolean("isGoChorm");
            isOpenChorm = savedInstanceState.getBoolean("isOpenChorm");
        } else {
            url = this.getIntent().getStringExtra("url");
        }

        boolean isHandle = handleIntent(getIntent());

        if (isHandle) {
            if (GlobalCache.getInstance().payParamExtra == null) {
                finish();
                return;
            }
            PaySDKLogUtil.logI("TranssionPay", "ChannelPaymentImplPaynicornH5-PaynicornActivityH5 1:");
            if (currentCallback != null) {
                currentCallback.onPayResult(null);
            }
            finish();
        } else {
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));

                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            } catch (Exception e) {
                finish();
            }
        }
    }

    @Override
    public void startActivity(Intent intent) {
        isGoChorm = true;
        super.startActivity(intent);
    }

    @Override
    public void onResume() {
        PaySDKLogUtil.logI("TarnssionPay", "onResume:");
        super.onResume();

        if (isGoChorm && this.isOpenChorm) {
            PaySDKLogUtil.logI("TranssionPay", "ChannelPaymentImplPaynicornH5-PaynicornActivityH5 2:");
            if (currentCallback != null) {
                currentCallback.onPayResult(null);
            }
            finish();
        }
    }

    @Override
    public void onPause() {
        PaySDKLogUtil.logI("TarnssionPay", "onPause:");
        if (isGoChorm) {
            this.isOpenChorm = true;
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        PaySDKLogUtil.logI("TarnssionPay", "onStop:");
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        try {
            // Save data to Bundle
            outState.putString("url", url);
            outState.putString("status", status);
            outState.putBoolean("isGoChorm", isGoChorm);
            outState.putBoolean("isOpenChorm", isOpenChorm);
        } catch (Exception e) {
            // Ignore
        }
    }

    public final boolean handleIntent(Intent intent) {
        try {
            String action = intent.getAction();
            PaySDKLogUtil.logI("TarnssionPay", "action:" + action);
            if (Intent.ACTION_VIEW.equals(action)) {
                Uri uri = this.getIntent().getData();
                if (uri != null) {
                    status = uri.getQueryParameter("status");
                    PaySDKLogUtil.logI("TarnssionPay", "backData:" + status);
                }
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }
}
