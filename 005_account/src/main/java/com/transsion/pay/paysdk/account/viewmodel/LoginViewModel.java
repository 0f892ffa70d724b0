/*
 * Supports the account login flow. It maps the type of the calling page to a numeric request type,
 * sends SMS-code, password-change and account-merge requests through NetClient's secure POST, and
 * routes the user once the account step succeeds. Requests read the stored ACCESS_TOKEN through
 * SPUtils, and results come back through ObjectCallBack. A merge writes the new token and the
 * account JSON back before it navigates. The waiting dialog shown before a request is closed in
 * its callbacks. showVerifyImage decodes a Base64 captcha image off the main thread and then opens
 * a CaptchaDialog on it.
 */
package com.transsion.pay.paysdk.account.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Base64;

import com.transsion.pay.paysdk.account.activity.DistributeActivity;
import com.transsion.pay.paysdk.account.banner.util.BannerUtils;
import com.transsion.pay.paysdk.account.base.BaseViewModel;
import com.transsion.pay.paysdk.account.bean.AccountRequest;
import com.transsion.pay.paysdk.account.bean.LoginRsp;
import com.transsion.pay.paysdk.account.bean.VerifyImgRsp;
import com.transsion.pay.paysdk.account.dialog.CaptchaDialog;
import com.transsion.pay.paysdk.account.utils.ToastUtil;
import com.transsion.pay.paysdk.manager.ApiConsts;
import com.transsion.pay.paysdk.manager.GlobalCache;
import com.transsion.pay.paysdk.manager.net.BaseRsp;
import com.transsion.pay.paysdk.manager.net.SecureProtocolBaseRsp;
import com.transsion.pay.paysdk.manager.net.okhttp.NetClient;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.utils.CommonDialog;
import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;
import com.transsion.pay.paysdk.manager.utils.SPUtils;
import com.transsion.pay.paysdk.manager.utils.SecureProtocolUtil;

import okhttp3.Call;

public class LoginViewModel extends BaseViewModel {

    public CommonDialog loadingDialog;//加载框
    public CommonDialog bindDialog;

    /**
     * 登录成功後的跳转
     */
    public void navigateAfterLogin(String fromType, Activity activity, boolean isSetPw) {
        // fromType must not be null, because every branch calls equals on it.
        PaySDKLogUtil.logD("", "fromType------" + fromType);
        // If a pay password is already set, the user goes to the balance page. If not, the user is
        // sent to set one, carrying fromType. When that succeeds, fixPassword with type
        // set_pw_type_pay calls back here with isSetPw true.
        if (fromType.equals("aries_balance")) {
            if (isSetPw) {
                // The saved login origin is cleared only once the flow reaches its final page, not
                // on the detour to set a password.
                SPUtils.setParam(activity, "sp_key_from_where_to_login", "");
                BannerUtils.startBalanceActivity(activity, "");
                activity.finish();
            } else {
                BannerUtils.startFixPwActivity(activity, "set_pw_type_pay", fromType);
                activity.finish();
            }
        } else if (fromType.equals("aries_oauth")) {
            SPUtils.setParam(activity, "sp_key_from_where_to_login", "");
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else if (fromType.equals("aries_check_distribute")) {
            if (isSetPw) {
                SPUtils.setParam(activity, "sp_key_from_where_to_login", "");
                Intent intent = new Intent(activity, DistributeActivity.class);
                // CLEAR_TOP brings back an existing DistributeActivity and closes the activities
                // above it, instead of stacking a second copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                activity.finish();
            } else {
                BannerUtils.startFixPwActivity(activity, "set_pw_type_pay", fromType);
                activity.finish();
            }
        } else if (fromType.equals("aries_check_payment")) {
            if (isSetPw) {
                SPUtils.setParam(activity, "sp_key_from_where_to_login", "");
                BannerUtils.startCheckPaymentWithTxn(activity, "");
                activity.finish();
            } else {
                BannerUtils.startFixPwActivity(activity, "set_pw_type_pay", fromType);
                activity.finish();
            }
        } else if (fromType.equals("from_login")) {
            BannerUtils.startMainActivity(activity);
            activity.finish();
        } else if (fromType.equals("from_safe_account") || fromType.equals("set_pw_type_pay")) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            BannerUtils.startMainActivity(activity);
            activity.finish();
        }
    }

