/*
 * Shows a consent screen where the signed-in user grants an authorization code either to another
 * app that launched it with a data URI or to the host app itself. The framework is expected to
 * call initData before initView: initData binds the views and wires the button, and initView sets
 * the consent text and starts a login flow when no access token is stored. The button posts the
 * stored token and a package signature to the oauth endpoint. Results leave through
 * finishWithResult, which returns JSON as an activity result for external callers or passes the
 * response to the listener held by AccountInfoManager.
 */
package com.transsion.pay.paysdk.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.transsion.pay.paysdk.account.AccountInfoManager;
import com.transsion.pay.paysdk.account.R;
import com.transsion.pay.paysdk.account.banner.util.BannerUtils;
import com.transsion.pay.paysdk.account.base.BaseVMActivity;
import com.transsion.pay.paysdk.account.base.BaseViewModel;
import com.transsion.pay.paysdk.account.bean.AccountRequest;
import com.transsion.pay.paysdk.account.viewmodel.LoginViewModel;
import com.transsion.pay.paysdk.manager.ApiConsts;
import com.transsion.pay.paysdk.manager.GlobalCache;
import com.transsion.pay.paysdk.manager.inter.AuthcodeLoginResultListener;
import com.transsion.pay.paysdk.manager.net.AuthCodeRsp;
import com.transsion.pay.paysdk.manager.net.PaynicornOauthRsp;
import com.transsion.pay.paysdk.manager.net.okhttp.NetClient;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.utils.CommonUtils;
import com.transsion.pay.paysdk.manager.utils.SPUtils;

import okhttp3.Call;

public class AccountOauthActivity extends BaseVMActivity {
    public TextView contentView;
    public Button oauthButton;
    public String appName;
    /**
     * Set in initView; it decides whose signature is sent and whether the result goes back as an
     * Intent extra or through the listener.
     */
    public boolean fromOtherApp = false;
    public LoginViewModel viewModel;

    @Override
    public void initView() {
        Intent intent = getIntent();
        Uri intentData = intent.getData();

        // A data URI marks a launch by another app, and its appname query parameter names that
        // caller; a missing parameter leaves appName null.
        if (intentData != null) {
            fromOtherApp = true;

            appName = intentData.getQueryParameter("appname");
        } else {
            fromOtherApp = false;

            appName = PayUtil.getAppName(this);
        }

        String authorizeString = getResources().getString(R.string.agree_authorize);
        // A null or empty appName is replaced by "", so the format never prints the word null.
        String resultString = String.format(authorizeString, TextUtils.isEmpty(appName) ? "" : appName);

        contentView.setText(resultString);

        String accessToken = SPUtils.getParam(this, "ACCESS_TOKEN", "");
        // Without a stored token the oauth request cannot carry one, so login is started before
        // the user can press the button.
        if (TextUtils.isEmpty(accessToken)) {
            startAuthFlow();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_oauth;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // contentView is assigned here and read in initView, so this method must run first or
        // initView fails on a null view.
        contentView = findViewById(R.id.tv_content);
        oauthButton = findViewById(R.id.btn_oauth);

        oauthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // viewModel is the instance created in createViewModel.
                viewModel.showWaitingDialog(AccountOauthActivity.this);
                AccountRequest.OauthRequest oauthRequest = new AccountRequest.OauthRequest();
                oauthRequest.token = SPUtils.getParam(AccountOauthActivity.this, "ACCESS_TOKEN", "");
                // A request from another app carries that app's signature, not this one's.
                oauthRequest.apkSign = CommonUtils.getSHA1(AccountOauthActivity.this, fromOtherApp ? getCallingPackage() : getPackageName());
                NetClient.secureProtocolRequestPost(PayUtil.toJson(oauthRequest), ApiConsts.URL_OAUTH, new ObjectCallBack<PaynicornOauthRsp>() {
                    @Override
                    public void onFailure(Call call, int code, String msg) {
                        viewModel.dismissWaitingDialog();
                        finishWithResult(null, 1);
                    }

                    @Override
                    public void onResponse(Call call, PaynicornOauthRsp obj) {
                        PaynicornOauthRsp oauthRsp = obj;

                        viewModel.dismissWaitingDialog();

                        if (oauthRsp != null) {
                            // The code is compared as a string. A login-required code restarts
                            // login, while any other code, or a null response, only dismisses the
                            // dialog and leaves the screen open.
                            if(String.valueOf(200).equals(oauthRsp.code)){
                                //授权码获取成功，处理授权码
                                finishWithResult(oauthRsp,0);
                            } else if (ObjectCallBack.RESULT_LOGIN_CODE.equals(oauthRsp.code)) {
                                startAuthFlow();
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.payicon_account_authorization);
    }

    @Override
    public BaseViewModel createViewModel() {
        viewModel = new LoginViewModel();

        return viewModel;
    }

    @Override
    public void setLoading(boolean isLoading) {

    }

    @Override
    public void setDialogVisible(boolean loadError) {

    }

    @Override
    public void onBackClick() {
        // State 2 yields the "Click the back button" message with code 400.
        finishWithResult(null, 2);
    }

    /**
     * Returning true consumes every key, including the system back key, so the screen closes only
     * through onBackClick or a result.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //拦截所有按键
        return true;
    }

    @Override
    public boolean canGoBack() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * The oauthRsp argument is ignored, so the caller always receives a synthesized error for the
     * given state.
     */
    public static void retryOauth(AccountOauthActivity activity, PaynicornOauthRsp oauthRsp, int state) {//直接返回错误码
        activity.finishWithResult(null, state);
    }

    public final void startAuthFlow() {
        // When the auth-code login listener is unset, nothing happens. Only a non-200 result
        // finishes with state 1, and a success leaves the screen open.
        if (GlobalCache.getInstance().isAuthCodeLogin){
            if (AccountInfoManager.getAuthCodeInfoListener != null) {
                AccountInfoManager.getAuthCodeInfoListener.skipThridLogin(new AuthcodeLoginResultListener() {
                    @Override
                    public void authResult(AuthCodeRsp authCodeRsp) {
                        if (!authCodeRsp.code.equals(String.valueOf(200))){
                            retryOauth(AccountOauthActivity.this, null, 1);
                        }
                    }
                });
            }
        }else{
            // The marker lets the login screen know that login was started from this oauth flow.
            SPUtils.setParam(this, "sp_key_from_where_to_login", "aries_oauth");
            BannerUtils.startLoginActivity(this);
        }
    }

    public final void finishWithResult(PaynicornOauthRsp oauthRsp, int state) {
        // A null response becomes code "400" with an empty authCode. For example,
        // finishWithResult(null, 1) gives "network error", and any other state gives the
        // back-button message.
        if (oauthRsp == null) {
            oauthRsp = new PaynicornOauthRsp();
            oauthRsp.authCode = "";
            oauthRsp.code = "400";
            if(state == 1){
                oauthRsp.message = "network error";
            }else{
                oauthRsp.message = "Click the back button";
            }
        }

        try {
            String responseTxt = PayUtil.toJson(oauthRsp);

            // External callers always get RESULT_OK, so success or failure must be read from the
            // code in the JSON "result" extra.
            if (fromOtherApp) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("result", responseTxt);
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            } else {
                if (AccountInfoManager.getInstance().mOauthListener != null) {
                    AccountInfoManager.getInstance().mOauthListener.authResult(oauthRsp);
                }

                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
