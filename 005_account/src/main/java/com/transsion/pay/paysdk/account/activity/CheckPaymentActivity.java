/*
 * Runs a checkout page that shows the app, an amount and a list of payment methods, then raises a
 * payment for the method the user picks. initView picks one of two modes. If the intent carries
 * rechargeAmount, the page builds its own order id and asks the server to convert the amount.
 * Otherwise it resolves a transaction id from the intent, its data URI or SPUtils, and loads the
 * order config, whose success fills the page and then requests the method list. Tapping a row
 * requests account info; handlePaymentSelection then leads to raisePayment, which posts a request
 * whose shape depends on viewModel.fromTxnId. Fields such as orderId, rechargeAmount, countryCode,
 * currency and cpFrontPage are shared state that later steps read after earlier steps set them.
 */
package com.transsion.pay.paysdk.account.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.pay.paysdk.account.AccountInfoManager;
import com.transsion.pay.paysdk.account.R;
import com.transsion.pay.paysdk.account.adapter.SimpleListAdapter;
import com.transsion.pay.paysdk.account.banner.util.BannerUtils;
import com.transsion.pay.paysdk.account.base.BaseVMActivity;
import com.transsion.pay.paysdk.account.base.BaseViewModel;
import com.transsion.pay.paysdk.account.bean.AccountRequest;
import com.transsion.pay.paysdk.account.bean.CheckPaymentRsp;
import com.transsion.pay.paysdk.account.bean.LoadConfigRsp;
import com.transsion.pay.paysdk.account.utils.CurrencyUtil;
import com.transsion.pay.paysdk.account.viewmodel.CheckPaymentViewModel;
import com.transsion.pay.paysdk.manager.ApiConsts;
import com.transsion.pay.paysdk.manager.GlobalCache;
import com.transsion.pay.paysdk.manager.entity.OrderEntity;
import com.transsion.pay.paysdk.manager.inter.AuthcodeLoginResultListener;
import com.transsion.pay.paysdk.manager.inter.GetAuthCodeInfoListener;
import com.transsion.pay.paysdk.manager.net.AuthCodeRsp;
import com.transsion.pay.paysdk.manager.net.okhttp.NetClient;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.utils.CommonUtils;
import com.transsion.pay.paysdk.manager.utils.Consts;
import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;
import com.transsion.pay.paysdk.manager.utils.SPUtils;
import com.transsion.pay.paysdk.manager.view.PasswordDialog;

import java.security.SecureRandom;
import java.util.ArrayList;

import okhttp3.Call;

