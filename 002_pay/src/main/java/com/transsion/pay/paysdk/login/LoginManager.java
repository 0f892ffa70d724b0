/*
 * Runs sign-in through the PalmID SDK and trades the auth code for a server session, kept in
 * mLoginInfo and, for logins without a callback, in GlobalCache.loginInfo. init runs once, guarded
 * by mInit. It starts a silent authorization, then re-authorizes on local sign-in broadcasts or
 * connectivity changes whenever no valid session exists, and logs out on local sign-out
 * broadcasts. authorize gets an auth code and passes it to login(String, callback), which posts it
 * with the device GAID and keeps the reply only when its code is "200". logout posts the token and
 * clears both stored sessions at once.
 */
package com.transsion.pay.paysdk.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.transsion.core.deviceinfo.DeviceInfo;
import com.transsion.palmsdk.PalmAuthParam;
import com.transsion.palmsdk.PalmID;
import com.transsion.palmsdk.Scope;
import com.transsion.palmsdk.data.PalmAuthResult;
import com.transsion.pay.mrouter.Route;
import com.transsion.pay.paysdk.manager.ApiConsts;
import com.transsion.pay.paysdk.manager.GlobalCache;
import com.transsion.pay.paysdk.manager.entity.LoginResponse;
import com.transsion.pay.paysdk.manager.entity.Request;
import com.transsion.pay.paysdk.manager.inter.BaseLogin;
import com.transsion.pay.paysdk.manager.net.okhttp.NetClient;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;

import okhttp3.Call;

@Route(path = "/login/palmid")
public class LoginManager extends BaseLogin {

    /**
     * App id given to every PalmAuthParam built here, in both authorize and the interactive login.
     */
    public final String APPID = "YOUR_APP_ID";

    /**
     * init's local receiver treats SIGN_IN as a request to authorize and any other registered
     * action, here SIGN_OUT, as a request to log out.
     */
    public final String ACTION_INNER_SIGN_IN = "intent.action.inner.SIGN_IN";
    public final String ACTION_INNER_SIGN_OUT = "intent.action.inner.SIGN_OUT";

    /**
     * Current server session: null until a "200" login reply arrives, reset to null when a login
     * starts and on logout.
     */
    public LoginResponse.LoginInfo mLoginInfo;

    /**
     * Set on the first init call so later calls return without registering the receivers again.
     */
    public boolean mInit;

