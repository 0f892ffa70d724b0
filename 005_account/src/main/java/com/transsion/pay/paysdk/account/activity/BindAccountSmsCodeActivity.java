/*
 * Runs the SMS verification step of binding a phone number to an account. initView reads the
 * phone, area code, currency, source type and image-check results from the launching intent. If no
 * phone was entered, it first fetches a verification image through SmsVerifyImgCallBack; otherwise
 * it sends the SMS code at once. Sending starts a 60-second countdown on the resend view and
 * passes the request to LoginViewModel. A completed code is then routed by phoneBinded and
 * noInputPhone to a merge, the set-password page or a bind-phone request.
 */
package com.transsion.pay.paysdk.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.transsion.pay.paysdk.account.R;
import com.transsion.pay.paysdk.account.banner.util.BannerUtils;
import com.transsion.pay.paysdk.account.base.BaseVMActivity;
import com.transsion.pay.paysdk.account.base.BaseViewModel;
import com.transsion.pay.paysdk.account.bean.AccountRequest;
import com.transsion.pay.paysdk.account.viewmodel.BindPhoneCallBack;
import com.transsion.pay.paysdk.account.viewmodel.LoginViewModel;
import com.transsion.pay.paysdk.manager.ApiConsts;
import com.transsion.pay.paysdk.manager.net.okhttp.NetClient;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.utils.CommonUtils;
import com.transsion.pay.paysdk.manager.utils.SPUtils;
import com.transsion.pay.paysdk.manager.view.VerifyEditText;

public class BindAccountSmsCodeActivity extends BaseVMActivity {
    public TextView sendCodeView;
    public VerifyEditText codeInput;
    public TextView phoneView;

    public String phone;
    public String localCurrencyCode;
    public LoginViewModel loginViewModel;
    public int areaCode;
    public String fromType;
    public boolean noInputPhone = false;
    /**
     * Image-check values taken from the intent and copied into every SMS code request; they are 0,
     * 0 and null when the extras are absent.
     */
    public int imgX;
    public int imgY;
    public String imgRequestId;
    public boolean phoneBinded;//判断绑定账号的时候，输入的手机号码是否已经有了账号

    /**
     * 供回调触发发送短信码
     */
    public static void sendSmsCode(BindAccountSmsCodeActivity activity) {
        // Goes through requestSmsCode, so each call also starts a new countdown.
        activity.requestSmsCode();
    }

    @Override
    public void initView() {
        // Missing int extras default to 0 and missing strings to null; a null or empty phone
        // leaves phoneView's text as it is.
        phone = getIntent().getStringExtra("sms_code_phone");
        areaCode = getIntent().getIntExtra("sms_code_areacode", 0);
        localCurrencyCode = getIntent().getStringExtra("sms_code_currency");
        fromType = getIntent().getStringExtra("sms_code_fromtype");
        if (!TextUtils.isEmpty(phone)) {
            phoneView.setText(phone);
        }
        noInputPhone = getIntent().getBooleanExtra("sms_code_no_input_phone", false);
        imgX = getIntent().getIntExtra("sms_code_img_x", 0);
        imgY = getIntent().getIntExtra("sms_code_img_y", 0);
        imgRequestId = getIntent().getStringExtra("sms_code_img_requestid");
        phoneBinded = getIntent().getBooleanExtra("sms_code_phone_isbinded", false);
        if (noInputPhone) {//没有填写手机号码的话，就先找接口拿验证码图片
            SmsVerifyImgCallBack callBack = new SmsVerifyImgCallBack(this);
            // The waiting dialog is shown before the image request, and SmsVerifyImgCallBack holds
            // this activity to handle the response.
            loginViewModel.showWaitingDialog(this);
            NetClient.secureProtocolRequestPost("", ApiConsts.URL_GET_VERIFY_IMAGE, callBack);
        } else {//填写了手机号码的话，就直接发送短信
            requestSmsCode();
        }
    }

    @Override
    public BaseViewModel createViewModel() {
        loginViewModel = new LoginViewModel();
        return loginViewModel;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_account_sms_code;
    }

