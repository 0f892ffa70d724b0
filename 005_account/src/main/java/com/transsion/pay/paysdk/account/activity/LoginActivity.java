/*
 * Runs the phone-and-password sign-in screen and finishes a third-party sign-in when a link
 * reopens the screen. A tap on the third-party button stores a fresh id under "sp_key_tp_login_id"
 * and opens an external URL. When a link comes back with a token while that id is still stored,
 * initView clears the id, builds a LoginRsp from the link's query and saves the token and account
 * JSON to preferences. It then moves on according to "sp_key_from_where_to_login". Password
 * sign-in posts a LoginRequest and hands the reply to AccountLoginCallBack, and area code and
 * currency change only when the country picker returns.
 */
package com.transsion.pay.paysdk.account.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.transsion.pay.paysdk.account.R;
import com.transsion.pay.paysdk.account.banner.util.BannerUtils;
import com.transsion.pay.paysdk.account.base.BaseVMActivity;
import com.transsion.pay.paysdk.account.base.BaseViewModel;
import com.transsion.pay.paysdk.account.bean.AccountRequest;
import com.transsion.pay.paysdk.account.bean.LoginRsp;
import com.transsion.pay.paysdk.account.utils.CurrencyUtil;
import com.transsion.pay.paysdk.account.viewmodel.AccountLoginCallBack;
import com.transsion.pay.paysdk.account.viewmodel.LoginViewModel;
import com.transsion.pay.paysdk.manager.ApiConsts;
import com.transsion.pay.paysdk.manager.net.okhttp.NetClient;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.utils.CommonDialog;
import com.transsion.pay.paysdk.manager.utils.CommonUtils;
import com.transsion.pay.paysdk.manager.utils.Consts;
import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;
import com.transsion.pay.paysdk.manager.utils.SPUtils;
import com.transsion.pay.paysdk.manager.utils.SecureProtocolUtil;

public class LoginActivity extends BaseVMActivity implements View.OnClickListener {

    /**
     * Set only in createViewModel; initView and onClick call it without a null check, so they rely
     * on createViewModel having run first.
     */
    public LoginViewModel loginViewModel;
    /**
     * Sent through Integer.parseInt when the login request is built, so it must hold digits only;
     * the picker's "cc" extra replaces it.
     */
    public String areaCode = "86";
    /**
     * Sent as localCurrencyCode by both password and third-party sign-in; the picker result
     * replaces it with CurrencyUtil's mapping of the "mcc" extra.
     */
    public String currencyCode = "CNY";
    public Button btnThirdLogin;

    public TextView tvCountryCode;

    public EditText etPhone;

    public Button btnLogin;

    public EditText etPassword;
    public AppCompatImageView ivTogglePassword;
    public TextView tvSignUp;
    /**
     * Starts true to match the masked field; each tap on the eye icon flips it, then sets the icon
     * and transformation method to match.
     */
    public boolean passwordHidden = true;

    public TextView tvForgotPassword;

    /**
     * Built lazily once and reused, so calling initView again shows the same dialog rather than a
     * new one.
     */
    public CommonDialog loginDialog;

    /**
     * Read in initView; it picks where to go after sign-in and is handed to the sign-up screen and
     * to the login callback.
     */
    public String fromWhere;


    @Override
    public int getLayoutId() {
        return R.layout.activity_new_login;
    }

    @Override
    public String getPageTitle() {
        return "";
    }

    @Override
    public BaseViewModel createViewModel() {
        loginViewModel = new LoginViewModel();
        return loginViewModel;
    }


    @Override
    public void setLoading(boolean isLoading) {

    }

    @Override
    public void setDialogVisible(boolean isVisible) {

    }