    @Override
    public void init(Context ctx) {
        if (mInit) {
            return;
        }
        // The application context outlives any Activity passed in, so the receivers and the first
        // authorize use it.
        final Context context = ctx.getApplicationContext();
        mInit = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_INNER_SIGN_IN);
        filter.addAction(ACTION_INNER_SIGN_OUT);
        // Started with no callback, so a successful login fills GlobalCache.loginInfo as well as
        // mLoginInfo.
        authorize(context, null);
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context mContext, Intent intent) {
                String action = intent.getAction();
                // Sign-in authorizes only when no valid session exists and sign-out logs out only
                // when one does, so repeated broadcasts do nothing.
                boolean isValid = LoginResponse.LoginInfo.isValid(mLoginInfo);
                if (TextUtils.equals(ACTION_INNER_SIGN_IN, action)) {
                    if (!isValid) {
                        authorize(ctx, null);
                    }
                } else {
                    if (isValid) {
                        logout(mLoginInfo.token);
                    }
                }
            }
        }, filter);

        // Retry authorization once the network becomes available
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Connectivity changes are system broadcasts, so this receiver uses the context rather
        // than LocalBroadcastManager; each change with a network and no valid session starts
        // another authorize.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!LoginResponse.LoginInfo.isValid(mLoginInfo) && PayUtil.isNetworkConnected(context)) {
                    authorize(context, null);
                }
            }
        }, intentFilter);
    }


    /**
     * Interactive authorization that requests a token with basic info and trade address scopes; on
     * success it only toasts and logs the auth code and does not call the server login.
     */
    public void login(Activity activity) {
        PalmID palmID = PalmID.createInstance(activity, new PalmAuthParam.Builder().setAppid(APPID)
                .setRedirectUri("https://dev-account.example/client/callback")
                .setScopes(new String[]{
                        Scope.INFO_BASIC,
                        Scope.TRADE_ADDR}
                ).requestToken().build());
        // When no instance is created, no authorization starts and no listener is attached.
        if (palmID == null) {
            return;
        }
        palmID.authorize(activity, new PalmID.IPalmAuthListener() {
            @Override
            public void onSuccess(final PalmAuthResult authResult) {
                // Posted through runOnMainThread so the Toast is shown on the main thread whatever
                // thread delivers the callback.
                PayUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "login authcode:" + authResult.getAuthCode(), Toast.LENGTH_LONG).show();
                    }
                });
                PaySDKLogUtil.logE("PaySDK", "login onSuccess");
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFailure(int code, String message) {
                PaySDKLogUtil.logE("PaySDK", "login onFailure msg:" + message);

            }
        });
        palmID.listenPalmAppStatus(new PalmID.IPalmStatusListener() {
            @Override
            public void onSignIn(int code) {
            }

            @Override
            public void onSignOut(int code) {
                PaySDKLogUtil.logE("PaySDK", "onSignOut = " + code);
            }
        });
    }

    /**
     * Silent authorization with only the app id. Success forwards the auth code and the same
     * callback to login; cancel and failure neither call the callback nor change any stored
     * session.
     */
    public void authorize(Context context, BaseLogin.LoginCallBack callBack) {
        final BaseLogin.LoginCallBack callback = callBack;
        PalmAuthParam param = new PalmAuthParam.Builder().setAppid(APPID).build();
        PalmID palmID = PalmID.createInstance(context, param);
        if (palmID == null) {
            return;
        }
        palmID.authorize(param, new PalmID.IPalmAuthListener() {
            @Override
            public void onSuccess(final PalmAuthResult authResult) {
                String authCode = authResult.getAuthCode();
                PaySDKLogUtil.logE("PaySDK", "authorize onSuccess");
                login(authCode, callback);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFailure(int code, String message) {
                PaySDKLogUtil.logE("PaySDK", "authorize onFailure" + " msg:" + message);
            }
        });
    }


    @Override
    public void login(String authCode, final BaseLogin.LoginCallBack callback) {
        // The request carries the device GAID and the auth code wrapped in a Sign.
        final Request.LoginRequest request = new Request.LoginRequest();
        request.deviceInfo = getGaid();
        request.sign = new Request.LoginRequest.Sign(authCode);
        // While the request is in flight, isValid sees no session, so a sign-in or connectivity
        // broadcast arriving then starts another authorize.
        mLoginInfo = null;
        NetClient.requestPost(ApiConsts.LOGIN, request, new ObjectCallBack<LoginResponse.LoginInfo>() {

            @Override
            public void onResponse(Call call, LoginResponse.LoginInfo loginInfo) {
                PaySDKLogUtil.logE("PaySDK", "response received");
                // Only code "200" counts as success; for example, a reply with code "401" leaves
                // mLoginInfo null and reports null.
                if (TextUtils.equals(loginInfo.code, "200")) {
                    mLoginInfo = loginInfo;
                    // mLoginInfo is set either way, but the global cache is written only for
                    // logins without a callback, such as the one started by init.
                    if (null != callback) {
                        callback.result(loginInfo);
                    } else {
                        GlobalCache.loginInfo = loginInfo;
                    }
                } else {
                    if (null != callback) {
                        callback.result(null);
                    } else {
                        GlobalCache.loginInfo = null;
                    }
                }
            }

            // A network failure is reported like a rejected login: null to the callback, or a
            // cleared cache.
            @Override
            public void onFailure(Call call, int code, String message) {
                if (null != callback) {
                    callback.result(null);
                } else {
                    GlobalCache.loginInfo = null;
                }
            }
        });
    }

    @Override
    public void logout(String token) {
        Request.LogoutRequest request = new Request.LogoutRequest();
        request.token = token;
        // The reply is ignored in both callbacks.
        NetClient.requestPost(ApiConsts.LOGOUT, request, new ObjectCallBack<String>() {

            @Override
            public void onResponse(Call call, String code) {
            }

            @Override
            public void onFailure(Call call, int code, String message) {
            }
        });

        // The local and cached sessions are dropped as soon as the request is sent, whatever the
        // server replies.
        mLoginInfo = null;
        GlobalCache.loginInfo = null;
    }

    /**
     * Supplies the device info value sent with each login request.
     */
    public String getGaid() {
        return DeviceInfo.getGAId();
    }
}
