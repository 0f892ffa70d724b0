/*
 * Shows an order's amount and the user's balance in the order's currency, and lets the user either
 * pay or refresh the balance. initView takes txnId from the launch intent or its data URI, stores
 * it in SPUtils and reads it back. It then starts login when no ACCESS_TOKEN is stored, or calls
 * loadConfig otherwise. loadConfig fills amount, currency and the front page URL from the server,
 * then calls queryBalance(0), which needs those fields to be set already. queryBalance sets the
 * pay button's text, and the click handler reads that text to choose between refreshing and
 * requesting account info.
 */
package com.transsion.pay.paysdk.account.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.transsion.pay.paysdk.account.AccountInfoManager;
import com.transsion.pay.paysdk.account.R;
import com.transsion.pay.paysdk.account.banner.util.BannerUtils;
import com.transsion.pay.paysdk.account.base.BaseVMActivity;
import com.transsion.pay.paysdk.account.base.BaseViewModel;
import com.transsion.pay.paysdk.account.bean.AccountRequest;
import com.transsion.pay.paysdk.account.bean.BalanceRsp;
import com.transsion.pay.paysdk.account.bean.LoadConfigRsp;
import com.transsion.pay.paysdk.account.dialog.BindPhoneDialog;
import com.transsion.pay.paysdk.account.viewmodel.BalanceViewModel;
import com.transsion.pay.paysdk.manager.ApiConsts;
import com.transsion.pay.paysdk.manager.GlobalCache;
import com.transsion.pay.paysdk.manager.inter.AuthcodeLoginResultListener;
import com.transsion.pay.paysdk.manager.net.AuthCodeRsp;
import com.transsion.pay.paysdk.manager.net.okhttp.NetClient;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.utils.CommonUtils;
import com.transsion.pay.paysdk.manager.utils.Consts;
import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;
import com.transsion.pay.paysdk.manager.utils.SPUtils;
import com.transsion.pay.paysdk.manager.view.PasswordDialog;

import java.util.List;

import okhttp3.Call;

public class BalanceActivity extends BaseVMActivity {
    public String txnId;
    public String amount;
    public String balance;
    public String countryCode = "";
    public String currency;
    /**
     * Stays true until queryBalance finds an account in the order currency and copies that
     * account's flag through setNeedPassword.
     */
    public boolean needPassword = true;
    /**
     * Filled by loadConfig; onBackPressed opens it as a VIEW intent.
     */
    public String cpFrontPageUrl;
    public BindPhoneDialog accountDialog;
    public String pendingUrl;
    public PasswordDialog passwordDialog;
    public TextView contentView;
    public TextView ahaValueView;
    public TextView ahaBalanceValueView;
    public TextView insufficientBalanceView;
    public Button payButton;

    public BalanceViewModel balanceViewModel;

    @Override
    public int getLayoutId() {
        return R.layout.activity_balance;
    }

