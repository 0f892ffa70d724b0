/*
 * Activity for three password flows chosen by an intent extra. initData reads the extras and wires
 * the three tappable views to onClick. The area code opens the country picker, the send-code text
 * starts the captcha request, and OK checks that both password entries match before either
 * registering through AccountLoginCallBack or passing the change to the view model's fixPassword.
 * onActivityResult writes the picked area and currency codes back into the fields that OK reads
 * later, and SmsCountDownTimer locks the send-code text while it counts down.
 */
package com.transsion.pay.paysdk.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.transsion.pay.paysdk.account.R;
import com.transsion.pay.paysdk.account.banner.util.BannerUtils;
import com.transsion.pay.paysdk.account.base.BaseVMActivity;
import com.transsion.pay.paysdk.account.base.BaseViewModel;
import com.transsion.pay.paysdk.account.bean.AccountRequest;
import com.transsion.pay.paysdk.account.utils.CurrencyUtil;
import com.transsion.pay.paysdk.account.viewmodel.AccountLoginCallBack;
import com.transsion.pay.paysdk.account.viewmodel.LoginViewModel;
import com.transsion.pay.paysdk.manager.ApiConsts;
import com.transsion.pay.paysdk.manager.net.okhttp.NetClient;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.utils.CommonUtils;
import com.transsion.pay.paysdk.manager.utils.SecureProtocolUtil;

/**
 * Password screen for the "fixPwType" extra: "fix_pw_type_forget" resets the login password,
 * "fix_pw_type_sign" signs up, "set_pw_type_pay" sets the payment password. The SMS code is sent
 * to the phone (area code picked through request 1002) once the captcha is solved; OK then sends
 * the code with the new password, entered twice.
 */
public class FixPwActivity extends BaseVMActivity implements View.OnClickListener {
    /**
     * Created in createViewModel and returned to the base class; the same instance opens dialogs
     * and sends requests for this screen.
     */
    public LoginViewModel viewModel;
    public EditText phoneEditText;
    public EditText smsCodeEditText;
    public EditText passwordEditText;
    public EditText confirmEditText;
    /**
     * Also the countdown display: SmsCountDownTimer writes the seconds left into it and blocks
     * taps until the count ends.
     */
    public TextView sendCodeView;
    public TextView areaCodeView;
    public Button submitButton;
    /**
     * Defaults used until a country comes back from request 1002.
     */
    public String areaCode = "86";
    /**
     * Only the sign-up request sends this value, as localCurrencyCode.
     */
    public String currencyCode = "CNY";
    /**
     * The fixPwType; SmsCodeCallBack hands it to requestSmsCode as the SMS type.
     */
    public String smsCodeCallBack;
    /**
     * Read from the sp_key_from_where_to_login extra and passed unchanged to AccountLoginCallBack
     * or to fixPassword.
     */
    public String fromWhere;

    @Override
    public int getLayoutId() {
        return R.layout.activity_fix_pw;
    }

    @Override
    public String getPageTitle() {
        // Any type other than sign-up and the payment password, including a null one, gets the
        // login password title.
        if ("fix_pw_type_sign".equals(smsCodeCallBack)) {
            return getString(R.string.sign_up);
        } else if ("set_pw_type_pay".equals(smsCodeCallBack)) {
            return getString(R.string.paynicorn_pay_set_payment_password);
        }
        return getString(R.string.set_login_password);
    }

