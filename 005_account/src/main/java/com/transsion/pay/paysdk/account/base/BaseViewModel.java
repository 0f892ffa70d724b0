/*
 * Shared base for screen view models, carrying the loading and dialog flags the activity observes,
 * the application reference set by the activity, and helpers for login routing, a waiting dialog,
 * an activity report request and a network-error dialog. setLoading and setDialogVisible post to
 * LiveData, so they may be called from any thread and the activity receives the value on its main
 * thread. The dialog helpers take the activity to show on and keep the dialog in fields, so later
 * calls can dismiss or reuse it.
 */
package com.transsion.pay.paysdk.account.base;

import android.app.Activity;
import android.app.Application;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.transsion.pay.paysdk.account.AccountInfoManager;
import com.transsion.pay.paysdk.account.R;
import com.transsion.pay.paysdk.account.banner.util.BannerUtils;
import com.transsion.pay.paysdk.account.bean.AccountRequest;
import com.transsion.pay.paysdk.manager.ApiConsts;
import com.transsion.pay.paysdk.manager.GlobalCache;
import com.transsion.pay.paysdk.manager.inter.AuthcodeLoginResultListener;
import com.transsion.pay.paysdk.manager.inter.CommonDialogCallBack;
import com.transsion.pay.paysdk.manager.inter.GetAuthCodeInfoListener;
import com.transsion.pay.paysdk.manager.net.SecureProtocolBaseRsp;
import com.transsion.pay.paysdk.manager.net.okhttp.NetClient;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.utils.CommonUtils;
import com.transsion.pay.paysdk.manager.utils.DialogUtil;
import com.transsion.pay.paysdk.manager.utils.SPUtils;
import com.transsion.pay.paysdk.manager.view.CommonDialog;

import okhttp3.Call;

public abstract class BaseViewModel extends ViewModel implements ViewStateListener, LifecycleObserver {
    /**
     * postValue hands the value to the main thread; several posts made before it runs deliver only
     * the last value.
     */
    public MutableLiveData loadingLiveData = new MutableLiveData<Boolean>();
    public MutableLiveData dialogLiveData = new MutableLiveData<Boolean>();
    /**
     * Set by the hosting activity right after the provider returns this model, and null before
     * that.
     */
    public Application application;
    public CommonDialog waitingDialog;

    @Override
    public void setLoading(boolean show) {
        this.loadingLiveData.postValue(show);
    }

    @Override
    public void setDialogVisible(boolean show) {
        this.dialogLiveData.postValue(show);
    }

    /**
     * Either delegates to the registered auth-code listener, passing it the result listener, or
     * records where login started and opens the login screen. With auth-code login on and no
     * listener registered, nothing happens.
     */
    public void handleAuthCodeLogin(Activity activity,AuthcodeLoginResultListener authcodeLoginResultListener) {
        if (GlobalCache.getInstance().isAuthCodeLogin) {
            GetAuthCodeInfoListener getAuthCodeInfoListener = AccountInfoManager.getAuthCodeInfoListener;
            if (getAuthCodeInfoListener != null) {
                getAuthCodeInfoListener.skipThridLogin(authcodeLoginResultListener);
            }
        } else {
            SPUtils.setParam(activity, "sp_key_from_where_to_login", "from_safe_account");
            BannerUtils.startLoginActivity(activity);
        }
    }

    /**
     * Each call replaces the stored dialog, so dismissWaitingDialog only closes the most recent
     * one.
     */
    public void showWaitingDialog(Activity activity) {
        waitingDialog = DialogUtil.getStartPayWaitingDialog(activity);
        waitingDialog.show();
    }

    public void dismissWaitingDialog() {
        if (waitingDialog != null) {
            waitingDialog.dismiss();
        }
    }

    /**
     * The report is sent once and its result is not used: both callbacks are empty, and
     * countryCode stays null when no country data is cached.
     */
    public void reportAccountDau(Activity mActivity){
        AccountRequest.AccountDau body = new AccountRequest.AccountDau();

        body.packageName = mActivity.getPackageName();
        body.gaid = CommonUtils.getDeviceId();
        body.oneId = "";
        if (GlobalCache.getInstance().countryCurrencyData != null){
            body.countryCode = GlobalCache.getInstance().countryCurrencyData.countryCode;
        }

        NetClient.secureProtocolRequestPost(PayUtil.toJson(body),ApiConsts.URL_ACCOUNT_DAU, new ObjectCallBack<SecureProtocolBaseRsp>() {

            @Override
            public void onFailure(Call call, int code, String msg) {

            }

            @Override
            public void onResponse(Call call, SecureProtocolBaseRsp response) {

            }
        });
    }

    /**
     * Built on the first call and reused afterwards while the same activity is passed; a different
     * activity gets a new dialog bound to it.
     */
    public com.transsion.pay.paysdk.manager.utils.CommonDialog networkErrorDialog = null;
    private Activity networkErrorDialogActivity = null;

    public void showNetworkError(Activity activity) {
        if (activity == null) {
            return;
        }

        String content = activity.getString(R.string.unable_to_connect_to_the_network);
        String positive = activity.getString(R.string.ok);

        if (networkErrorDialog == null || networkErrorDialogActivity != activity) {
            networkErrorDialogActivity = activity;
            networkErrorDialog =
                    new com.transsion.pay.paysdk.manager.utils.CommonDialog(
                            activity,
                            content,
                            positive,
                            true,
                            new CommonDialogCallBack() {
                                @Override
                                public void close() {
                                    // not need
                                }

                                @Override
                                public void ok() {
                                    // The handler reads the field at click time, so it dismisses
                                    // whichever dialog the field holds at that moment.
                                    networkErrorDialog.dismiss();
                                }
                            });
        }

        // Nothing is shown for a finishing or destroyed activity, but the dialog built above stays
        // stored for the next call; the isShowing check prevents a second show while one is
        // already up.
        if (!activity.isDestroyed() && !activity.isFinishing()) {
            if (!networkErrorDialog.isShowing()) {
                networkErrorDialog.show();
            }
        }
    }

}