    @Override
    public void initView() {
        Consts.isCloseWebviewH5 = true;

        txnId = getIntent().getStringExtra("txnId");
        Uri data = getIntent().getData();
        if (data != null) {
            // A data URI overrides the extra; if the URI has no txnId, txnId becomes null and the
            // empty check below skips storing it.
            txnId = data.getQueryParameter("txnId");
        }
        // 将txnId传到SPUtils
        if (!TextUtils.isEmpty(txnId)) {
            SPUtils.setParam(this, "txnId", txnId);
        }
        // The value is read back from SPUtils, so a launch with no txnId in the extra or the URI
        // still uses the last stored order id, or "" if none was ever stored.
        txnId = SPUtils.getParam(this, "txnId", "");
        if (GlobalCache.getInstance().mContext == null) {
            GlobalCache.getInstance().mContext = GlobalCache.getApplicationContext(this);
        }
        String accessToken = SPUtils.getParam(this, "ACCESS_TOKEN", "");
        // With no stored token the user must log in first; otherwise the order config is loaded,
        // and that in turn starts the balance query.
        if (TextUtils.isEmpty(accessToken)) {
            startLoginOrRefresh();
        } else {
            loadConfig();
        }

        // The DAU report runs on every page start, whether or not the user is logged in.
        balanceViewModel.reportAccountDau(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        contentView = findViewById(R.id.tv_content);
        ahaBalanceValueView = findViewById(R.id.tv_aha_balance_value);
        insufficientBalanceView = findViewById(R.id.tv_insufficient_balance);
        ahaValueView = findViewById(R.id.tv_aha_value);
        payButton = findViewById(R.id.btn_pay);
        payButton = findViewById(R.id.btn_pay);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                // The button's text serves as its state: queryBalance sets the refresh string only
                // when a refresh (from == 1) found too little balance, so the next tap queries
                // again instead of requesting account info.
                if (payButton.getText().toString().equals(getString(R.string.paynicorn_pay_refresh))) {
                    // 余额刷新，主要需要配合余额不足的pay按钮使用
                    queryBalance(1);
                } else {
                    requestAccountInfo(BalanceActivity.this,true);
                }
            }
        });
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.paynicorn_pay);
    }

    @Override
    public BaseViewModel createViewModel() {
        balanceViewModel = new BalanceViewModel();
        return balanceViewModel;
    }

    @Override
    public void setLoading(boolean bool) {

    }

    @Override
    public void setDialogVisible(boolean isVisible) {

    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first; the page then opens cpFrontPageUrl as a VIEW
        // intent, and any exception from parsing or starting it is logged and swallowed.
        super.onBackPressed();
        try {
            // *原生的返回事件替换
            PaySDKLogUtil.logD("", "跳转schemeAriesSdk--");
            String url = cpFrontPageUrl;
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            PaySDKLogUtil.logD("", e.getMessage());
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request code 444 re-queries the balance; with from = 0 no waiting
        // dialog is shown.
        if (requestCode == 444) {//登录
            if (resultCode == RESULT_OK) {
                queryBalance(0);
            }
        }
    }

    /**
     * Shows the waiting dialog, then posts the stored access token to the account-info endpoint.
     * BalanceLoginCallBack gets the activity and the showDialog flag, and this method never
     * dismisses the dialog itself.
     */
    public static void requestAccountInfo(final BalanceActivity context, boolean showDialog) {
        context.balanceViewModel.showWaitingDialog(context);
        // 请求该token对应的信息
        BalanceLoginCallBack callBack = new BalanceLoginCallBack(context, showDialog);
        AccountRequest.AccountInfoRequest request = new AccountRequest.AccountInfoRequest();
        request.accessToken = SPUtils.getParam(context, "ACCESS_TOKEN", "");
        NetClient.secureProtocolRequestPost(PayUtil.toJson(request), ApiConsts.URL_ACCOUNT_INFO, callBack);
    }

    /**
     * With auth-code login enabled, the registered listener is asked to sign in, and nothing
     * happens if no listener is registered. Otherwise the login screen is started with two markers
     * recording that it came from the balance page, and this page finishes.
     */
    public final void startLoginOrRefresh() {
        if (GlobalCache.getInstance().isAuthCodeLogin) {
            if (AccountInfoManager.getAuthCodeInfoListener != null) {
                AccountInfoManager.getAuthCodeInfoListener.skipThridLogin(new AuthcodeLoginResultListener() {
                    @Override
                    public void authResult(AuthCodeRsp authCodeRsp) {
                        // Only the string "200" counts as success; any other code sends the user
                        // back through onBackPressed.
                        if (authCodeRsp.code.equals(String.valueOf(200))) {
                            requestAccountInfo(BalanceActivity.this,false);
                        } else {
                            onBackPressed();
                        }
                    }
                });
            }
        } else {
            Consts.loginFromBalance = true;
            SPUtils.setParam(this, "sp_key_from_where_to_login", "aries_balance");
            BannerUtils.startLoginActivity(this);
            finish();
        }
    }

    /**
     * A from value of 1 marks a user-triggered refresh: it shows and dismisses the waiting dialog
     * and labels an insufficient balance with the refresh text. A value of 0 is the silent query
     * after config load or login, and it uses the top-up text instead.
     */
    public final void queryBalance(final int from) {
        if (from == 1) {
            balanceViewModel.showWaitingDialog(this);
        }

        ObjectCallBack<BalanceRsp> callBack = new ObjectCallBack<BalanceRsp>() {
            public void onFailure(Call call, int code, String message) {
                if (from == 1) {
                    balanceViewModel.dismissWaitingDialog();
                }
                balanceViewModel.showNetworkError(BalanceActivity.this);
            }

            public void onResponse(Call call, BalanceRsp rsp) {
                if (from == 1) {
                    balanceViewModel.dismissWaitingDialog();
                }
                if (rsp != null) {
                    if (rsp.code.equals(String.valueOf(200))) {
                        List accounts = rsp.accounts;
                        if (accounts != null && accounts.size() > 0) {
                            // 找到与订单币种一致的账户
                            for (int i = 0; i < rsp.accounts.size(); i++) {
                                // The first account whose currencyCode equals the order currency
                                // is the only one used; if none matches, the method returns and
                                // the screen is left unchanged.
                                if (rsp.accounts.get(i).currencyCode.equals(currency)) {
                                    setNeedPassword(BalanceActivity.this, rsp.accounts.get(i).needPassword);
                                    balance = rsp.accounts.get(i).balance;
                                    String balanceText = String.format(getResources().getString(R.string.aha_balance),
                                            balance);
                                    ahaBalanceValueView.setText(balanceText);
                                    // Both strings are parsed as doubles: a balance of "50.00"
                                    // against an amount of "49.99" gives 50.0 >= 49.99, so the
                                    // plain pay label is shown. An empty balance always counts as
                                    // insufficient.
                                    if (!TextUtils.isEmpty(balance)
                                            && Double.parseDouble(balance) >= Double.parseDouble(amount)) {
                                        insufficientBalanceView.setVisibility(View.GONE);
                                        payButton.setText(R.string.pay);
                                    } else {
                                        if (from == 1) {
                                            payButton.setText(R.string.paynicorn_pay_refresh);
                                        } else {
                                            payButton.setText(R.string.top_up_and_pay);
                                        }
                                        insufficientBalanceView.setVisibility(View.VISIBLE);
                                        insufficientBalanceView.setText(R.string.paynicorn_pay_insufficient_balance);
                                    }
                                    payButton.setVisibility(View.VISIBLE);
                                    return;
                                }
                            }
                            return;
                        }
                    } else if (rsp.code.equals(ObjectCallBack.RESULT_LOGIN_CODE)) {
                        startLogin(BalanceActivity.this);
                    } else {
                        // Any other code still shows a plain pay button, with no balance text set.
                        payButton.setText(R.string.pay);
                        payButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        AccountRequest.BalanceRequest request = new AccountRequest.BalanceRequest();
        request.packageId = getPackageName();
        request.accessToken = SPUtils.getParam(this, "ACCESS_TOKEN", "");
        // The request carries the host app's package name and the stored token.
        NetClient.secureProtocolRequestPost(PayUtil.toJson(request), ApiConsts.URL_BALANCE, callBack);
    }

    public final void loadConfig() {
        ObjectCallBack<LoadConfigRsp> callBack = new ObjectCallBack<LoadConfigRsp>() {
            public void onFailure(Call call, int code, String message) {
                balanceViewModel.dismissWaitingDialog();
                Toast.makeText(BalanceActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            public void onResponse(Call call, LoadConfigRsp rsp) {
                balanceViewModel.dismissWaitingDialog();
                if (rsp != null) {
                    if (rsp.code.equals(String.valueOf(200))) {
                        LoadConfigRsp.LoadConfigDataDTO loadConfigData = rsp.loadConfigData;
                        // These fields must be set before queryBalance runs, because it compares
                        // against amount and currency.
                        amount = loadConfigData.amount;
                        currency = loadConfigData.currency;
                        countryCode = loadConfigData.countryCode;
                        cpFrontPageUrl = loadConfigData.cpFrontPage;
                        String orderText = String.format(getResources().getString(R.string.aha_order_des),
                                amount + currency, txnId);
                        contentView.setText(orderText);
                        ahaValueView.setText(amount + currency);
                        queryBalance(0);
                    } else if (rsp.code.equals(ObjectCallBack.RESULT_LOGIN_CODE)) {
                        // A login-expired code restarts login; any other non-200 code only
                        // dismisses the dialog.
                        startLoginOrRefresh();
                    }
                }
            }
        };
        // The waiting dialog is shown before posting, and both the failure and the response
        // callbacks dismiss it.
        balanceViewModel.showWaitingDialog(this);
        AccountRequest.LoadConfigRequest request = new AccountRequest.LoadConfigRequest();
        request.token = SPUtils.getParam(this, "ACCESS_TOKEN", "");
        request.language = CommonUtils.getSysLanguage(this);
        request.txnId = txnId;
        NetClient.secureProtocolRequestPost(PayUtil.toJson(request), ApiConsts.URL_LOAD_CONFIG, callBack);
    }

    /**
     * Static wrapper so the anonymous callback in queryBalance can start login on this activity.
     */
    public static void startLogin(BalanceActivity activity){
        activity.startLoginOrRefresh();
    }

    /**
     * Assigns the flag and returns the same value.
     */
    public static boolean setNeedPassword(BalanceActivity activity,boolean needPassword){
        return activity.needPassword=needPassword;
    }

}
