/*
 * Entry screen opened by an intent whose data URI carries a txnId; it makes sure the user is
 * logged in, asks the server for that transaction's configuration, and opens either the balance
 * screen or the payment check screen before closing. The txnId from the URI is saved to
 * preferences, so a later launch without data reuses the stored one. With no stored access token
 * it goes straight to loginIfNeeded; otherwise loadConfig posts the token, system language and
 * txnId to URL_LOAD_CONFIG behind a waiting dialog. A login-required reply leads back to
 * loginIfNeeded, and a successful auth-code login calls loadConfig again.
 */
package com.transsion.pay.paysdk.account.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.transsion.pay.paysdk.account.AccountInfoManager;
import com.transsion.pay.paysdk.account.banner.util.BannerUtils;
import com.transsion.pay.paysdk.account.bean.AccountRequest;
import com.transsion.pay.paysdk.account.bean.LoadConfigRsp;
import com.transsion.pay.paysdk.manager.ApiConsts;
import com.transsion.pay.paysdk.manager.GlobalCache;
import com.transsion.pay.paysdk.manager.inter.AuthcodeLoginResultListener;
import com.transsion.pay.paysdk.manager.inter.GetAuthCodeInfoListener;
import com.transsion.pay.paysdk.manager.net.AuthCodeRsp;
import com.transsion.pay.paysdk.manager.net.okhttp.NetClient;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.utils.CommonUtils;
import com.transsion.pay.paysdk.manager.utils.Consts;
import com.transsion.pay.paysdk.manager.utils.DialogUtil;
import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;
import com.transsion.pay.paysdk.manager.utils.SPUtils;
import com.transsion.pay.paysdk.manager.view.CommonDialog;

import okhttp3.Call;

public class DistributeActivity extends Activity {
    public String txnId;
    public CommonDialog waitingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri data = getIntent().getData();
        PaySDKLogUtil.logD("","DistributeActivity---"+data);
        // The stored value is only a default; when data is present, a URI without a txnId query
        // parameter yields null from getQueryParameter, and that null replaces it and is passed to
        // SPUtils.
        txnId= SPUtils.getParam(this,"txnId","");
        if (data!=null){
            txnId=data.getQueryParameter("txnId");
            SPUtils.setParam(this,"txnId",txnId);
        }
        // Sets the global context only when none is held, so one that is already set is kept.
        if (GlobalCache.getInstance().mContext == null) {
            GlobalCache.getInstance().mContext = GlobalCache.getApplicationContext(this);
        }
        String accessToken = SPUtils.getParam(this, "ACCESS_TOKEN", "");
        if (TextUtils.isEmpty(accessToken)){
            loginIfNeeded();
        }else {
            loadConfig();
        }

    }

    public void loadConfig() {
        // Created once and reused when loadConfig runs again after a re-login.
        if (waitingDialog == null){
            waitingDialog= DialogUtil.getStartPayWaitingDialog(this);
        }
        waitingDialog.show();
        AccountRequest.LoadConfigRequest loadConfigRequest = new AccountRequest.LoadConfigRequest();
        // The token is read again instead of reusing the one checked in onCreate, so a token saved
        // by a login in between is the one sent.
        loadConfigRequest.token=SPUtils.getParam(this,"ACCESS_TOKEN","");
        loadConfigRequest.language = CommonUtils.getSysLanguage(this);
        loadConfigRequest.txnId= txnId;
        String json = PayUtil.toJson(loadConfigRequest);
        NetClient.secureProtocolRequestPost(json, ApiConsts.URL_LOAD_CONFIG, new ObjectCallBack<LoadConfigRsp>() {
            @Override
            public void onFailure(Call call, int code, String msg) {
                if (waitingDialog!=null){
                    waitingDialog.dismiss();
                }
                Toast.makeText(DistributeActivity.this, msg, Toast.LENGTH_SHORT).show();
                finish();

            }

            @Override
            public void onResponse(Call call, LoadConfigRsp response) {
                if (waitingDialog!=null){
                    waitingDialog.dismiss();
                }
                if (response!=null){
                    // Only code "200" navigates onward. ObjectCallBack.RESULT_LOGIN_CODE starts the login path, and any
                    // other code just finishes.
                    if (response.code.equals(String.valueOf(200))){
                        String currency = response.loadConfigData.currency;
                        String txnId = response.loadConfigData.txnId;
                        // A currency equal to the cached virtual currency opens the balance screen
                        // and any other opens the payment check; both use the txnId returned by
                        // the server, not the one sent.
                        if (currency.equals(GlobalCache.getInstance().virtualCurrency)) {
                            BannerUtils.startBalanceActivity(DistributeActivity.this, txnId);
                        } else {
                            BannerUtils.startCheckPaymentWithTxn(DistributeActivity.this, txnId);
                        }
                    }else if (response.code.equals(ObjectCallBack.RESULT_LOGIN_CODE)) {
                        loginIfNeeded();
                        return;
                    }
                }
                // Runs for every response except the login path, which keeps the activity alive
                // for the reload.
                finish();

            }

        });
    }

    public final void loginIfNeeded() {
        // Two login paths: with auth-code login, the listener registered in AccountInfoManager
        // performs the login and this activity stays open to reload the config; otherwise the
        // login screen is started and this activity closes.
        if (GlobalCache.getInstance().isAuthCodeLogin) {
            GetAuthCodeInfoListener getAuthCodeInfoListener = AccountInfoManager.getAuthCodeInfoListener;
            if (getAuthCodeInfoListener != null) {
                getAuthCodeInfoListener.skipThridLogin(new AuthcodeLoginResultListener() {
                    @Override
                    public void authResult(AuthCodeRsp authCodeRsp) {
                        // Only code 200 reloads the config; any other result leaves the activity
                        // as it is.
                        if (authCodeRsp.code.equals(String.valueOf(200))) {
                            loadConfig();
                        }
                    }

                });
            }
        } else {
            // The flag and the stored "aries_check_distribute" value mark this login as started
            // from this screen.
            Consts.loginFromBalance=true;
            SPUtils.setParam(this, "sp_key_from_where_to_login", "aries_check_distribute");
            BannerUtils.startLoginActivity(this);
            finish();
        }
    }

}