public class CheckPaymentActivity extends BaseVMActivity{
    /**
     * Created in createViewModel. The fromTxnId flag that initView sets on it decides which branch
     * exitPayment and raisePayment take.
     */
    public CheckPaymentViewModel viewModel;
    public ImageView appIcon;
    public TextView appNameView;
    public TextView currencyAmountView;
    public TextView descriptionView;
    public RecyclerView recyclerView;
    public SimpleListAdapter<CheckPaymentRsp.ListDTO> adapter;
    public String rechargeAmount;
    public String orderId;
    public String appName;
    public String amountWithCurrency;
    public String countryCode = "";
    /**
     * Sent by raisePayment with every request that is not AUTH_TO_BIND.
     */
    public String password;
    public  boolean shouldRefresh = true;
    public String txnId;
    public String currency;
    public String cpFrontPage;
    public String remark;
    /**
     * Static wrappers like this one let code holding only an activity reference drive the page,
     * for example the callback objects this class creates with `this`.
     */
    public static void triggerLogin(CheckPaymentActivity activity) {
        activity.startLogin();
    }
    /**
     * item.authType must be non-null because equals is called on it. An AUTH_TO_PAY item with
     * isPasskey set first opens a PasswordDialog showing amountWithCurrency, and the dialog's
     * callback gets the activity and item. Every other combination raises the payment at once with
     * the item's authType and infoSubjectId.
     */
    public static void handlePaymentSelection(CheckPaymentActivity activity, CheckPaymentRsp.ListDTO item, boolean isPasskey){
        if (item.authType.equals("AUTH_TO_PAY")){
            if(isPasskey){
                new PasswordDialog(activity, activity.amountWithCurrency, new CheckPaymentPasswordCallBack(activity, item))
                        .show();
            }else {
                activity.raisePayment(item.authType, item.infoSubjectId);
            }

        }else {
            activity.raisePayment(item.authType,item.infoSubjectId);
        }
    }
    /**
     * Returns the value it was given, so a caller can store and test the flag in one expression.
     */
    public static boolean setShouldRefresh(CheckPaymentActivity activity, boolean shouldRefresh) {
        activity.shouldRefresh = shouldRefresh;
        return shouldRefresh;
    }
    public static void closePage(CheckPaymentActivity activity) {
        activity.exitPayment();
    }
    @Override
    public void initView() {

        // A non-empty rechargeAmount selects the local top-up mode. A null or empty one selects
        // the txnId mode.
        rechargeAmount = getIntent().getStringExtra("rechargeAmount");
        if (!TextUtils.isEmpty(rechargeAmount)){
            Consts.isCloseWebviewH5 = false;
            viewModel.fromTxnId = false;
            countryCode = getIntent().getStringExtra("key_country_code");
            // nextInt(90000000) plus 10000000 always gives an 8-digit value from 10000000 to
            // 99999999. It is appended to the epoch seconds: time 1700000000 and random 12345678
            // give orderId "170000000012345678".
            int random = 10000000 + new SecureRandom().nextInt(90000000);
            long time = System.currentTimeMillis() / 1000;
            orderId = time+""+random;
            appName =CurrencyUtil.getAppName(this);
            // If the icon lookup throws, the error is logged, icon stays null and the image view
            // keeps whatever the layout set.
            Drawable icon = null;
            String packageName = getPackageName();
            try {
                PackageManager packageManager = getPackageManager();
                icon = packageManager.getApplicationInfo(packageName, 0).loadIcon(packageManager);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (icon!=null){
                appIcon.setImageDrawable(icon);
            }
            appNameView.setText(appName);
            AccountRequest.LocalCurrencyConvertRequest request = new AccountRequest.LocalCurrencyConvertRequest();
            request.countryCode = countryCode;
            request.walletCurrency = GlobalCache.getInstance().virtualCurrency;
            request.walletAmount = rechargeAmount;
            // The request sends the country, the wallet currency from GlobalCache and the amount.
            // The reply is handled by LocalCurrencyCallBack, not by this method.
            NetClient.secureProtocolRequestPost(PayUtil.toJson(request), ApiConsts.URL_LOCAL_CURRENCY_CONVERT, new LocalCurrencyCallBack(this));

        }else {
            txnId = getIntent().getStringExtra("txnId");
            viewModel.fromTxnId = true;
            Consts.isCloseWebviewH5 = true;
            // When the extra is empty, a txnId in the data URI is saved to SPUtils. The value is
            // then always re-read from SPUtils, so a txnId saved by an earlier launch is used when
            // the URI has none; the default is "".
            if (TextUtils.isEmpty(txnId)){
                Uri data = getIntent().getData();
                if (data != null) {
                    txnId = data.getQueryParameter("txnId");
                    SPUtils.setParam(this, "txnId", txnId);
                }
                txnId = SPUtils.getParam(this, "txnId", "");
            }
            // Gives GlobalCache a context before the login check and the config request below use
            // the shared SDK state.
            if(GlobalCache.getInstance().mContext==null){
                GlobalCache.getInstance().mContext = GlobalCache.getApplicationContext(this);
            }

            // 未登录，跳转登录页面
            if (TextUtils.isEmpty(SPUtils.getParam(this, "ACCESS_TOKEN", ""))) {
                startLogin();
            } else { // 已登录
                loadConfig(txnId);
            }

            viewModel.attach(this);

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_check_payment;
    }

    @Override
    public void initData(Bundle bundle) {
        // Binds the views and builds the adapter. initView and the callbacks write into these
        // fields.
        appIcon = findViewById(R.id.iv_app);
        appNameView = findViewById(R.id.tv_app_name);
        currencyAmountView = findViewById(R.id.tv_currency_amount);
        descriptionView = findViewById(R.id.tv_des);
        recyclerView = findViewById(R.id.rv_payemnt);
        initRecyclerView();
    }

    @Override
    public String getPageTitle() {
        return "";
    }

    @Override
    public BaseViewModel createViewModel() {
        viewModel = new CheckPaymentViewModel();
        return viewModel;
    }

    @Override
    public void setLoading(boolean loading) {

    }

    @Override
    public void setDialogVisible(boolean dialogVisible) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 666 reloads the config for the current txnId. Code 777 passes RESULT_OK on and
        // closes this page, but only when that result came back OK; any other code is ignored.
        if (requestCode==666){
            shouldRefresh = true;
            loadConfig(txnId);
        }else if (requestCode==777){
            if(resultCode== RESULT_OK){
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Before the default back handling finishes the page, exitPayment opens cpFrontPage in the
        // txnId flow, or sets RESULT_OK in the local flow.
        exitPayment();
        super.onBackPressed();
    }

    /**
     * Shows the waiting dialog, then posts the token, system language and txnId to the load-config
     * endpoint. Each callback path dismisses the dialog; a failure shows the network error.
     */
    public final void loadConfig(String txnId) {
        viewModel.showWaitingDialog(this);
        ObjectCallBack<LoadConfigRsp> callBack = new ObjectCallBack<LoadConfigRsp>() {
            @Override
            public void onFailure(Call call, int code, String message) {
                viewModel.dismissWaitingDialog();
                viewModel.showNetworkError(CheckPaymentActivity.this);
            }

            @Override
            public void onResponse(Call call, LoadConfigRsp response) {
                LoadConfigRsp rsp = response;
                viewModel.dismissWaitingDialog();
                if (rsp!=null){
                    // Only "200" fills the page and ObjectCallBack.RESULT_LOGIN_CODE restarts login. Any other code, or a
                    // null response, just dismisses loading.
                    if (rsp.code.equals(String.valueOf(200))){
                        // On success, server values replace rechargeAmount, countryCode, currency
                        // and cpFrontPage, and orderId becomes the txnId. raisePayment and
                        // exitPayment read these later.
                        rechargeAmount = rsp.loadConfigData.amount;
                        orderId = txnId;
                        countryCode = rsp.loadConfigData.countryCode;
                        currency = rsp.loadConfigData.currency;
                        cpFrontPage = rsp.loadConfigData.cpFrontPage;
                        appName =CurrencyUtil.getAppName(CheckPaymentActivity.this);
                        Drawable icon = null;
                        String packageName = CheckPaymentActivity.this.getPackageName();
                        try {
                            PackageManager packageManager = CheckPaymentActivity.this.getPackageManager();
                            icon = packageManager.getApplicationInfo(packageName, 0).loadIcon(packageManager);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (icon!=null){
                            appIcon.setImageDrawable(icon);
                        }
                        appNameView.setText(appName);
                        // Joins the amount and currency with no separator: "10.50" and "USD" give
                        // "10.50USD". The password dialog and the order description both use this
                        // text.
                        amountWithCurrency = rechargeAmount+currency;
                        currencyAmountView.setText(rechargeAmount + currency);
                        String des = String.format(getResources().getString(R.string.aha_order_des), amountWithCurrency, orderId);
                        descriptionView.setText(des);
                        // The method list is requested only after the config succeeds, because it
                        // needs the countryCode and currency just received.
                        loadPaymethodList(CheckPaymentActivity.this,countryCode,currency);
                    }else if (rsp.code.equals(ObjectCallBack.RESULT_LOGIN_CODE)){
                        startLogin();
                    }
                }
            }
        };
        AccountRequest.LoadConfigRequest request = new AccountRequest.LoadConfigRequest();
        // The token is "" when the user has no stored login, and the server's reply code then
        // decides whether login restarts.
        request.token = SPUtils.getParam(this, "ACCESS_TOKEN", "");
        request.language = CommonUtils.getSysLanguage(this);
        request.txnId = txnId;
        NetClient.secureProtocolRequestPost(PayUtil.toJson(request), ApiConsts.URL_LOAD_CONFIG, callBack);
    }

    public final void exitPayment() {
        // In txnId mode the page opens cpFrontPage with ACTION_VIEW and then finishes. If parsing
        // or starting the activity throws, for example ActivityNotFoundException, the error is
        // logged and finish is skipped here.
        if(viewModel.fromTxnId){
            try {
                PaySDKLogUtil.logD("","跳转skip--");
                String url = cpFrontPage;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                startActivity(intent);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            // In local mode the caller gets RESULT_OK with no data, whatever the payment state.
            setResult(RESULT_OK);
            finish();
        }
    }

    public final void startLogin() {
        // Auth-code login hands control to the listener stored on AccountInfoManager; if none is
        // set, nothing happens. A "200" result reloads the config. Any other code goes through
        // onBackPressed, and so through exitPayment.
        if (GlobalCache.getInstance().isAuthCodeLogin ){
            GetAuthCodeInfoListener authCodeInfoListener = AccountInfoManager.getAuthCodeInfoListener;
            if (authCodeInfoListener !=null) {
                authCodeInfoListener.skipThridLogin(new AuthcodeLoginResultListener() {
                    @Override
                    public void authResult(AuthCodeRsp data) {
                        if (data.code.equals(String.valueOf(200))){
                            shouldRefresh = true;
                            loadConfig(txnId);
                        }else {
                            onBackPressed();
                        }
                    }
                });
            }
        }else {
            // Other logins record where the login came from in Consts and SPUtils, open the login
            // screen and finish this page. The flow comes back only through a new launch.
            Consts.loginFromBalance = true;
            SPUtils.setParam(this, "sp_key_from_where_to_login", "aries_check_payment");
            BannerUtils.startLoginActivity(this);
            finish();
        }
    }
    public final void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // AUTH_TO_BIND rows show only the button. Other rows show walletName plus the first
        // non-empty value among cardNo, phone, email and cnic: walletName "W" with no cardNo and
        // phone "0300" shows "W 0300". The icon loads only when iconUrl is non-empty.
        adapter = new SimpleListAdapter<>(R.layout.item_payment, (position,holder,data)->{
            LinearLayout ll_payment = (LinearLayout) holder.findView(R.id.ll_payment);
            TextView button = (TextView) holder.findView(R.id.btn_payment);
            if (data.authType.equals("AUTH_TO_BIND")) {
                button.setVisibility(View.VISIBLE);
                ll_payment.setVisibility(View.GONE);
            }else {
                button.setVisibility(View.GONE);
                ll_payment.setVisibility(View.VISIBLE);
                String content = "";
                if (!TextUtils.isEmpty(data.cardNo)){
                    content = data.cardNo;
                }else if (!TextUtils.isEmpty(data.phone)){
                    content = data.phone;
                }else if (!TextUtils.isEmpty(data.email)){
                    content = data.email;
                }else if (!TextUtils.isEmpty(data.cnic)){
                    content = data.cnic;
                }
                String tagContent = data.walletName + " " + content;
                ((TextView) holder.findView(R.id.tv_paymethod_id)).setText(tagContent);
                ImageView iconView = (ImageView) holder.findView(R.id.iv_payment);
                if (!TextUtils.isEmpty(data.iconUrl)){
                    CommonUtils.loadImage(iconView,data.iconUrl);
                }
            }
            // Every row, the bind row included, goes through requestAccountInfo before any payment
            // step.
            holder.itemView.setOnClickListener(view -> {
                requestAccountInfo(data,view);
            });
        });
        recyclerView.setAdapter(adapter);
    }
    /**
     * Appends a synthetic AUTH_TO_BIND entry with infoSubjectId 0, creating the list when the
     * server sent none. This way the bind button is the last row even when there are no methods.
     */
    public static void addBindItem(CheckPaymentActivity activity, CheckPaymentRsp rsp) {
        CheckPaymentRsp.ListDTO item = new CheckPaymentRsp.ListDTO();
        item.authType = "AUTH_TO_BIND";
        item.infoSubjectId = 0;
        if(rsp.list==null){
            rsp.list = new ArrayList<>();
        }
        rsp.list.add(item);
        activity.adapter.setItems(rsp.list, false);
    }
    /**
     * Maps the raised request onto an OrderEntity: orderNum comes from orderId and cpOrderNum from
     * memo. Both hold orderId in each raisePayment branch.
     */
    public static void createOrder(CheckPaymentActivity activity, AccountRequest.PaymentRequest item) {
        OrderEntity orderEntity = new OrderEntity();
        orderEntity.orderNum = item.orderId;
        orderEntity.cpOrderNum = item.memo;
        activity.viewModel.startPayment(activity, orderEntity, new CheckPaymentChannelListener(activity));

    }

    /**
     * Posts the stored access token with the country and currency. CheckPaymentCallBack receives
     * the activity to fill its list.
     */
    public static void loadPaymethodList(CheckPaymentActivity context, String countryCode,String currency) {
        AccountRequest.PaymethodRequest request = new AccountRequest.PaymethodRequest();
        request.accessToken = SPUtils.getParam(context, "ACCESS_TOKEN", "");
        request.countryCode = countryCode;
        request.currencyCode = currency;
        NetClient.secureProtocolRequestPost(PayUtil.toJson(request), ApiConsts.URL_PAYMETHODLIST, new CheckPaymentCallBack(context));
    }
    private void requestAccountInfo(CheckPaymentRsp.ListDTO item,View v) {
        // Drops rapid repeat taps before a waiting dialog and a second account-info request can
        // start.
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        viewModel.showWaitingDialog(this);
        AccountRequest.AccountInfoRequest request = new AccountRequest.AccountInfoRequest();
        request.accessToken = SPUtils.getParam(this, "ACCESS_TOKEN", "");
        // The tapped item travels with CheckPaymentLoginCallBack, so the item's later handling
        // happens after the account info arrives.
        NetClient.secureProtocolRequestPost(PayUtil.toJson(request), ApiConsts.URL_ACCOUNT_INFO, new CheckPaymentLoginCallBack(this,item));
    }
    /**
     * infoSubjectId is unboxed to int in both branches, so it must be non-null; the synthetic bind
     * item sets it to 0.
     */
    public final void raisePayment(String authType,Integer infoSubjectId){
        if (!viewModel.fromTxnId){
            int subjectId = infoSubjectId;
            AccountRequest.PaymentRequest paymentRequest = new AccountRequest.PaymentRequest();
            paymentRequest.orderId = orderId;
            paymentRequest.walletAmount = rechargeAmount;
            paymentRequest.memo = orderId;
            paymentRequest.countryCode = countryCode;
            // Bind requests leave out authType, infoSubjectId and password, so the server gets
            // only the order and account data.
            if (!authType.equals("AUTH_TO_BIND")) {
                paymentRequest.authType = authType;
                paymentRequest.infoSubjectId = String.valueOf(subjectId);
                paymentRequest.password = password;
            }
            paymentRequest.walletCurrency = GlobalCache.getInstance().virtualCurrency;
            paymentRequest.cpFrontPage = "tpay://" + getPackageName() + "/payresult";
            paymentRequest.accessToken = SPUtils.getParam(this, "ACCESS_TOKEN", "");
            paymentRequest.orderDescription = "orderDescription";
            String requestString = PayUtil.toJson(paymentRequest);
            NetClient.secureProtocolRequestPost(requestString, ApiConsts.URL_PAYMENT_RAISE, new PaymentCallBack(this, paymentRequest));
        }else {
            int subjectId = infoSubjectId;
            // Only this branch shows the waiting dialog before posting.
            viewModel.showWaitingDialog(this);
            AccountRequest.PaymentRequest paymentRequest = new AccountRequest.PaymentRequest();
            paymentRequest.amount = String.valueOf(rechargeAmount);
            paymentRequest.currency = currency;
            paymentRequest.memo = orderId;
            paymentRequest.countryCode = countryCode;
            // In this mode orderId was set to the txnId by loadConfig, so memo and txnId carry the
            // same value.
            paymentRequest.txnId = orderId;
            if (!authType.equals("AUTH_TO_BIND")) {
                paymentRequest.authType = authType;
                paymentRequest.infoSubjectId = String.valueOf(subjectId);
                paymentRequest.password = password;
            }

            // Unlike the local branch, this uses the cpFrontPage from the server config and adds
            // clientType and language.
            paymentRequest.cpFrontPage = cpFrontPage;
            paymentRequest.clientType = "SDK";
            paymentRequest.accessToken = SPUtils.getParam(this, "ACCESS_TOKEN", "");
            paymentRequest.orderDescription = "orderDescription";
            paymentRequest.language = CommonUtils.getSysLanguage(this);
            String requestString = PayUtil.toJson(paymentRequest);
            NetClient.secureProtocolRequestPost(requestString, ApiConsts.URL_PERSONALPAYMENT_RAISE, new PersonalPaymentCallBack(this, paymentRequest));
        }
    }
}
