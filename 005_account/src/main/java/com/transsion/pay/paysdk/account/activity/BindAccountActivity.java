/*
 * Binds a phone number to the signed-in account: the user picks an area code, enters a phone
 * number, ticks the agreement box and submits. Submitting posts the area code, phone number and
 * stored access token to the phone-existence check, and BindPhoneCheckCallBack receives the
 * answer. showBindDialog builds a dialog once, wired to BindAccountRetryCallBack. Results from the
 * country picker update areaCode and currencyCode, and the fromWhere extra decides where the back
 * button leads.
 */
package com.transsion.pay.paysdk.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.transsion.pay.paysdk.account.R;
import com.transsion.pay.paysdk.account.banner.util.BannerUtils;
import com.transsion.pay.paysdk.account.base.BaseVMActivity;
import com.transsion.pay.paysdk.account.base.BaseViewModel;
import com.transsion.pay.paysdk.account.bean.AccountRequest;
import com.transsion.pay.paysdk.account.utils.CurrencyUtil;
import com.transsion.pay.paysdk.account.utils.ToastUtil;
import com.transsion.pay.paysdk.account.viewmodel.LoginViewModel;
import com.transsion.pay.paysdk.manager.ApiConsts;
import com.transsion.pay.paysdk.manager.PayActivity;
import com.transsion.pay.paysdk.manager.net.okhttp.NetClient;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.utils.CommonDialog;
import com.transsion.pay.paysdk.manager.utils.CommonUtils;
import com.transsion.pay.paysdk.manager.utils.DeepLinkUtils;
import com.transsion.pay.paysdk.manager.utils.SPUtils;

public class BindAccountActivity extends BaseVMActivity implements View.OnClickListener {

