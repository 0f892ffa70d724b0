/*
 * Runs the account side of the SDK as one shared instance. It clears stored credentials on logout,
 * opens the authorization screen when a code is requested, and logs a caller in from an auth code.
 * authCodeLogin posts the login request. On success it stores the response JSON and access token
 * in preferences, then, depending on businessType, reports straight to the listener, opens the
 * main screen, or calls loadConfig, which routes to a balance or payment-check screen. Every
 * terminal path reports through finishWithResult, which notifies the listener and posts a DAU
 * record. loginInProgress, responseCode and cpFrontPageUrl are shared across these calls, so
 * loadConfig relies on a login response having set responseCode first.
 */
package com.transsion.pay.paysdk.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.transsion.pay.mrouter.Route;
import com.transsion.pay.paysdk.account.activity.AccountOauthActivity;
import com.transsion.pay.paysdk.account.banner.util.BannerUtils;
import com.transsion.pay.paysdk.account.bean.AccountRequest;
import com.transsion.pay.paysdk.account.bean.LoadConfigRsp;
import com.transsion.pay.paysdk.account.bean.LoginRsp;
import com.transsion.pay.paysdk.manager.ApiConsts;
import com.transsion.pay.paysdk.manager.GlobalCache;
import com.transsion.pay.paysdk.manager.entity.AuthCodeLoginBean;
import com.transsion.pay.paysdk.manager.inter.AuthcodeLoginResultListener;
import com.transsion.pay.paysdk.manager.inter.GetAuthCodeInfoListener;
import com.transsion.pay.paysdk.manager.inter.PaynicornAuthListener;
import com.transsion.pay.paysdk.manager.net.AuthCodeRsp;
import com.transsion.pay.paysdk.manager.net.SecureProtocolBaseRsp;
import com.transsion.pay.paysdk.manager.net.okhttp.NetClient;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.utils.CommonUtils;
import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;
import com.transsion.pay.paysdk.manager.utils.SPUtils;

import okhttp3.Call;

@Route(path = "/account/AccountManager")
public class AccountInfoManager {
    /**
     * Set by getAuthCode and read by AccountOauthActivity when it finishes outside the
     * external-app path. A later getAuthCode call replaces it.
     */
    public PaynicornAuthListener mOauthListener;
    /**
     * Blocks a second login request while one is outstanding. It is cleared in both network
     * callbacks and when the post call returns true.
     */
    public boolean loginInProgress = false;
    /**
     * Code of the latest login response. loadConfig reports this value to the listener on a 200
     * config, so a failed login's code can surface even when config succeeds.
     */
    public String responseCode;

    /**
     * Filled only from a 200 config response. openCpFrontPage opens it only when it is non-empty,
     * so no page opens before a config has succeeded.
     */
    public String cpFrontPageUrl = "";

    /**
     * The holder is initialised on the first getInstance call, which creates the single shared
     * instance lazily.
     */
    public static class InstanceHolder {
        public static AccountInfoManager instance = new AccountInfoManager();
    }

    public static AccountInfoManager getInstance() {
        return  InstanceHolder.instance;
    }

    public void skipMainActivity(Context context) {
        BannerUtils.startMainActivity(context);
    }