    public interface LoginCallback {
    }


    /**
     * 获取短信验证码
     */
    public void requestSmsCode(AccountRequest.SmsCodeRequest smsCodeRequest, String loginStyle, boolean isBind, boolean isMerge) {
        // Login maps to 0, the three pay styles to 1, bind to 2, sign-up to 3 and forget to 4. An
        // unknown style leaves type as the request already had it.
        if (loginStyle.equals("fix_pw_type_login")) {
            smsCodeRequest.type = 0;//普通登录
        } else if (loginStyle.equals("fix_pw_type_pay") ||
                loginStyle.equals("set_pw_type_pay") ||
                loginStyle.equals("topup_set_pw_type_pay")) {
            smsCodeRequest.type = 1;//支付
        } else if (loginStyle.equals("fix_pw_type_sign")) {
            smsCodeRequest.type = 3;//注册
        } else if (loginStyle.equals("fix_pw_type_forget")) {
            smsCodeRequest.type = 4;//忘记密码
        } else if (loginStyle.equals("fix_pw_type_bind")) {
            smsCodeRequest.type = 2;//绑定
        }
        // The flags override the style, and merge wins over rebind. For example, fix_pw_type_pay
        // with isBind gives 6, and adding isMerge gives 7.
        if (isMerge) {
            smsCodeRequest.type = 7;
        } else if (isBind) {
            smsCodeRequest.type = 6;//更换绑定手机
        }
        String jsonString = PayUtil.toJson(smsCodeRequest);
        NetClient.secureProtocolRequestPost(jsonString, ApiConsts.URL_ACCOUNT_GET_CODE, new ObjectCallBack<SecureProtocolBaseRsp>() {
            @Override
            public void onFailure(Call call, int errorCode, String errorMsg) {
                // No activity is passed in, so the error toast uses the application context from
                // GlobalCache.
                ToastUtil.showToast(GlobalCache.getInstance().mContext, errorMsg);
            }

            @Override
            public void onResponse(Call call, SecureProtocolBaseRsp response) {
                SecureProtocolBaseRsp rsp = response;
            }
        });
    }

    /**
     * 更改密码
     */
    public void fixPassword(String fromType, Activity activity, String type, String pw, String smsCode, String phone, int countryCode, boolean isBind, boolean isReset) {
        // The dialog is shown before the request, and every path through both callbacks closes it.
        showWaitingDialog(activity);
        AccountRequest.FixPwRequest fixPwRequest = new AccountRequest.FixPwRequest();
        fixPwRequest.accessToken = SPUtils.getParam(activity, "ACCESS_TOKEN", "");
        // The request never carries the plain password, only its MD5 digest from
        // SecureProtocolUtil.
        fixPwRequest.password = SecureProtocolUtil.getInstance().md5(pw);
        // Login maps to 0, the pay styles to 1 and forget to 4. Any other type keeps the request's
        // default.
        if (type.equals("fix_pw_type_login")) {
            fixPwRequest.type = 0;//普通登录
        } else if (type.equals("fix_pw_type_pay") || type.equals("topup_set_pw_type_pay") || type.equals("set_pw_type_pay")) {
            fixPwRequest.type = 1;//支付
        } else if (type.equals("fix_pw_type_forget")) {
            fixPwRequest.type = 4;//忘记密码
        }
        // isReset is checked last, so it wins: with both flags true, type is 5.
        if (isBind) {
            fixPwRequest.type = 6;
        }
        if (isReset) {
            fixPwRequest.type = 5;
        }
        fixPwRequest.smsCode = smsCode;
        fixPwRequest.phone = phone;
        fixPwRequest.areaCode = countryCode;
        String jsonString = PayUtil.toJson(fixPwRequest);
        NetClient.secureProtocolRequestPost(jsonString, ApiConsts.URL_ACCOUNT_FIX_PW, new ObjectCallBack<BaseRsp>() {
            @Override
            public void onFailure(Call call, int errorCode, String errorMsg) {
                dismissWaitingDialog();
                showNetworkError(activity);
            }

            @Override
            public void onResponse(Call call, BaseRsp response) {
                BaseRsp rsp = response;
                dismissWaitingDialog();
                // The response code is a string, so success is matched against "200" and not
                // against an int.
                if (rsp.code.equals(String.valueOf(200))) {
                    // Only setting a pay password goes on with the interrupted flow, with isSetPw
                    // true. Every other change just closes the page.
                    if (type.equals("set_pw_type_pay")) {
                        navigateAfterLogin(fromType, activity, true);
                    } else {
                        activity.finish();
                    }
                } else if (rsp.code.equals(ObjectCallBack.RESULT_LOGIN_CODE)) {
                    handleAuthCodeLogin(activity, new EmptyAuthCodeListener(this));
                } else {
                    ToastUtil.showToast(GlobalCache.getInstance().mContext, rsp.message);
                }
            }
        });
    }