    @Override
    public void initView() {
        loginViewModel.reportAccountDau(this);
        // An empty value means no calling screen was recorded, which sends a link sign-in to the
        // main screen.
        fromWhere = SPUtils.getParam(this, "sp_key_from_where_to_login", "");
        Uri uri = getIntent().getData();
        // the query carries the access token, so only the part before it is logged
        PaySDKLogUtil.logE("", "----uri:" + (uri == null ? null : uri.buildUpon().clearQuery().build()));
        if (uri != null) {
            try {
                String accessToken = uri.getQueryParameter("token");
                // set while a third-party sign-in that this screen started is pending; the return
                // link does not carry it back
                String pendingLoginId = SPUtils.getParam(this, "sp_key_tp_login_id", "");
                String needPwd = uri.getQueryParameter("needPwd");//is pwd not set
                String level = uri.getQueryParameter("level");
                String customerNo = uri.getQueryParameter("customerNo");
                String headPicture = uri.getQueryParameter("headPicture");
                String isVerify = uri.getQueryParameter("isVerify");
                String nickName = uri.getQueryParameter("nickName");
                // Both values are needed: a link with a token but no pending id is ignored, so a
                // return link works only once. Clearing the id first stops the same link from
                // logging in a second time.
                if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(pendingLoginId)) {
                    SPUtils.setParam(this, "sp_key_tp_login_id", "");
                    LoginRsp.AccountInfoDTO infoDTO = new LoginRsp.AccountInfoDTO();
                    infoDTO.needPwd = Boolean.parseBoolean(needPwd);
                    // A missing or non-numeric level throws here and the catch below skips
                    // everything after it, so nothing is saved, though the pending id is already
                    // cleared.
                    infoDTO.level = Integer.parseInt(level);
                    infoDTO.accessToken = accessToken;
                    infoDTO.customerNo = customerNo;
                    infoDTO.headPicture = headPicture;
                    infoDTO.isVerify = Boolean.parseBoolean(isVerify);
                    infoDTO.nickName = nickName;
                    LoginRsp rsp = new LoginRsp();
                    rsp.accountInfo = infoDTO;
                    // Same LoginRsp shape that MyActivity.refreshAccountInfo later reads back from
                    // "sp_account_info".
                    String loginInfo = PayUtil.toJson(rsp);
                    PaySDKLogUtil.logE("", "----loginInfo saved");
                    SPUtils.setParam(this, "ACCESS_TOKEN", accessToken);
                    SPUtils.setParam(this, "sp_account_info", loginInfo);

                    // The three listed "aries_" sources and "aries_oauth" get the same call; any
                    // other non-empty value leads nowhere and this screen stays open.
                    if (!TextUtils.isEmpty(fromWhere)) {
                        if (fromWhere.equals("aries_balance") ||
                                fromWhere.equals("aries_check_distribute") ||
                                fromWhere.equals("aries_check_payment")) {
                            loginViewModel.navigateAfterLogin(fromWhere, this, true);
                        } else if (fromWhere.equals("aries_oauth")) {
                            loginViewModel.navigateAfterLogin(fromWhere, this, true);
                        }
                    } else {
                        BannerUtils.startMainActivity(this);
                        finish();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Checked on every initView, whether or not a link sign-in happened above; the dialog's
        // button is handled by LoginExitCallBack.
        if (Consts.loginFromBalance) {
            if (loginDialog == null) {
                String title = getString(R.string.dialog_account);
                String btnText = getString(R.string.ok);
                loginDialog = new CommonDialog(this, title, btnText, new LoginExitCallBack(this));
            }
            loginDialog.show();
        }
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        tvCountryCode = findViewById(R.id.cc);
        View viewLine = findViewById(R.id.view_line);
        etPhone = findViewById(R.id.et_phone);
        btnLogin = findViewById(R.id.btn_login);
        btnThirdLogin = findViewById(R.id.btn_thrid_login);
        etPassword = findViewById(R.id.et_pw);
        ivTogglePassword = findViewById(R.id.hidden);
        tvForgotPassword = findViewById(R.id.tv_forgot_pw);
        tvSignUp = findViewById(R.id.tv_sign);
        tvSignUp.setOnClickListener(this);
        tvForgotPassword.setOnClickListener(this);
        btnThirdLogin.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        tvCountryCode.setOnClickListener(this);
        ivTogglePassword.setOnClickListener(this);
        // The password field is marked selected, and the eye icon is enabled, only while the field
        // has focus.
        etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                etPassword.setSelected(hasFocus);
                ivTogglePassword.setEnabled(hasFocus);
            }
        });

        // All three callbacks are empty, so typing in the password field triggers nothing extra.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        etPassword.addTextChangedListener(textWatcher);
    }

