package com.transsion.pay.paysdk.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.transsion.pay.paysdk.account.R;
import com.transsion.pay.paysdk.account.base.BaseVMActivity;
import com.transsion.pay.paysdk.account.base.BaseViewModel;
import com.transsion.pay.paysdk.account.viewmodel.LoginViewModel;
import com.transsion.pay.paysdk.manager.utils.SecureProtocolUtil;
import com.transsion.pay.paysdk.manager.view.VerifyEditText;

public class SetPayPwOneActivity extends BaseVMActivity {
    public VerifyEditText pwInput;
    public LoginViewModel loginViewModel;
    public String phone;
    public String currency;
    public int areaCode;
    public String fromType;
    public boolean noInputPhone;
    public String smsCode;
    public boolean noInputSms;
    @Override
    public void initView() {
        // Each extra key here must match the key written by the caller. A missing string extra
        // reads as null, a missing area code as 0 and a missing flag as false.
        phone = getIntent().getStringExtra("sms_code_phone");
        areaCode =  getIntent().getIntExtra("sms_code_areacode", 0);
        currency =  getIntent().getStringExtra("sms_code_currency");
        fromType =  getIntent().getStringExtra("sms_code_fromtype");
        noInputPhone = getIntent().getBooleanExtra("sms_code_no_input_phone", false);
        smsCode =  getIntent().getStringExtra("sms_code_sms");
        noInputSms = getIntent().getBooleanExtra("sms_code_no_input_sms", false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_pay_pw_one;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        pwInput = findViewById(R.id.et_pw);
        // The listener runs once the code box reports its input complete; an empty entry is
        // ignored, so no second screen opens.
        pwInput.addInputCompleteListener(content -> {
            if (!TextUtils.isEmpty(content)) {
                String formatPw = SecureProtocolUtil.getInstance().md5(content);
                // Pass the hashed first entry on so the second screen can confirm it
                Intent intent = new Intent(SetPayPwOneActivity.this, SetPayPwTwoActivity.class);
                intent.putExtra("sms_code_phone", phone);
                intent.putExtra("sms_code_areacode", areaCode);
                intent.putExtra("sms_code_currency", currency);
                intent.putExtra("sms_code_fromtype", fromType);
                intent.putExtra("sms_code_sms", smsCode);
                intent.putExtra("sms_code_no_input_phone", noInputPhone);
                intent.putExtra("sms_code_pw", formatPw);
                intent.putExtra("sms_code_no_input_sms", noInputSms);
                SetPayPwOneActivity.this.startActivityForResult(intent, 444);
                // The box is cleared after the second screen is started, so coming back without
                // RESULT_OK shows an empty box ready for a fresh entry.
                pwInput.clearContent();
            }
        });
        // Focus and the soft keyboard are requested after the listener is attached, so the user
        // can type straight away.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 444 must match the request code used in startActivityForResult above. Only a RESULT_OK
        // for it closes this screen with RESULT_OK; otherwise the user stays here to enter again.
        if (requestCode == 444 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

}