    @Override
    public BaseViewModel createViewModel() {
        viewModel = new LoginViewModel();
        return viewModel;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // A missing extra leaves null here, and onClick's OK branch then takes the fixPassword
        // path.
        smsCodeCallBack = getIntent().getStringExtra("fixPwType");
        fromWhere = getIntent().getStringExtra("sp_key_from_where_to_login");
        areaCodeView = findViewById(R.id.cc);
        phoneEditText = findViewById(R.id.et_phone);
        smsCodeEditText = findViewById(R.id.et_sms_code);
        sendCodeView = findViewById(R.id.tv_sms_code);
        passwordEditText = findViewById(R.id.et_pw);
        confirmEditText = findViewById(R.id.et_pw_two);
        submitButton = findViewById(R.id.btn_ok);
        // Only these three views take taps, and all of them go to onClick.
        areaCodeView.setOnClickListener(this);
        sendCodeView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void initView() {
        // Shows the default area code, "+86", until the user picks a country.
        areaCodeView.setText("+" + areaCode);
    }

    @Override
    public void onClick(View v) {
        // A tap that follows the last one too quickly is dropped, so the same captcha request or
        // submission is not sent twice.
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        if (v.getId() == R.id.cc) {
            // BannerUtils opens the country picker, and its answer arrives in onActivityResult.
            BannerUtils.startSelectCountryActivity(this);
        } else if (v.getId() == R.id.tv_sms_code) {
            // The captcha comes first; SmsCodeCallBack sends the SMS once it is solved.
            if (!TextUtils.isEmpty(phoneEditText.getText())) {
                // This runs only when a phone number is entered; with an empty field the tap does
                // nothing and shows no message.
                viewModel.showWaitingDialog(this);
                // The captcha request body is empty; VerifyImgCallBack is given this activity so
                // that it can continue the flow when the reply comes back.
                NetClient.secureProtocolRequestPost("", ApiConsts.URL_GET_VERIFY_IMAGE, new VerifyImgCallBack(this));
            }
        } else if (v.getId() == R.id.btn_ok) {
            // All values are read at the moment of the tap, as they were typed.
            String phone = phoneEditText.getText().toString();
            String smsCode = smsCodeEditText.getText().toString();
            String password = passwordEditText.getText().toString();
            // TextUtils.equals compares content: "abc" against "abc" passes, while "abc" against
            // "abd" stops here with a toast, before any request is sent.
            if (!TextUtils.equals(password, confirmEditText.getText().toString())) {
                Toast.makeText(this, getString(R.string.password_inconsistent), Toast.LENGTH_SHORT).show();
                return;
            }
            if ("fix_pw_type_sign".equals(smsCodeCallBack)) {
                AccountRequest.RegisterRequest request = new AccountRequest.RegisterRequest();
                request.phone = phone;
                // Integer.parseInt("234") gives 234; a null or non-numeric area code throws
                // NumberFormatException before the dialog or the request.
                request.areaCode = Integer.parseInt(areaCode);
                request.smsCode = smsCode;
                // Both entries go through SecureProtocolUtil.md5, and since they matched above,
                // both calls receive the same input.
                request.firstLoginPwd = SecureProtocolUtil.md5(password);
                request.secondLoginPwd = SecureProtocolUtil.md5(confirmEditText.getText().toString());
                // This comes from the picked country's mcc, or is "CNY" when no country was
                // picked.
                request.localCurrencyCode = currencyCode;
                request.packageName = getPackageName();
                request.languages = CommonUtils.getSysLanguage(this);
                viewModel.showWaitingDialog(this);
                // A new account is signed in like a password login.
                NetClient.secureProtocolRequestPost(PayUtil.toJson(request), ApiConsts.URL_ACCOUNT_REGISTER,
                        new AccountLoginCallBack(viewModel, this, fromWhere));
            } else {
                // The reset and payment password flows share fixPassword. It gets the password as
                // typed, the type from the extra, and the area code parsed as in the sign-up path,
                // so a non-numeric code throws here too.
                viewModel.fixPassword(fromWhere, this, smsCodeCallBack, password, smsCode, phone, Integer.parseInt(areaCode), false, false);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code is accepted as long as data is present; a picker that returns without
        // data leaves the current values in place.
        if (requestCode == 1002 && data != null) {
            // The cc extra replaces the area code as given; a result without it sets null, and the
            // view then shows "+null".
            areaCode = data.getStringExtra("cc");
            areaCodeView.setText("+" + areaCode);
            // The currency follows the picked country's mcc extra through CurrencyUtil and
            // replaces the previous code.
            currencyCode = CurrencyUtil.getCurrencyCode(data.getStringExtra("mcc"));
        }
    }

    @Override
    public void setLoading(boolean isLoading) {

    }

    @Override
    public void setDialogVisible(boolean isVisible) {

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
            // This is set again on every tick, so the view stays unclickable for the whole
            // countdown.
            sendCodeView.setClickable(false);
            // l is the time left in milliseconds, and integer division drops the remainder, so
            // 59999 shows "59".
            sendCodeView.setText(l / 1000 + "");
        }

        @Override
        public void onFinish() {
            // When time runs out, the send label comes back and taps are accepted again.
            sendCodeView.setText(getString(R.string.paynicorn_pay_sms_send));
            sendCodeView.setClickable(true);
        }
    }
}
