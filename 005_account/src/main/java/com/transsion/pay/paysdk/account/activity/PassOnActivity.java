/*
 * Sends an amount of the SDK's virtual currency to the user passed in the intent. initView shows
 * the recipient, reads the sender's customerNo from the stored login data, builds an order id and
 * starts a balance request. That request sets the shared fields balance and needPassword. Tapping
 * the send button checks the amount against balance. If no password is needed it submits at once;
 * otherwise it requests account info through PassOnLoginCallBack. The static helpers let callback
 * classes drive the later steps: showTransferPrompt picks a dialog or screen, and
 * transferWithPassword ends in submitTransfer.
 */
package com.transsion.pay.paysdk.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.transsion.pay.paysdk.account.R;
import com.transsion.pay.paysdk.account.banner.util.BannerUtils;
import com.transsion.pay.paysdk.account.base.BaseVMActivity;
import com.transsion.pay.paysdk.account.base.BaseViewModel;
import com.transsion.pay.paysdk.account.bean.AccountRequest;
import com.transsion.pay.paysdk.account.bean.BalanceRsp;
import com.transsion.pay.paysdk.account.bean.LoginRsp;
import com.transsion.pay.paysdk.account.bean.PassonBean;
import com.transsion.pay.paysdk.account.dialog.BindPhoneDialog;
import com.transsion.pay.paysdk.account.utils.ToastUtil;
import com.transsion.pay.paysdk.account.viewmodel.PassOnViewModel;
import com.transsion.pay.paysdk.account.viewmodel.PayResultCallback;
import com.transsion.pay.paysdk.manager.ApiConsts;
import com.transsion.pay.paysdk.manager.GlobalCache;
import com.transsion.pay.paysdk.manager.net.okhttp.NetClient;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.utils.CommonUtils;
import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;
import com.transsion.pay.paysdk.manager.utils.SPUtils;
import com.transsion.pay.paysdk.manager.view.PasswordDialog;

import java.util.List;

import okhttp3.Call;

public class PassOnActivity extends BaseVMActivity implements View.OnClickListener {
    public PassOnViewModel viewModel;
    public EditText amountInput;
    public Button passOnButton;
    public PasswordDialog passwordDialog;
    public String orderId;
    public TextView nameText, phoneText;
    public PassonBean targetUser;
    /**
     * Sender id sent as userIdFrom. It stays empty if the stored login data cannot be read.
     */
    public String customerNo = "";//支付方
    public TextView currencyText, balanceText;
    public String currency;
    public String accountType;
    /**
     * Until the balance answer arrives this stays "0", so any amount above zero is refused. For
     * example, 5 against "0" shows the insufficient-balance toast.
     */
    public String balance = "0";
    /**
     * Starts true, so the password route is used unless the matching balance account reports
     * otherwise.
     */
    public boolean needPassword = true;

    /**
     * Returns the value it stored.
     */
    public static boolean setNeedPassword(PassOnActivity activity, boolean needPassword) {
        activity.needPassword = needPassword;
        return needPassword;
    }

    public static void refreshBalance(PassOnActivity activity) {
        activity.requestBalance();
    }

    /**
     * A level below 3 opens BindPhoneDialog. At 3 or above, a user without a password goes to the
     * SMS-code bind screen, and a user with one gets PasswordDialog. For example, curLevel 2 opens
     * the dialog, and curLevel 3 with isSetPassword false opens the screen.
     */
    public static void showTransferPrompt(PassOnActivity activity, String account, int curLevel, boolean isSetPassword) {
        if (curLevel < 3) {
            BindPhoneDialog smsProtectDialog = new BindPhoneDialog(activity, new PassOnDialogCallBack(activity, account));
            if (!smsProtectDialog.isShowing()) {
                smsProtectDialog.show();
            }
        } else {
            if (!isSetPassword) {
                // Without country data the currency from any earlier value is kept.
                if(GlobalCache.getInstance().countryCurrencyData != null){
                    activity.currency = GlobalCache.getInstance().countryCurrencyData.currency;
                }
                BannerUtils.startBindAccountSmsCodeActivity(activity, activity.accountType, 0, activity.currency, "from_safe_account", true, 0, 0,
                        "", false);
            } else {
                // The dialog shows the typed amount with the virtual currency text appended
                // directly, with no separator.
                String amountCurrency = activity.amountInput.getText().toString() + GlobalCache.getInstance().virtualCurrency;
                activity.passwordDialog = new PasswordDialog(activity, amountCurrency, new PassOnPasswordCallBack(activity));
                activity.passwordDialog.show();
            }
        }
    }