    /**
     * Returning true consumes every key, Back included, so hardware keys cannot close this screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.cc) {//区号
            BannerUtils.startSelectCountryActivity(this);
        } else if (id == R.id.btn_login) {//登录
            int bizType = 3;
            // The phone is sent as typed and the password only as its MD5 digest; smsCode and
            // tpType stay blank on this password path.
            AccountRequest.LoginRequest request = new AccountRequest.LoginRequest();
            request.packageName = getPackageName();
            request.localCurrencyCode = currencyCode;
            request.bizType = bizType;
            String phone = etPhone.getText().toString();
            request.phone = phone;
            String password = etPassword.getText().toString();
            SecureProtocolUtil.getInstance();
            request.loginPassword = SecureProtocolUtil.md5(password);
            request.smsCode = "";
            request.tpType = "";
            request.areaCode = Integer.parseInt(areaCode);
            request.gaId = CommonUtils.getDeviceId();
            String requestJson = PayUtil.toJson(request);
            // The waiting dialog is shown before the post and is not dismissed in this method.
            loginViewModel.showWaitingDialog(this);
            NetClient.secureProtocolRequestPost(requestJson, ApiConsts.URL_ACCOUNT_LOGIN,
                    new AccountLoginCallBack(loginViewModel, this, fromWhere));
        } else if (id == R.id.hidden) {//密码是否可见
            passwordHidden = !passwordHidden;
            if (passwordHidden) {
                ivTogglePassword.setImageResource(R.drawable.hide);
                etPassword.setTransformationMethod(new PasswordTransformationMethod());
            } else {
                ivTogglePassword.setImageResource(R.drawable.appear);
                etPassword.setTransformationMethod(null);
            }

        } else if (id == R.id.tv_forgot_pw) { //忘记密码
            BannerUtils.startFixPwActivity(this, "fix_pw_type_forget", "from_safe_account");
        } else if (id == R.id.tv_sign) {//注册
            BannerUtils.startFixPwActivity(this, "fix_pw_type_sign", fromWhere);
        } else if (id == R.id.btn_thrid_login) {//三方登录
            String packageName = getPackageName();
            // The current time in milliseconds is the one-off id. It is stored before the external
            // page opens so that initView can later accept the return link carrying a token.
            String loginId = String.valueOf(System.currentTimeMillis());
            SPUtils.setParam(this, "sp_key_tp_login_id", loginId);
            // The from parameter points back at this screen through the package name; that return
            // link is what reaches initView with the token.
            Uri tpLoginUri = Uri.parse(ApiConsts.URL_TP_LOGIN + "bizType=1&packageName=" + packageName
                    + "&localCurrencyCode=" + currencyCode + "&from=exampleapp://" + packageName
                    + "/loginActivity&loginId=" + loginId + "&deviceId="
                    + CommonUtils.getDeviceId() + "&countryCode=" + CommonUtils.getCountryCode());
            startActivity(new Intent(Intent.ACTION_VIEW, tpLoginUri));
            // This instance closes; the token is read in initView when the return link opens the
            // screen again.
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1002 is the country picker; null data keeps the previous area code and currency,
        // and resultCode is not checked.
        if (requestCode == 1002 && data != null) {//区号选择
            areaCode = data.getStringExtra("cc");
            String medicalRecordNumberCode = data.getStringExtra("mcc");
            tvCountryCode.setText("+" + areaCode);
            currencyCode = CurrencyUtil.getCurrencyCode(medicalRecordNumberCode);
        } else if (requestCode == 600) {//tp login
            setResult(RESULT_OK);
            finish();
        }
    }
}
