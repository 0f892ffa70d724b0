package com.transsion.pay.paysdk.account.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.transsion.pay.paysdk.account.R;
import com.transsion.pay.paysdk.account.base.BaseVMActivity;
import com.transsion.pay.paysdk.account.base.BaseViewModel;
import com.transsion.pay.paysdk.account.viewmodel.LoginViewModel;
import com.transsion.pay.paysdk.manager.utils.SecureProtocolUtil;
import com.transsion.pay.paysdk.manager.view.VerifyEditText;

public class SetPayPwTwoActivity extends BaseVMActivity {
    public VerifyEditText pwInput;
    public String pw;
    public LoginViewModel loginViewModel;
    public String phone, smsCode, fromType;
    public int areaCode;
    public boolean noInputPhone;
    public boolean noInputSms;
    @Override
    public void initView() {
        phone = getIntent().getStringExtra("sms_code_phone");
        areaCode =  getIntent().getIntExtra("sms_code_areacode", 0);
        String currency =  getIntent().getStringExtra("sms_code_currency");
        fromType =  getIntent().getStringExtra("sms_code_fromtype");
        smsCode =  getIntent().getStringExtra("sms_code_sms");
        // pw is the MD5 hash that SetPayPwOneActivity made from the first entry.
        pw =  getIntent().getStringExtra("sms_code_pw");
        noInputPhone = getIntent().getBooleanExtra("sms_code_no_input_phone", false);
        noInputSms = getIntent().getBooleanExtra("sms_code_no_input_sms", false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_pay_pw_two;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        pwInput = findViewById(R.id.et_pw_two);
        pwInput.addInputCompleteListener(content -> {
            if (!TextUtils.isEmpty(content)) {
                String formatPw = SecureProtocolUtil.getInstance().md5(content);
                // Both sides are MD5 hashes, so entering the same code twice gives equal strings
                // and passes, while any differing digit fails and clears the box.
                if (!TextUtils.equals(pw, formatPw)) {
                    Toast.makeText(SetPayPwTwoActivity.this, getString(R.string.password_inconsistent), Toast.LENGTH_SHORT).show();
                    pwInput.clearContent();
                } else {
                    // fixPassword receives the plain entry (content), not the hash used for the
                    // comparison.
                    loginViewModel.fixPassword(fromType, SetPayPwTwoActivity.this, "set_pw_type_pay", content, smsCode, phone, areaCode, noInputPhone, noInputSms);
                    // The box is cleared on both branches, so each completed entry is used once.
                    pwInput.clearContent();
                }
            }
        });
        // Focus and the keyboard are requested once the listener is in place.
        pwInput.requestFocus();
        pwInput.showSoftKeyBoard();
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
    public void setLoading(boolean b) {

    }

    @Override
    public void setDialogVisible(boolean b) {

    }

}