    /**
     * Forwards the entered password so the transfer is sent with it.
     */
    public static void transferWithPassword(PassOnActivity activity, String password) {
        activity.submitTransfer(password);
    }

    @Override
    public void initView() {
        currencyText.setText(GlobalCache.getInstance().virtualCurrency);
        // The balance request starts before the recipient is parsed. Its answer arrives later and
        // sets balance and needPassword.
        requestBalance();
        try {
            // This intent extra carries recipient data (PassonBean), although the
            // shared-preference entry read below under the same key holds the sender's LoginRsp.
            String object = getIntent().getStringExtra("sp_account_info");
            PaySDKLogUtil.logD("", "accountInfo:" + object);
            if (!TextUtils.isEmpty(object)) {
                targetUser = PayUtil.fromJson(object, PassonBean.class);
                // If there is no recipient, the name and phone stay blank and submitTransfer later
                // sends nothing.
                if (targetUser != null) {
                    nameText.setText(getString(R.string.paynicorn_pay_name) + targetUser.nickName);
                    if (!TextUtils.isEmpty(targetUser.phone)) {
                        phoneText.setText(getString(R.string.paynicorn_pay_phone) + targetUser.phone);
                    } else {
                        phoneText.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception here, including a missing accountInfo, leaves customerNo at its empty
        // default instead of failing the screen.
        try {
            String userInfo = SPUtils.getParam(this, "sp_account_info", "");
            LoginRsp loginRsp = PayUtil.fromJson(userInfo, LoginRsp.class);
            customerNo = loginRsp.accountInfo.customerNo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // order id: seconds timestamp followed by an 8-digit random number
        int random = (int) ((Math.random() * 9 + 1) * 10000000);
        // Math.random() lies in [0,1), so the random part lies in [10000000, 99999999] and always
        // has 8 digits. For example, 0.5 gives 5.5 × 10,000,000 = 55000000.
        long timestamp = System.currentTimeMillis() / 1000;
        // A 10-digit seconds value plus 8 random digits gives an 18-digit id. It is made once per
        // activity, so repeated submits from this screen reuse it.
        orderId = new StringBuilder().append(timestamp).append("").append(random).toString();
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_pass_on;
    }
    @Override
    public void initData(Bundle bundle) {
        nameText = findViewById(R.id.tv_nicename);
        phoneText = findViewById(R.id.tv_phone);
        amountInput = findViewById(R.id.et_aha);
        EditText reasonInput = findViewById(R.id.et_remarks);
        passOnButton = findViewById(R.id.btn_pass_on);
        currencyText = findViewById(R.id.tv_currency);
        balanceText = findViewById(R.id.tv_balance);
        passOnButton.setOnClickListener(this);
    }
    @Override
    public String getPageTitle() {
        return getString(R.string.paynicorn_pay_send);
    }
    @Override
    public BaseViewModel createViewModel() {
        viewModel = new PassOnViewModel();
        return viewModel;
    }
    @Override
    public void setLoading(boolean isLoading) {
    }
    @Override
    public void setDialogVisible(boolean isShowDialog) {
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id==R.id.btn_pass_on){
            if (CommonUtils.isFastDoubleClick()) {
                return;
            }
            //判断input 是否超过最高 等
            String amount = amountInput.getText().toString();
            // An empty or non-numeric amount is ignored silently, with no message.
            if(TextUtils.isEmpty(amount)){
                return;
            }
            double amountInputDouble;
            try {
                amountInputDouble = Double.parseDouble(amountInput.getText().toString());
            } catch (NumberFormatException e) {
                return;
            }
            double balanceDouble = Double.parseDouble(balance);
            // The amount is compared as a double against the last known balance. For example, 12.5
            // against "10" shows the toast and stops.
            if(amountInputDouble > balanceDouble){
                ToastUtil.showToast(this.getApplicationContext(),getString(R.string.paynicorn_pay_insufficient_balance));
                return;
            }
            if(!needPassword){//-->不用密码
                // The transfer goes out with an empty password string.
                submitTransfer("");
                return;
            }
            AccountRequest.AccountInfoRequest request = new AccountRequest.AccountInfoRequest();
            request.accessToken = SPUtils.getParam(this, "ACCESS_TOKEN", "");
            // Account info is fetched with the stored access token. What happens next is up to
            // PassOnLoginCallBack.
            NetClient.secureProtocolRequestPost(PayUtil.toJson(request), ApiConsts.URL_ACCOUNT_INFO, new PassOnLoginCallBack(this));
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 666 reloads the balance, for example after returning from the bind screen.
        if(requestCode==666){
            requestBalance();
        }
    }
    public final void submitTransfer(String transactionPassword) {
        // Without a parsed recipient the method does nothing: no dialog and no request.
        if(targetUser != null){
            AccountRequest.TransferRequest request = new AccountRequest.TransferRequest();
            request.userIdFrom = customerNo;
            request.userIdTo = targetUser.userIdTo;
            // The amount is read again as raw text at send time, so it is the exact string the
            // user typed.
            request.walletAmount = amountInput.getText().toString();
            request.walletCurrency = GlobalCache.getInstance().virtualCurrency;
            if (GlobalCache.getInstance().countryCurrencyData != null) {
                request.countryCode = GlobalCache.getInstance().countryCurrencyData.countryCode;
            }
            request.clientType = "SDK";
            request.orderDescription = "orderDescription";
            request.cpFrontPage = "";
            // The same orderId fills both orderId and memo.
            request.orderId = orderId;
            request.memo = orderId;
            request.password = transactionPassword;
            request.accessToken = SPUtils.getParam(this,"ACCESS_TOKEN","");
            // The waiting dialog goes up before the request. PayResultCallback receives the view
            // model together with this activity.
            viewModel.showWaitingDialog(this);
            NetClient.secureProtocolRequestPost(PayUtil.toJson(request), ApiConsts.URL_TRANSFER,
                    new PayResultCallback(viewModel,this));
        }
    }
    public final void requestBalance() {
        BaseViewModel vm = viewModel;
        ObjectCallBack callback = new ObjectCallBack<BalanceRsp>() {
            @Override
            public void onFailure(Call call, int errorCode, String msg) {
                viewModel.dismissWaitingDialog();
                viewModel.showNetworkError(PassOnActivity.this);
            }
            @Override
            public void onResponse(Call call, BalanceRsp o) {
                BalanceRsp rsp = o;
                // Dismissed on both success and failure, pairing with the showWaitingDialog call
                // made before the request is sent.
                viewModel.dismissWaitingDialog();
                if (rsp != null) {
                    if (rsp.code.equals(String.valueOf(200))) {
                        List<BalanceRsp.AccountsDTO> accountsDTOS = rsp.accounts;
                        if(accountsDTOS!=null){
                            for(int i = 0; i <accountsDTOS.size(); i++){
                                BalanceRsp.AccountsDTO dto = accountsDTOS.get(i);
                                // The first account whose currency code equals the virtual
                                // currency supplies the balance and the password flag, then the
                                // loop stops. If no account matches, both keep their earlier
                                // values.
                                if(dto!=null && (dto.currencyCode.equals(GlobalCache.getInstance().virtualCurrency))){
                                    balance = dto.balance;
                                    setNeedPassword(PassOnActivity.this,dto.needPassword);
                                    balanceText.setText(getString(R.string.paynicorn_pay_balance)+":"+balance);
                                    break;
                                }
                            }
                        }
                    } else if (rsp.code.equals(ObjectCallBack.RESULT_LOGIN_CODE)) {
                        // The login code starts the auth-code flow, and the balance is left
                        // unchanged.
                        viewModel.handleAuthCodeLogin(PassOnActivity.this, new PassOnAuthListener(PassOnActivity.this));//跳转登录
                    }
                }
            }
        };
        vm.showWaitingDialog(PassOnActivity.this);
        // This local variable shadows the balance field. The field is only set inside the
        // callback.
        AccountRequest.BalanceRequest balance = new AccountRequest.BalanceRequest();
        balance.packageId = getPackageName();
        balance.accessToken = SPUtils.getParam(this,"ACCESS_TOKEN","");
        NetClient.secureProtocolRequestPost(PayUtil.toJson(balance), ApiConsts.URL_BALANCE, callback);
    }
}