    public EditText phoneEditText;
    public TextView smsCodeView, areaCodeView;
    public Button submitButton;
    public CommonDialog bindDialog, confirmDialog;
    public String fromWhere;
    /**
     * Holds digits without the plus sign; onClick parses it with Integer.parseInt, so it must stay
     * numeric.
     */
    public String areaCode = "86";
    public String currencyCode = "CNY";
    public CheckBox agreementCheckBox;
    public TextView userAgreementView, privacyAgreementView;
    public LoginViewModel loginViewModel;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_account;
    }

    @Override
    public String getPageTitle() {
        return "";
    }

    @Override
    public void initView() {
        // Read only by onBackPressed to choose where back navigation goes.
        fromWhere = getIntent().getStringExtra("key_from_where_to_where");
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        phoneEditText = findViewById(R.id.et_phone);
        EditText smsCodeEditText = findViewById(R.id.et_sms_code);
        smsCodeView = findViewById(R.id.tv_sms_code);
        submitButton = findViewById(R.id.btn_ok);
        areaCodeView = findViewById(R.id.cc);
        agreementCheckBox = findViewById(R.id.checkbox);
        userAgreementView = findViewById(R.id.tv_pro_2);
        privacyAgreementView = findViewById(R.id.tv_pro_3);
        applyGradientText(userAgreementView);
        applyGradientText(privacyAgreementView);
        userAgreementView.setOnClickListener(this);
        privacyAgreementView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        smsCodeView.setOnClickListener(this);
        areaCodeView.setOnClickListener(this);
        // Focus is requested first, and the soft keyboard is opened 500 ms later by a Handler on
        // the thread running initData.
        phoneEditText.setFocusable(true);
        phoneEditText.setFocusableInTouchMode(true);
        phoneEditText.requestFocus();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CommonUtils.showSoftKeyBoard(phoneEditText);
            }
        }, 500);
    }

    @Override
    public BaseViewModel createViewModel() {
        loginViewModel = new LoginViewModel();
        return loginViewModel;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-null result for request code 1002 carries the chosen area code in "cc" and the
        // mobile country code in "mcc". The label adds a plus sign, so "234" is shown as "+234".
        if (requestCode == 1002 && data != null) {  // 选择手机区号
            String countryModel = data.getStringExtra("cc");
            String mcc = data.getStringExtra("mcc");
            areaCode = countryModel;
            areaCodeView.setText("+" + areaCode);
            currencyCode = CurrencyUtil.getCurrencyCode(mcc);
            CurrencyUtil.getCurrencyCode(mcc);
        } else if (requestCode == 444) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch first drops a fast repeated tap through isFastDoubleClick.
        if (v.getId() == R.id.btn_ok) {
            if (CommonUtils.isFastDoubleClick()) {
                return;
            }
            // 复选框未被勾选
            if (!agreementCheckBox.isChecked()) {
                ToastUtil.showToast(getApplicationContext(), getString(R.string.paynicorn_pay_tick_the_agreement));
                return;
            }
            // An empty phone field sends nothing and shows no message.
            if (!TextUtils.isEmpty(phoneEditText.getText().toString())) {
                // 验证手机号是否已存在
                AccountRequest.ValidPhoneExistRequest request = new AccountRequest.ValidPhoneExistRequest();
                request.areaCode = Integer.parseInt(areaCode);
                request.phone = phoneEditText.getText().toString();
                request.token = SPUtils.getParam(getApplicationContext(), "ACCESS_TOKEN", "");
                String json = PayUtil.toJson(request);
                // BindPhoneCheckCallBack handles the answer to the existence check.
                BindPhoneCheckCallBack callBack = new BindPhoneCheckCallBack(this);
                NetClient.secureProtocolRequestPost(json, ApiConsts.URL_VALIDPHONEEXIST, callBack);
            }

        } else if (v.getId() == R.id.cc) { // 选择国家地区
            if (CommonUtils.isFastDoubleClick()) {
                return;
            }
            BannerUtils.startSelectCountryActivity(this);
        } else if (v.getId() == R.id.tv_pro_2) {
            if (CommonUtils.isFastDoubleClick()) {
                return;
            }
            // When no agreement URL has been set, a default is written into the static field, and
            // later taps reuse it.
            if (TextUtils.isEmpty(DeepLinkUtils.userAgreementUrl)) {
                DeepLinkUtils.userAgreementUrl = "https://account-test.wallet.example/userAgreement?v=20220624V1";
            }
            // Both agreement links open PayActivity with the URL under QUICK_PAY_URL_KEY and the
            // type PHONECHARGE.
            Intent intent = new Intent(this, PayActivity.class);
            intent.putExtra("QUICK_PAY_URL_KEY", DeepLinkUtils.userAgreementUrl);
            intent.putExtra("QUICK_PAY_URL_TYPE", "PHONECHARGE");
            startActivity(intent);
        } else if (v.getId() == R.id.tv_pro_3) {
            if (CommonUtils.isFastDoubleClick()) {
                return;
            }
            if (TextUtils.isEmpty(DeepLinkUtils.privacyAgreementUrl)) {
                DeepLinkUtils.privacyAgreementUrl = "https://account-test.wallet.example/privacyPolicy?v=20220624V1";
            }
            Intent intent = new Intent(this, PayActivity.class);
            intent.putExtra("QUICK_PAY_URL_KEY", DeepLinkUtils.privacyAgreementUrl);
            intent.putExtra("QUICK_PAY_URL_TYPE", "PHONECHARGE");
            startActivity(intent);
        }
    }

    /**
     * The dialog is built only on the first call, with that call's phone number in its text; later
     * calls show the same dialog, so a different phone number passed later does not appear.
     */
    public void showBindDialog(Activity activity, String phone) {
        if (null == bindDialog) {
            String content = String.format(activity.getString(R.string.dialog_bind_account), phone);
            String cancel = activity.getString(R.string.ok);
            bindDialog = new CommonDialog(activity, content, cancel, new BindAccountRetryCallBack(this));
        }
        bindDialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Default back handling runs first. Coming from login reopens the login screen, and coming
        // from the safe-account flow sets RESULT_OK before finishing. Any other value gets only
        // the default behaviour.
        if (fromWhere.equals("from_login")) {//from login
            BannerUtils.startLoginActivity(this);
            finish();
        } else if (fromWhere.equals("from_safe_account")) {//from identity verify
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void setLoading(boolean bool) {

    }

    @Override
    public void setDialogVisible(boolean isVisible) {

    }

    @Override
    public void onDestroy() {
        // The keyboard is hidden before the activity is torn down.
        CommonUtils.hintKeyBoard(this);
        super.onDestroy();
    }

    public final void applyGradientText(TextView textView) {
        TextPaint paint = textView.getPaint();
        // The gradient runs from x 0 to the text size times the character count, an estimate of
        // the text width. For example, 14 px text with 10 characters gives a 140 px gradient, and
        // CLAMP keeps the end colour past that point.
        LinearGradient gradient = new LinearGradient(
                0, 0,
                paint.getTextSize() * textView.getText().length(),
                0,
                getResources().getColor(R.color.color_ffa537),
                getResources().getColor(R.color.color_ff6422),
                Shader.TileMode.CLAMP
        );
        paint.setShader(gradient);
        textView.invalidate(); // Redraw the text with gradient effect
    }
}