    /**
     * 为客户端执行注销功能
     */
    public void paynicornLogout(Context activity) {
        //清除本地存储的账号信息
        if(activity != null){
            // Both keys are overwritten with empty strings rather than removed.
            // AccountOauthActivity treats an empty ACCESS_TOKEN as needing the auth flow.
            SPUtils.setParam(activity, "sp_account_info","");
            SPUtils.setParam(activity,"ACCESS_TOKEN","");
        }
    }
    public void getAuthCode(Activity context, PaynicornAuthListener oauthListener){
        // Stored before the activity starts, because the activity reports back through this field
        // rather than through the intent.
        this.mOauthListener=oauthListener;
        Intent intent = new Intent(context, AccountOauthActivity.class);
        // If an instance already exists in the task, the activities above it are cleared instead
        // of stacking a new screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * 第三方通过authCodeModel快速登录
     */
    public void authCodeLogin(Activity activity, AuthCodeLoginBean authCodeLoginBean, AuthcodeLoginResultListener listener){
        //防双击处理
        if (CommonUtils.isFastDoubleClick()) {
            // A rapid repeat tap is dropped without calling the listener at all.
            PaySDKLogUtil.logE("", "----isFastDoubleClick----");
            return;
        }
        if (authCodeLoginBean == null){
            // A missing bean is reported as 2001 with an empty message before the front-page
            // attempt.
            finishWithResult(activity, "2001", "", listener);
            openCpFrontPage(authCodeLoginBean,activity);
            return;
        }
        PaySDKLogUtil.logD("","schemeAriesSdk"+"---authCodeLoginBean"+"-businessType:"+ authCodeLoginBean.businessType);
        // Checked after the null check, so a null bean always gets a 2001 result, even while
        // another login is running.
        if (loginInProgress) {
            return;
        }
        loginInProgress = true;

        AccountRequest.LoginRequest loginRequest = new AccountRequest.LoginRequest();
        // The currency is left unset when country data has not been loaded.
        if (GlobalCache.getInstance().countryCurrencyData != null) {
            loginRequest.localCurrencyCode = GlobalCache.getInstance().countryCurrencyData.currency;
        }

        loginRequest.packageName = activity.getPackageName();
        loginRequest.bizType = 1;//登录固定为1
        loginRequest.tpType = authCodeLoginBean.tpType;
        loginRequest.authType = authCodeLoginBean.authType;
        loginRequest.authCode = authCodeLoginBean.authcode;

        String completeUrl = ApiConsts.URL_ACCOUNT_LOGIN;
        // The callbacks close over activity, the bean and the listener. Every branch either
        // reports through finishWithResult or hands off to loadConfig, which reports instead.
        boolean post = NetClient.secureProtocolRequestPost(PayUtil.toJson(loginRequest), completeUrl, new ObjectCallBack<LoginRsp>() {
            @Override
            public void onFailure(Call call, int code, String msg) {
                loginInProgress = false;
                finishWithResult(activity, String.valueOf(code), msg, listener);
                PaySDKLogUtil.logD("","schemeAriesSdk"+"---authCodeLogin 登录失败");
                openCpFrontPage(authCodeLoginBean,activity);
            }

            @Override
            public void onResponse(Call call, LoginRsp obj) {
                loginInProgress = false;
                LoginRsp rsp = obj;
                responseCode = rsp.code;
                // Only the string "200" counts as success. Any other code still reaches loadConfig
                // for businessType "3" with a txnId, passing isLoginFailure true so the flow ends
                // at the front page instead of a wallet screen.
                if (responseCode.equals(String.valueOf(200))) {
                    String loginRspString = PayUtil.toJson(rsp);
                    PaySDKLogUtil.logE("", "loginRsp code:" + rsp.code);
                    SPUtils.setParam(activity, "sp_account_info", loginRspString);
                    // loadConfig reads this stored token for its request, so the write has to
                    // happen before the loadConfig call below.
                    SPUtils.setParam(activity,"ACCESS_TOKEN",rsp.accountInfo.accessToken);
                    // businessType "3" needs a txnId. Without one the user sees a toast and the
                    // listener gets the login code.
                    if (authCodeLoginBean.businessType.equals("3")){
                        if (TextUtils.isEmpty(authCodeLoginBean.txnId)) {
                            Activity context = activity;
                            Toast.makeText(context, context.getString(R.string.wallet_opening_failed_please_try_again), Toast.LENGTH_SHORT).show();
                            finishWithResult(activity, rsp.code, rsp.message, listener);
                        }else{
                            loadConfig(authCodeLoginBean, activity,listener,false);
                        }
                    }else if (authCodeLoginBean.businessType.equals("1")){
                        // The main screen is started with the cached global context, not the
                        // calling activity, and is skipped when that context is null. The listener
                        // is notified either way.
                        if (GlobalCache.getInstance().mContext != null) {
                            skipMainActivity(GlobalCache.getInstance().mContext);
                        }
                        PaySDKLogUtil.logE("","GlobalCache.getInstance().mContext:"+GlobalCache.getInstance().mContext);
                        finishWithResult(activity, rsp.code, rsp.message, listener);
                    }else{
                        finishWithResult(activity, rsp.code, rsp.message, listener);
                    }
                }else{
                    if (authCodeLoginBean.businessType.equals("3")){
                        if (TextUtils.isEmpty(authCodeLoginBean.txnId)) {
                            Activity context = activity;
                            Toast.makeText(context, context.getString(R.string.wallet_opening_failed_please_try_again), Toast.LENGTH_SHORT).show();
                            finishWithResult(activity, rsp.code, rsp.message, listener);
                        }else{
                            loadConfig(authCodeLoginBean, activity,listener,true);
                        }
                    }else{
                        finishWithResult(activity, rsp.code, rsp.message, listener);
                    }
                }
            }
        });
        // A true return from the post call is treated as a request that did not go out. The flag
        // is released and 2001 is reported here, the same as for a null bean.
        if (post) {
            loginInProgress = false;
            finishWithResult(activity, "2001", "", listener);
            openCpFrontPage(authCodeLoginBean,activity);
        }
    }

    /**
     * Requests config for the bean's txnId using the stored token and the system language. On a
     * 200 config, isLoginFailure true opens the front page. When it is false, the balance screen
     * opens if the returned currency matches the cached virtual currency, otherwise the
     * payment-check screen, and then the activity finishes. A failure, a non-200 code or a null
     * body reports 500 and tries the front page.
     */
    public void loadConfig(AuthCodeLoginBean authCodeLoginBean, Activity activity, AuthcodeLoginResultListener listener, boolean isLoginFailure) {
        AccountRequest.LoadConfigRequest loadConfigRequest = new AccountRequest.LoadConfigRequest();
        loadConfigRequest.token = SPUtils.getParam(activity, "ACCESS_TOKEN","");
        loadConfigRequest.language = CommonUtils.getSysLanguage(activity);
        loadConfigRequest.txnId = authCodeLoginBean.txnId;

        NetClient.secureProtocolRequestPost(PayUtil.toJson(loadConfigRequest), ApiConsts.URL_LOAD_CONFIG, new ObjectCallBack<LoadConfigRsp>() {
            @Override
            public void onFailure(Call call, int code, String msg) {
                Activity context = activity;
                Toast.makeText(context, context.getString(R.string.wallet_opening_failed_please_try_again), Toast.LENGTH_SHORT).show();
                finishWithResult(activity, String.valueOf(500), msg, listener);
                PaySDKLogUtil.logD("","schemeAriesSdk"+"---loadConfigRsp onFailure");
                openCpFrontPage(authCodeLoginBean,activity);
            }

            @Override
            public void onResponse(Call call, LoadConfigRsp obj) {
                LoadConfigRsp loadConfigRsp = obj;
                if (loadConfigRsp != null){
                    if (loadConfigRsp.code.equals(String.valueOf(200))) {
                        LoadConfigRsp.LoadConfigDataDTO loadConfigData = loadConfigRsp.loadConfigData;
                        String currency = loadConfigData.currency;
                        String txnId = loadConfigData.txnId;
                        // Saved before openCpFrontPage below, which reads this field rather than a
                        // parameter.
                        cpFrontPageUrl = loadConfigData.cpFrontPage;
                        // Reports the earlier login code, not the config code. On the
                        // isLoginFailure path the listener therefore sees the failed login code
                        // together with the config message.
                        finishWithResult(activity, responseCode, loadConfigRsp.message, listener);
                        if (isLoginFailure) {
                            openCpFrontPage(authCodeLoginBean,activity);
                        }else{
                            // For example, a returned currency equal to virtualCurrency opens the
                            // balance screen for txnId. Any other currency, or a null
                            // virtualCurrency, opens the payment check.
                            if (currency.equals(GlobalCache.getInstance().virtualCurrency)) {
                                BannerUtils.startBalanceActivity(activity, txnId);
                                activity.finish();
                            } else {
                                BannerUtils.startCheckPaymentWithTxn(activity, txnId);
                                activity.finish();
                            }
                        }
                    }else{
                        // A non-200 config reports 500 without a toast, unlike the failure and
                        // null-body paths.
                        finishWithResult(activity, String.valueOf(500), loadConfigRsp.message, listener);
                        PaySDKLogUtil.logD("","schemeAriesSdk"+"---"+loadConfigRsp.code);
                        openCpFrontPage(authCodeLoginBean,activity);
                    }
                }else{
                    Activity context = activity;
                    Toast.makeText(context, context.getString(R.string.wallet_opening_failed_please_try_again), Toast.LENGTH_SHORT).show();
                    finishWithResult(activity, String.valueOf(500), "", listener);
                    PaySDKLogUtil.logD("","schemeAriesSdk"+"---loadConfigRsp == null");
                    openCpFrontPage(authCodeLoginBean,activity);
                }

            }
        });
    }

    /**
     * 提交Dau数据
     */
    public void accountDau(Activity activity) {
        // Sends package name, device id and country code, with oneId left empty. Both callbacks
        // ignore the result, so nothing from this request reaches the caller.
        AccountRequest.AccountDau accountDau = new AccountRequest.AccountDau();
        accountDau.packageName = activity.getPackageName();
        accountDau.gaid = CommonUtils.getDeviceId();
        accountDau.oneId = "";

        // The country code stays unset until country data is cached.
        if (GlobalCache.getInstance().countryCurrencyData != null) {
            accountDau.countryCode = GlobalCache.getInstance().countryCurrencyData.countryCode;
        }

        NetClient.secureProtocolRequestPost(PayUtil.toJson(accountDau), ApiConsts.URL_ACCOUNT_DAU, new ObjectCallBack<SecureProtocolBaseRsp>() {
            @Override
            public void onFailure(Call call, int code, String msg) {

            }

            @Override
            public void onResponse(Call call, SecureProtocolBaseRsp obj) {
                SecureProtocolBaseRsp accountDauRsp = obj;
            }
        });
    }

    /**
     * Calls the listener before the DAU post and uses it without a null check, so callers must
     * pass a listener. Every report therefore also sends one DAU request.
     */
    public final void finishWithResult(Activity activity, String code,String msg, AuthcodeLoginResultListener listener) {

        AuthCodeRsp rsp = new AuthCodeRsp();
        rsp.code = code;
        rsp.message = msg;

        listener.authResult(rsp);
        accountDau(activity);
    }

    /**
     * Public and static. AccountOauthActivity.startAuthFlow uses it to hand auth-code login to the
     * host and does nothing when it is null.
     */
    public static GetAuthCodeInfoListener getAuthCodeInfoListener;
    /**
     * Opens cpFrontPageUrl with a view intent and finishes the activity, but only for businessType
     * "3" with a non-empty URL. Any exception, including a null bean or no handler for the URI, is
     * logged and swallowed.
     */
    public final void openCpFrontPage(AuthCodeLoginBean authCodeLoginBean, Activity activity) {
        try {
            PaySDKLogUtil.logD("","跳转schemeAriesSdk--"+authCodeLoginBean.businessType);
            PaySDKLogUtil.logD("","跳转cpFrontPage--"+cpFrontPageUrl);
            if (authCodeLoginBean.businessType.equals("3") && !TextUtils.isEmpty(cpFrontPageUrl)) {
                Uri uri = Uri.parse(cpFrontPageUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
                activity.finish();
            }
        }catch (Exception e){
            e.printStackTrace();
            PaySDKLogUtil.logD("",e.getMessage());
        }
    }
}