    /**
     * 账号合并
     */
    public void mergePhone(Activity activity, String phone, int areaCode, String fromType, String smsCode, String localCurrencyCode) {
        // Same request pattern as fixPassword: the dialog comes first, then the stored token is
        // added to the request.
        showWaitingDialog(activity);
        AccountRequest.MergePhoneRequest mergePhoneRequest = new AccountRequest.MergePhoneRequest();
        mergePhoneRequest.token = SPUtils.getParam(activity, "ACCESS_TOKEN", "");
        mergePhoneRequest.phone = phone;
        mergePhoneRequest.areaCode = areaCode;
        mergePhoneRequest.smsCode = smsCode;
        mergePhoneRequest.localCurrencyCode = localCurrencyCode;
        NetClient.secureProtocolRequestPost(PayUtil.toJson(mergePhoneRequest), ApiConsts.URL_ACCOUNT_MERGE, new ObjectCallBack<LoginRsp>() {
            @Override
            public void onFailure(Call call, int errorCode, String errorMsg) {
                dismissWaitingDialog();
                showNetworkError(activity);
            }

            @Override
            public void onResponse(Call call, LoginRsp object) {
                LoginRsp rsp = object;
                if (rsp.code.equals(String.valueOf(200))) {
                    // Both the whole response as JSON and the token on its own are saved before
                    // navigating, so the next page reads the merged account.
                    if (rsp.accountInfo != null && rsp.accountInfo.accessToken != null) {
                        String infoJson = PayUtil.toJson(rsp);
                        SPUtils.setParam(activity, "sp_account_info", infoJson);
                        SPUtils.setParam(activity, "ACCESS_TOKEN", rsp.accountInfo.accessToken);
                        // isSetPw is false, so the balance, distribute and payment origins first
                        // go to the set-pay-password page.
                        navigateAfterLogin(fromType, activity, false);
                    }
                } else {
                    // A failure code closes the dialog and shows the server's message.
                    dismissWaitingDialog();
                    ToastUtil.showToast(activity, rsp.message);
                }
            }
        });
    }

    /**
     * Decodes the captcha image on a background thread and shows the dialog on the main thread.
     * THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks instead of waiting in the
     * default serial queue.
     */
    public void showVerifyImage(Context context, VerifyImgRsp.VerifyImgRspDto data, CaptchaDialog.CaptchaCallback callback) {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Bitmap doInBackground(Void... voids) {
                byte[] decode = Base64.decode(data.originImage, Base64.DEFAULT);
                // decodeByteArray returns null when the bytes are not a decodable image.
                return BitmapFactory.decodeByteArray(decode, 0, decode.length);
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                super.onPostExecute(result);
                // The waiting dialog is closed whether or not decoding worked.
                LoginViewModel.this.dismissWaitingDialog();
                // On a null bitmap no captcha is shown and nothing else reports the failure.
                if (result != null) {
                    new CaptchaDialog(context, result, data.x, data.y, callback).show();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