    @Override
    public String getPageTitle() {
        return "";
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        sendCodeView = findViewById(R.id.tv_sms_code);
        phoneView = findViewById(R.id.tv_2);
        codeInput = findViewById(R.id.et_sms_code);
        sendCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores rapid repeat taps so that one tap cannot start several image requests.
                if(CommonUtils.isFastDoubleClick()){
                    return;
                }
                // Resending goes through the image request again instead of calling requestSmsCode
                // directly.
                SmsVerifyImgCallBack callBack = new SmsVerifyImgCallBack(BindAccountSmsCodeActivity.this);
                loginViewModel.showWaitingDialog(BindAccountSmsCodeActivity.this);
                NetClient.secureProtocolRequestPost("", ApiConsts.URL_GET_VERIFY_IMAGE, callBack);
            }
        });
        codeInput.addInputCompleteListener(new VerifyEditText.InputCompleteListener() {
            @Override
            public void complete(String content) {
                // An empty completion is ignored, and the input is not cleared in that case.
                if (!TextUtils.isEmpty(content)) {
                    // phoneBinded is checked first. If it and noInputPhone are both true, the code
                    // still goes to mergePhone.
                    if (phoneBinded) {//判断绑定账号的时候，输入的手机号码是否已经有了账号
                        loginViewModel.mergePhone(BindAccountSmsCodeActivity.this,phone, areaCode, fromType, content, localCurrencyCode);
                    } else {
                        if (noInputPhone) {//没有填写手机号码直接输入短信码就进入设置密码页
                            // No network call is made here; the typed code and phone data are
                            // passed straight to the set-password page.
                            BannerUtils.startSetPayPwOneActivity(BindAccountSmsCodeActivity.this, phone, areaCode, localCurrencyCode, fromType, true, content, false);
                        } else {
                            loginViewModel.showWaitingDialog(BindAccountSmsCodeActivity.this);
                            AccountRequest.BindPhoneRequest request = new AccountRequest.BindPhoneRequest();
                            // The stored access token is read from SPUtils under "ACCESS_TOKEN",
                            // with "" as the default.
                            request.accessToken = SPUtils.getParam(BindAccountSmsCodeActivity.this, "ACCESS_TOKEN", "");
                            request.phone = phone;
                            request.smsCode = content;
                            request.localCurrencyCode = localCurrencyCode;
                            request.areaCode = areaCode;
                            request.packageName = getPackageName();
                            request.languages = CommonUtils.getSysLanguage(BindAccountSmsCodeActivity.this);
                            // BindPhoneCallBack gets the view model and the same phone data so
                            // that it can act on the bind response.
                            NetClient.secureProtocolRequestPost(PayUtil.toJson(request), ApiConsts.URL_BIND_PHONE,
                                    new BindPhoneCallBack(loginViewModel, true, fromType, BindAccountSmsCodeActivity.this, phone, areaCode, localCurrencyCode));
                        }
                    }
                    // Clears the entered code after it is dispatched on any branch, so the next
                    // completion starts from an empty field.
                    codeInput.clearContent();
                }
            }
        });
        codeInput.requestFocus();
        codeInput.showSoftKeyBoard();
    }

    /**
     * 发送短信码
     */
    public final void requestSmsCode() {
        // 60000 ms in 1000 ms steps gives about sixty ticks before onFinish re-enables the send
        // view.
        new SmsCountDownTimer(60000, 1000).start();
        AccountRequest.SmsCodeRequest request = new AccountRequest.SmsCodeRequest();
        request.requestId = imgRequestId;
        request.x = imgX;
        request.y = imgY;
        request.phone = phone;
        request.areaCode = areaCode;
        request.token = SPUtils.getParam(BindAccountSmsCodeActivity.this, "ACCESS_TOKEN", "");
        // Besides the request, the view model gets the "fix_pw_type_bind" type and both routing
        // flags.
        loginViewModel.requestSmsCode(request, "fix_pw_type_bind", noInputPhone, phoneBinded);
    }


    @Override
    public void setLoading(boolean isLoadingVisible) {

    }

    @Override
    public void setDialogVisible(boolean isLoadingVisible) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request code 444, whatever its result code, makes this activity return
        // RESULT_OK to its own caller and close.
        if (requestCode == 444) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Hides the soft keyboard before the base teardown runs.
        CommonUtils.hintKeyBoard(this);
        super.onDestroy();
    }

    /**
     * 验证码间隔计时
     */
    public class SmsCountDownTimer extends CountDownTimer {

        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            sendCodeView.setClickable(false);
            // Shows whole seconds left using integer division. For example, l = 59999 displays
            // "59" and l = 1000 displays "1".
            sendCodeView.setText(l / 1000 + "");
        }

        @Override
        public void onFinish() {
            // Puts back the send label and makes the view tappable again so that a new code can be
            // requested.
            sendCodeView.setText(getString(R.string.paynicorn_pay_sms_send));
            sendCodeView.setClickable(true);
        }
    }
}
