package com.transsion.pay.paysdk.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.transsion.pay.paysdk.account.R;
import com.transsion.pay.paysdk.account.banner.util.BannerUtils;
import com.transsion.pay.paysdk.account.base.BaseVMActivity;
import com.transsion.pay.paysdk.account.base.BaseViewModel;
import com.transsion.pay.paysdk.account.viewmodel.BindPhoneCallBack;
import com.transsion.pay.paysdk.account.viewmodel.LoginViewModel;
import com.transsion.pay.paysdk.account.viewmodel.SetPayPwResultListener;

public class SetPayPwPromptActivity extends BaseVMActivity{
    /**
     * This field is set outside this class. While it is null, the cancel button does nothing and
     * the screen stays open.
     */
    public static LoginViewModel.LoginCallback pendingCallback;
    public Button okButton;
    public Button cancelButton;
    public LoginViewModel loginViewModel;
    public String phone, currency, fromType;
    public int areaCode;
    @Override
    public void initView() {
        phone = getIntent().getStringExtra("sms_code_phone");
        areaCode =  getIntent().getIntExtra("sms_code_areacode", 0);
        currency =  getIntent().getStringExtra("sms_code_currency");
        fromType =  getIntent().getStringExtra("sms_code_fromtype");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_pay_pw_prompt;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        okButton = findViewById(R.id.btn_ok);
        cancelButton = findViewById(R.id.btn_cancle);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone and other values come from initView, so they are null or 0 when the
                // intent lacks them.
                BannerUtils.startSetPayPwOneActivity(SetPayPwPromptActivity.this, phone, areaCode, currency, fromType, false, "", true);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginViewModel.LoginCallback callback = pendingCallback;
                if (callback != null) {
                    // Skipping the password: hand the pending login result back without it
                    BindPhoneCallBack handler = ((SetPayPwResultListener) callback).callback;
                    handler.model.navigateAfterLogin(handler.fromType, handler.activity, false);
                    finish();
                }
            }
        });
    }


    @Override
    public String getPageTitle() {
        return getResources().getString(R.string.paynicorn_pay_set_payment_password);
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
        // Any result for request 444 closes this screen with RESULT_OK, whatever result code the
        // password screens returned.
        if (requestCode == 444) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
