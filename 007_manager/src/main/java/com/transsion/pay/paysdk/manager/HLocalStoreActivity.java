/*
 * Shows the payment choices for the pay request passed in the intent and starts the chosen
 * payment. It uses one of two layouts. A virtual-currency screen converts the amount and offers an
 * SMS button and an app-payment button. A dialog-sized list groups provider rows under SMS and
 * online titles. Clicking a provider reports select/start statistics under one sequence number,
 * stores the provider code on the shared StartPayEntity and calls payWithSp, which dispatches on
 * payMode. Closing or Back either opens a cancel-reason dialog or reports PAY_CANCEL through the
 * GlobalCache callback, depending on the static cancelDialogEnabled flag. The provider list and
 * its count are saved across recreation, so loadSpInfos can skip reloading.
 */
package com.transsion.pay.paysdk.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.transsion.pay.paysdk.R;
import com.transsion.pay.paysdk.manager.entity.ConvertPriceInfo;
import com.transsion.pay.paysdk.manager.entity.CurrencyConvertResultEntity;
import com.transsion.pay.paysdk.manager.entity.OrderEntity;
import com.transsion.pay.paysdk.manager.entity.PaynicornSpInfo;
import com.transsion.pay.paysdk.manager.entity.PriceEntity;
import com.transsion.pay.paysdk.manager.entity.StartPayEntity;
import com.transsion.pay.paysdk.manager.entity.SupportPayInfoEntity;
import com.transsion.pay.paysdk.manager.inter.CurrencyConvertCallBack;
import com.transsion.pay.paysdk.manager.inter.RequestDataCallBack;
import com.transsion.pay.paysdk.manager.net.ReasonListRsp;
import com.transsion.pay.paysdk.manager.net.okhttp.GoogleDns;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.statistics.PaySDKStatistics;
import com.transsion.pay.paysdk.manager.statistics.PaySDKStatisticsEntity;
import com.transsion.pay.paysdk.manager.statistics.StatisticsEntity;
import com.transsion.pay.paysdk.manager.utils.Consts;
import com.transsion.pay.paysdk.manager.utils.DeepLinkUtils;
import com.transsion.pay.paysdk.manager.utils.MyLengthFilter;
import com.transsion.pay.paysdk.manager.utils.OrderQueryUtils;
import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;
import com.transsion.pay.paysdk.manager.view.CheckListItemView;
import com.transsion.pay.paysdk.manager.view.CustomDialog;
import com.transsion.pay.paysdk.manager.view.HShopPayItem;
import com.transsion.pay.paysdk.manager.view.NewShopPayItem;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HLocalStoreActivity extends Activity implements View.OnClickListener {

    /**
     * Static, so one setting covers every instance; setCancelDialogEnabled changes it, and the
     * close view, the close icon and Back read it to choose between the reason dialog and an
     * immediate PAY_CANCEL.
     */
    private static boolean cancelDialogEnabled = true;
    private TextView priceText;
    private LinearLayout shopListLayout;
    private LinearLayout smsShopLayout;
    /**
     * Provider list shown on screen; filled by loadSpInfos or by the conversion callback, and
     * replaced wholesale by restoreSavedState.
     */
    private ArrayList<PaynicornSpInfo> spInfos = new ArrayList<>();
    /**
     * Size of spInfos when it was last loaded; loadSpInfos compares it with the current size to
     * decide whether a restored list can be reused.
     */
    private int spInfoCount = 0;
    private TextView hintsText;
    private ImageView appIconView;
    private TextView appNameView;
    private TextView onlineTitle;
    private TextView smsTitle;
    private View closeView;

    private Dialog cancelDialog;
    /**
     * Set on every showCancelDialog call; the submit handler reports the milliseconds since this
     * moment as the time spent choosing.
     */
    private long cancelDialogShownTime;

    private ImageView closeButton;

    private ImageView appIconImage;
    private TextView appNameText;
    private TextView orderNumberText;
    private TextView descText;

    private TextView currencyValueText;
    private TextView currencyDesText;
    private Button paySmsButton;

    private TextView ahaValueText;
    private TextView ahaDesText;
    private Button payAhaButton;
    private LinearLayout currencyLayout;

    /**
     * Amount rounded to two decimals, kept as text; the app-payment button parses it back into
     * startPayEntity.amount because the conversion callback overwrites that field.
     */
    private String amountText;
    /**
     * Original currency, restored onto startPayEntity by the app-payment button after the
     * conversion callback has replaced it with the converted currency.
     */
    private String currencyCode;
    StartPayEntity startPayEntity;
    StatisticsEntity statisticsEntity;
    private LinearLayout ahaLayout;
    private ContentObserver contentObserver;

    /**
     * Incremented after each local-show report, so the reported index is 0 on the first onResume,
     * 1 on the next, and so on.
     */
    private int localShowCount;
    /**
     * Set true in refreshVirtualUi when any provider is SMS; no shown code sets it back to false.
     */
    private boolean supportSms = false;

    /**
     * Read from the KEY_ENYPERMISSION extra; when true, initVirtualViews hides the app-payment
     * section.
     */
    private boolean enyPermission = false;

    /**
     * Builds an explicit intent whose "mode", "startPayEntity" and "statisticsEntity" extras
     * onCreate reads back, then starts it from the caller's activity.
     */
    public static void start(Activity activity, int payMode, StartPayEntity payEntity, StatisticsEntity statisticsEntity) {
        Intent intent = new Intent(activity, HLocalStoreActivity.class);
        intent.putExtra("mode", payMode);
        intent.putExtra("startPayEntity", payEntity);
        intent.putExtra("statisticsEntity", statisticsEntity);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds the static default reason list before any close path can need it; it returns at
        // once if the list already exists.
        loadDefaultCancelReasons(this);
        GoogleDns.getNetDnsList();

        // With no account support and a data URI on the intent, the screen only checks the order
        // stored in GlobalCache; no layout is inflated, and each queryOrder outcome finishes the
        // activity.
        if (!Consts.isSupportAccount && getIntent().getData() != null) {
            OrderEntity orderEntity = new OrderEntity();
            orderEntity.orderNum = GlobalCache.getInstance().orderNum;
            orderEntity.payMode = GlobalCache.getInstance().payMode;
            queryOrder(false, orderEntity);
            return;
        }

        Intent intent = getIntent();
        if (intent != null) {
            // The "mode" and "KEY_SMS_RESULT" extras are read but their values are discarded.
            intent.getIntExtra("mode", 0);
            startPayEntity = intent.getParcelableExtra("startPayEntity");
            statisticsEntity = intent.getParcelableExtra("statisticsEntity");
            enyPermission = intent.getBooleanExtra("KEY_ENYPERMISSION", false);
            intent.getIntExtra("KEY_SMS_RESULT", -1);
        }
        // Every later step reads startPayEntity, so without it the screen closes.
        if (startPayEntity == null) {
            finish();
            return;
        }
        // isVirtualCurrency picks the layout and the setup path; onConfigurationChanged makes the
        // same choice.
        if (startPayEntity.isVirtualCurrency) {
            setupVirtualCurrency(savedInstanceState);
        } else {
            setupLocalLayout(savedInstanceState);
        }
    }

    //设置计费类型布局
    private void setupVirtualCurrency(Bundle savedInstanceState) {
        // Order matters: views must exist before loadVirtualAmount, whose asynchronous conversion
        // ends in refreshVirtualUi writing to them.
        initVirtualViews();
        restoreSavedState(savedInstanceState);
        loadVirtualAmount(); // will refresh views later
    }

    //设置本地布局
    private void setupLocalLayout(Bundle savedInstanceState) {
        // Must run before setContentView in initLocalViews, because Android rejects window
        // features requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initLocalViews();
        restoreSavedState(savedInstanceState);
        // The list is loaded (or a restored one accepted) before populateShopList reads it.
        loadSpInfos();
        setupCloseListener();
        populateShopList();
    }

    private void initVirtualViews() {
        // The theme is set before setContentView so the layout inflates with it.
        setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        setContentView(R.layout.paysdk_layout_h_aha_local_store);

        closeButton = findViewById(R.id.iv_close);
        appIconImage = findViewById(R.id.iv_app);
        appNameText = findViewById(R.id.tv_app_name);
        orderNumberText = findViewById(R.id.tv_order_number);
        descText = findViewById(R.id.tv_des);
        currencyValueText = findViewById(R.id.tv_currency_value);
        currencyDesText = findViewById(R.id.tv_currency_des);
        paySmsButton = findViewById(R.id.btn_pay_sms);
        ahaValueText = findViewById(R.id.tv_aha_value);
        ahaDesText = findViewById(R.id.tv_aha_des);
        payAhaButton = findViewById(R.id.btn_pay_aha);
        payAhaButton = findViewById(R.id.btn_pay_aha);
        currencyLayout = findViewById(R.id.ll_currency);
        ahaLayout = findViewById(R.id.ll_aha);
        // The app-payment section appears only when a target app package is known and the
        // KEY_ENYPERMISSION extra was false.
        if (!TextUtils.isEmpty(DeepLinkUtils.apkPackage) && !enyPermission) {
            ahaLayout.setVisibility(View.VISIBLE);
        } else {
            ahaLayout.setVisibility(View.GONE);
        }

        // All three views share the activity's onClick, which dispatches on view id.
        closeButton.setOnClickListener(this);
        paySmsButton.setOnClickListener(this);
        payAhaButton.setOnClickListener(this);
    }

    private void initLocalViews() {
        setTheme(R.style.select_pay_theme);
        setContentView(R.layout.paysdk_layout_h_local_store);

        closeView = findViewById(R.id.close);
        priceText = (TextView) findViewById(R.id.paysdkPrice);
        shopListLayout = (LinearLayout) findViewById(R.id.paysdkShopList);

        hintsText = (TextView) findViewById(R.id.paymenthints);
        appIconView = (ImageView) findViewById(R.id.app_icon);
        appNameView = (TextView) findViewById(R.id.app_name);
        onlineTitle = (TextView) findViewById(R.id.online_title);
        smsTitle = (TextView) findViewById(R.id.sms_title);
        smsShopLayout = (LinearLayout) findViewById(R.id.paysdkSmsShopList);
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The window takes 80% of the width in landscape and 90% in portrait, and 90% of the
        // height; for 1080x2340 that gives 972x2106.
        params.width = (int) (outMetrics.widthPixels * (outMetrics.widthPixels > outMetrics.heightPixels ? 0.8 : 0.9));
        params.height = (int) (outMetrics.heightPixels * 0.9);
        getWindow().setAttributes(params);
        // Touching outside the window does not close the screen, so closing goes through the close
        // view or Back, which report the cancel.
        setFinishOnTouchOutside(false);
    }

    private void restoreSavedState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The restored list replaces the field and its saved count comes with it; loadSpInfos
            // compares the two to decide whether to reload.
            spInfos = savedInstanceState.getParcelableArrayList("paynicornSpInfos");
            spInfoCount = savedInstanceState.getInt("finalSize");
        }
    }

    private void setupCloseListener() {
        // Reports cancel status 0 only when a payment entity exists, then shows the reason dialog
        // or sends PAY_CANCEL and finishes, depending on cancelDialogEnabled.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭页面
                if (startPayEntity != null) {
                    reportCancelPay(0);
                }
                if (cancelDialogEnabled) {
                    showCancelDialog();
                } else {
                    if (GlobalCache.getInstance().startPayCallBack != null) {
                        GlobalCache.getInstance().startPayCallBack.payFail(Consts.PAY_CANCEL, buildOrderEntity(startPayEntity, statisticsEntity));
                    }
                    finish();
                }
            }
        });
    }

    /**
     * Fills in the price and app info, then builds the rows. With a target app package and type
     * other than 1, only SMS providers become rows, plus one app-payment row for the first non-SMS
     * provider. Otherwise every provider becomes an HShopPayItem. isGroupShow holds the group of
     * the previous provider so titles change only when the group changes; after the loop it
     * reflects only the last provider.
     */
    private void populateShopList() {
        //设置金额和商家信息
        if (startPayEntity == null) {
            return;
        }
        //格式化
        String priceString = NumberFormat.getInstance().format(startPayEntity.amount) + " " + startPayEntity.currency;
        priceText.setText(priceString);
        // Unformatted text for statistics, e.g. 1234.5 becomes "1234.5"; both captured values are
        // used by every row's click handler.
        String amount1 = startPayEntity.amount + "";
        String currency1 = startPayEntity.currency;

        String appName = PayUtil.getAppName(this);
        appNameView.setText(appName);
        hintsText.setText(getString(R.string.paysdk_pay_hint, priceString, appName));
        Drawable appIcon = PayUtil.getAppIcon(this);
        if (appIcon != null) {
            appIconView.setImageDrawable(appIcon);
        }

        // No providers: the error dialog finishes the screen and reports PAY_ERROR_NO_PAYMETHOD
        // when OK is pressed.
        if (spInfos == null || spInfos.isEmpty()) {
            showErrorDialog(this.getResources().getString(R.string.paysdk_no_payment_method), this, true);
            return;
        }
        boolean isShowAha = false;
        boolean isFirst = true;
        boolean isGroupShow = false;
        PaySDKLogUtil.logD("", "DeepLinkUtils.apkPackage:" + DeepLinkUtils.apkPackage);
        if (!TextUtils.isEmpty(DeepLinkUtils.apkPackage) && startPayEntity.type != 1) {
            for (final PaynicornSpInfo spInfo : spInfos) {
                boolean temp3 = spInfo.isSMS;
                if (isFirst) {
                    // The first provider always sets a title; later ones do so only when their SMS
                    // flag differs from the previous provider's.
                    updatePaymentTitle(temp3);
                    isGroupShow = temp3;
                    isFirst = false;
                } else {
                    if (isGroupShow != temp3) {
                        updatePaymentTitle(temp3);
                        isGroupShow = temp3;
                    }
                }
                if (temp3) {
                    NewShopPayItem itemView = new NewShopPayItem(this);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (startPayEntity == null) {
                                showErrorDialog(HLocalStoreActivity.this.getResources().getString(R.string.paysdk_no_payment_method), HLocalStoreActivity.this, true);
                                reportCancelPay(2);
                                return;
                            }
                            // One fresh sequence number ties together the select report, the start
                            // report and the pay call for this click.
                            int seqId = GlobalCache.increaseSeq();
                            reportSelectPay(amount1, currency1, spInfo, 1, seqId);
                            reportStartPay(amount1, currency1, spInfo, 1, seqId);
                            // Stored on the shared entity so buildOrderEntity includes the chosen
                            // provider in any later callback.
                            startPayEntity.netPaySp = spInfo.spCode;
                            payWithSp(HLocalStoreActivity.this, seqId, spInfo, startPayEntity, statisticsEntity, 1, GlobalCache.getInstance().startPayCallBack);
                        }
                    });
                    itemView.showAhaData(spInfo, false);
                    // With payMode 1 the SMS rows go into the main list; otherwise they go into
                    // the separate SMS list.
                    if (startPayEntity.payMode == 1) {
                        shopListLayout.addView(itemView);
                    } else {
                        smsShopLayout.addView(itemView);
                    }
                }

                // Only the first non-SMS provider produces a row, and its click opens the target
                // app instead of paying that provider.
                if (!temp3 && !isShowAha) {
                    isShowAha = true;
                    NewShopPayItem itemView = new NewShopPayItem(this);
                    itemView.setOnClickListener(new OpenAppClickListener(this, amount1, currency1));
                    itemView.showAhaData(spInfo, false);
                    shopListLayout.addView(itemView);
                }
            }
        } else {
            for (final PaynicornSpInfo spInfo : spInfos) {
                // This branch groups and places rows by isVas, but the click handler below picks
                // the pay mode by isSMS.
                boolean temp2 = spInfo.isVas();
                if (isFirst) {
                    updatePaymentTitle(temp2);
                    isGroupShow = temp2;
                    isFirst = false;
                } else {
                    if (isGroupShow != temp2) {
                        updatePaymentTitle(temp2);
                        isGroupShow = temp2;
                    }
                }
                HShopPayItem itemView = new HShopPayItem(this);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (startPayEntity == null) {
                            showErrorDialog(HLocalStoreActivity.this.getResources().getString(R.string.paysdk_no_payment_method), HLocalStoreActivity.this, true);
                            reportCancelPay(2);
                            return;
                        }
                        int seqId = GlobalCache.increaseSeq();
                        int payMode;
                        if (spInfo.isSMS) {
                            payMode = 1;
                            reportSelectPay(amount1, currency1, spInfo, 1, seqId);
                            reportStartPay(amount1, currency1, spInfo, 1, seqId);
                        } else {
                            payMode = 0;
                            reportSelectPay(amount1, currency1, spInfo, 0, seqId);
                            reportStartPay(amount1, currency1, spInfo, 0, seqId);
                        }
                        startPayEntity.netPaySp = spInfo.spCode;
                        payWithSp(HLocalStoreActivity.this, seqId, spInfo, startPayEntity, statisticsEntity, payMode, GlobalCache.getInstance().startPayCallBack);
                    }
                });
                itemView.showData(spInfo);
                // VAS rows follow the same payMode-based placement as SMS rows above; every other
                // row goes into the main list.
                if (temp2) {
                    if (startPayEntity.payMode == 1) {
                        shopListLayout.addView(itemView);
                    } else {
                        smsShopLayout.addView(itemView);
                    }
                } else {
                    shopListLayout.addView(itemView);
                }
            }
        }

        //没有短信支付方式时直接跳转到应用支付
        if (!isGroupShow && !TextUtils.isEmpty(DeepLinkUtils.apkPackage)) {
            DeepLinkUtils.openApp(this, false, new DeepLinkUtils.OpenAppListener() {
                @Override
                public void openApp() {
                    try {
                        if (startPayEntity == null) {
                            showErrorDialog(HLocalStoreActivity.this.getResources().getString(R.string.paysdk_no_payment_method), HLocalStoreActivity.this, true);
                            reportCancelPay(2);
                            return;
                        }
                        int seqId = GlobalCache.increaseSeq();
                        reportSelectPay(amount1, currency1, null, 0, seqId);
                        reportStartPay(amount1, currency1, null, 0, seqId);
                        int payMode = 0;
                        payWithSp(HLocalStoreActivity.this, seqId, null, startPayEntity, statisticsEntity, payMode, GlobalCache.getInstance().startPayCallBack);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any failure while starting the app payment falls back to dplinkUpdate
                        // with DeepLinkUtils.updateDpUrl.
                        DeepLinkUtils.dplinkUpdate(HLocalStoreActivity.this, DeepLinkUtils.updateDpUrl, false);
                    }
                }
            });
        }
    }

    /**
     * Returns immediately whenever a target app package is set, so titles change only in plain
     * list mode. With payMode 1 both groups write onlineTitle, and the later group change wins.
     */
    private void updatePaymentTitle(boolean shouldShowSms) {
        if (!TextUtils.isEmpty(DeepLinkUtils.apkPackage)) {
            return;
        }
        if (shouldShowSms) {
            if (startPayEntity.payMode == 1) {
                onlineTitle.setText("SMS");
            } else {
                smsTitle.setText("SMS");
            }
        } else {
            onlineTitle.setText(R.string.paysdk_payment_online);
        }
    }

    //开始支付
    final void reportStartPay(String amount, String currency, PaynicornSpInfo spInfo, int payMode, int seqId) {
        try {
            PaySDKStatisticsEntity.StartPayEntity entity = new PaySDKStatisticsEntity.StartPayEntity();
            entity.orderNum = statisticsEntity.orderNum;
            entity.cporderNum = startPayEntity.orderNum;
            entity.paymode = String.valueOf(payMode);
            entity.cp = statisticsEntity.cpid;
            entity.appkey = statisticsEntity.apikey;
            // A null provider (app payment) or a null code is reported as an empty PayMethod.
            entity.PayMethod = spInfo != null && spInfo.spCode != null ? spInfo.spCode : "";
            entity.amt = amount;
            entity.cur = currency;
            entity.ap_id = statisticsEntity.appid;
            entity.custid = statisticsEntity.custid;
            entity.country = startPayEntity.countryCode;
            entity.mccmnc = PayUtil.getSimOperator(GlobalCache.getInstance().mContext);
            entity.seq = seqId;
            PaySDKStatistics.getInstance().paySDKStartPay(entity);
        } catch (Exception e) {

        }

    }

    //选择支付按钮点击
    final void reportSelectPay(String amount, String currency, PaynicornSpInfo spInfo, int payMode, int seqId) {
        try {
            PaySDKStatisticsEntity.CheckPayEntity entity = new PaySDKStatisticsEntity.CheckPayEntity();
            entity.orderNum = statisticsEntity.orderNum;
            entity.cporderNum = startPayEntity.orderNum;
            entity.paymode = String.valueOf(payMode);
            entity.cp = statisticsEntity.cpid;
            entity.appkey = statisticsEntity.apikey;
            entity.PayMethod = spInfo != null && spInfo.spCode != null ? spInfo.spCode : "";
            entity.amt = amount;
            entity.cur = currency;
            entity.ap_id = statisticsEntity.appid;
            entity.custid = statisticsEntity.custid;
            entity.country = startPayEntity.countryCode;
            entity.mccmnc = PayUtil.getSimOperator(GlobalCache.getInstance().mContext);
            entity.seq = seqId;
            entity.subType = startPayEntity.type;
            PaySDKStatistics.getInstance().paySDKSelectPay(entity);
        } catch (Exception e) {

        }
    }

    /*
     * 用户取消支付事件
     * @status：0 用户点击关闭按钮；1 用户点击了物理键返回；2 接入方未传入任何支付方式退出；
     */
    private void reportCancelPay(int status) {
        try {
            PaySDKStatisticsEntity.CancelPayEntity entity = new PaySDKStatisticsEntity.CancelPayEntity();
            entity.orderNum = statisticsEntity.orderNum;
            entity.cporderNum = startPayEntity.orderNum;
            entity.cp = statisticsEntity.cpid;
            entity.appkey = statisticsEntity.apikey;
            entity.amt = statisticsEntity.statisticsAmount;
            entity.cur = startPayEntity.currency;
            entity.ap_id = statisticsEntity.appid;
            entity.custid = statisticsEntity.custid;
            entity.country = startPayEntity.countryCode;
            entity.mccmnc = PayUtil.getSimOperator(GlobalCache.getInstance().mContext);
            entity.paymode = String.valueOf(startPayEntity.payMode);
            entity.status = status;
            entity.subType = startPayEntity.type;
            PaySDKStatistics.getInstance().paySDKCancelPay(entity);
        } catch (Exception e) {

        }
    }

    //取消支付的原因
    private void reportCancelReason(int status, String otherReason, long time) {
        try {
            PaySDKStatisticsEntity.CancelReasonEntity entity = new PaySDKStatisticsEntity.CancelReasonEntity();
            entity.orderNum = statisticsEntity.orderNum;
            entity.cporderNum = startPayEntity.orderNum;
            entity.cp = statisticsEntity.cpid;
            entity.appkey = statisticsEntity.apikey;
            entity.amt = statisticsEntity.statisticsAmount;
            entity.cur = startPayEntity.currency;
            entity.ap_id = statisticsEntity.appid;
            entity.custid = statisticsEntity.custid;
            entity.country = startPayEntity.countryCode;
            entity.mccmnc = PayUtil.getSimOperator(GlobalCache.getInstance().mContext);
            entity.paymode = String.valueOf(startPayEntity.payMode);
            entity.status = status;
            entity.reason = otherReason;
            entity.past = time;
            entity.subType = startPayEntity.type;
            PaySDKStatistics.getInstance().paySDKCancelReason(entity);
        } catch (Exception e) {

        }
    }

    //支付方式显示
    private void reportLocalShow(int payNumber) {
        try {
            PaySDKStatisticsEntity.StartPayShowEntity entity = new PaySDKStatisticsEntity.StartPayShowEntity();
            entity.orderNum = statisticsEntity.orderNum;
            entity.cporderNum = startPayEntity.orderNum;
            entity.cp = statisticsEntity.cpid;
            entity.appkey = statisticsEntity.apikey;
            entity.amt = statisticsEntity.statisticsAmount;
            entity.cur = startPayEntity.currency;
            entity.ap_id = statisticsEntity.appid;
            entity.custid = statisticsEntity.custid;
            entity.country = startPayEntity.countryCode;
            entity.paymode = String.valueOf(startPayEntity.payMode);
            entity.mccmnc = PayUtil.getSimOperator(GlobalCache.getInstance().mContext);
            entity.num = payNumber;
            entity.index = localShowCount++;
            entity.subType = startPayEntity.type;
            PaySDKStatistics.getInstance().paySDKPayLocalShow(entity);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, e.g. when returning from a pay screen, so one visit can produce
        // several show reports with increasing index.
        reportLocalShow(spInfos == null ? 0 : spInfos.size());
    }

    /**
     * Skips reloading when a non-empty restored list still has its saved size. Otherwise it
     * fetches the providers for the current entity, sorts them and records the new size.
     */
    private void loadSpInfos() {
        if (startPayEntity == null) {
            return;
        }
        if (spInfos.size() > 0 && spInfos.size() == spInfoCount) {
            return;
        }
        spInfos.clear();
        spInfos.addAll(PaySDKManager.getsInstance().getAllSPinfos(startPayEntity));
        Collections.sort(spInfos, new Comparator<PaynicornSpInfo>() {
            @Override
            public int compare(PaynicornSpInfo o1, PaynicornSpInfo o2) {
                // Ranks VAS providers after non-VAS ones; two non-VAS providers compare equal, so
                // the stable sort keeps their order from the manager.
                if (o1.isVas()) {
                    return 1;
                }
                if (o2.isVas()) {
                    return -1;
                }
                return 0;
            }
        });
        spInfoCount = spInfos.size();
    }

    /**
     * Writes the amount, app and order texts, then shows the SMS section only if some provider is
     * SMS. With no SMS provider, no target app and a registered callback, it reports
     * INVAILD_PAY_MODE and finishes.
     */
    private void refreshVirtualUi() {
        ahaValueText.setText(amountText + " " + currencyCode);
        String appName = PayUtil.getAppName(this);
        appNameText.setText(appName);

        Drawable appIcon = PayUtil.getAppIcon(this);
        if (appIcon != null) {
            appIconImage.setImageDrawable(appIcon);
        }
        if (statisticsEntity != null) {
            String orderNumberDes = String.format(getResources().getString(R.string.aha_merchant_order_number), statisticsEntity.orderNum);
            orderNumberText.setText(orderNumberDes);
        }

        String des = String.format(getResources().getString(R.string.aha_select_payment_method), appName);
        descText.setText(des);

        String ahaDes = String.format(getResources().getString(R.string.aha_you_will_pay_finish_this_payment),
                amountText + " " + currencyCode);
        ahaDesText.setText(ahaDes);

        PaySDKLogUtil.logD("", "paynicornSpInfos:" + spInfos);
        if (spInfos != null) {
            PaySDKLogUtil.logD("", "paynicornSpInfos-size:" + spInfos.size());
        }
        if (spInfos == null || spInfos.isEmpty()) {
            currencyLayout.setVisibility(View.GONE);
        } else {
            // The section starts hidden in both branches and is shown only when the loop below
            // finds an SMS provider.
            currencyLayout.setVisibility(View.GONE);
            for (final PaynicornSpInfo spInfo : spInfos) {
                PaySDKLogUtil.logD("", "paynicornSpInfo.isSMS:" + spInfo.isSMS);
                if (spInfo.isSMS) {
                    supportSms = true;
                    currencyLayout.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }

        PaySDKLogUtil.logD("", "supportSms:" + supportSms);
        PaySDKLogUtil.logD("", "DeepLinkUtils.apkPackage:" + DeepLinkUtils.apkPackage);
        // Without a registered callback the screen stays open even when no payment method can be
        // offered.
        if (!supportSms && TextUtils.isEmpty(DeepLinkUtils.apkPackage) && GlobalCache.getInstance().startPayCallBack != null) {
            GlobalCache.getInstance().startPayCallBack.payFail(Consts.INVAILD_PAY_MODE, buildOrderEntity(startPayEntity, statisticsEntity));
            finish();
        }
    }

    /**
     * Rounds half-up to two decimals and prints as a double, e.g. 1.999 becomes "2.0";
     * convertPrices then reads amountText, so it must be set first.
     */
    private void loadVirtualAmount() {
        if (startPayEntity == null) {
            return;
        }
        amountText = Double.toString(new BigDecimal(startPayEntity.amount).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
        currencyCode = startPayEntity.currency;
        convertPrices();
    }

    private double convertedPrice;
    private String convertedCurrency;
    private double smsConvertedPrice;

    /**
     * Asks the manager to convert one price (product id "0") and handles the result in an
     * asynchronous callback. On a non-empty result the callback picks an SMS price, rewrites
     * startPayEntity for SMS and reloads the providers. refreshVirtualUi runs in every case.
     */
    private void convertPrices() {
        List<ConvertPriceInfo> convertPriceInfos = new ArrayList<>();
        ConvertPriceInfo convertPriceInfo = new ConvertPriceInfo();
        convertPriceInfo.productId = "0";
        // The amount text divided by 100 is used as the USD price, e.g. "250.0" gives 2.5.
        convertPriceInfo.usdPrice = Double.parseDouble(amountText) / 100;
        convertPriceInfos.add(convertPriceInfo);
        PaySDKManager.getsInstance().convertUsdToLocal(this, convertPriceInfos, new CurrencyConvertCallBack() {
            @Override
            public void convertResult(List<CurrencyConvertResultEntity> resultEntities) {
                if (resultEntities != null && resultEntities.size() > 0) {
                    convertedPrice = resultEntities.get(0).toPrice;
                    convertedCurrency = resultEntities.get(0).toCurrency;
                    double smsConvertPrice = 0;
                    List<SupportPayInfoEntity> supportPayInfoEntities = PaySDKManager.getsInstance().getSupportSmSPayEntities();
                    if (supportPayInfoEntities != null && supportPayInfoEntities.size() > 0) {
                        for (int i = 0; i < supportPayInfoEntities.size(); i++) {
                            List<PriceEntity> priceEntities = supportPayInfoEntities.get(i).priceEntities;
                            if (priceEntities != null && priceEntities.size() > 0) {
                                // Each price list is scanned from its end. The first price not
                                // above the converted amount is kept; if every price is above it,
                                // the price at index 0 is used. With prices [5,10,20], 12 gives 10
                                // and 3 gives 5. The result is carried across support entities.
                                for (int j = priceEntities.size() - 1; j >= 0; j--) {
                                    PriceEntity priceEntity = priceEntities.get(j);
                                    if (priceEntity == null) {
                                        continue;
                                    }
                                    //选择不超过转换后金额的价格，没有则取第一个价格
                                    if (convertedPrice - priceEntity.price < 0) {
                                        if (j == 0 && smsConvertPrice == 0) {
                                            smsConvertPrice = priceEntity.price;
                                        }
                                        continue;
                                    }
                                    if (smsConvertPrice == 0) {
                                        smsConvertPrice = priceEntity.price;
                                    } else if (convertedPrice - priceEntity.price < smsConvertPrice - priceEntity.price) {
                                        smsConvertPrice = priceEntity.price;
                                    } else {
                                        break;
                                    }

                                }
                            }
                        }
                    }
                    // If no support entity has prices, smsConvertPrice stays 0 and the SMS section
                    // shows "0.0" with the converted currency.
                    currencyValueText.setText(smsConvertPrice + " " + convertedCurrency);
                    String currencyDes = String.format(getResources().getString(R.string.aha_you_will_pay_finish_this_payment),
                            smsConvertPrice + " " + convertedCurrency);
                    currencyDesText.setText(currencyDes);
                    // The entity is rewritten to the converted currency, SMS mode and the chosen
                    // price before getAllSPinfos, so the reloaded list matches the SMS charge; the
                    // app button later restores currency and amount.
                    spInfos.clear();
                    startPayEntity.currency = convertedCurrency;
                    startPayEntity.payMode = 1;
                    startPayEntity.amount = smsConvertPrice;
                    smsConvertedPrice = smsConvertPrice;
                    spInfos.addAll(PaySDKManager.getsInstance().getAllSPinfos(startPayEntity));
                    Collections.sort(spInfos, new Comparator<PaynicornSpInfo>() {
                        @Override
                        public int compare(PaynicornSpInfo o1, PaynicornSpInfo o2) {
                            if (o1.isVas()) {
                                return 1;
                            }
                            if (o2.isVas()) {
                                return -1;
                            }
                            return 0;
                        }
                    });
                    spInfoCount = spInfos.size();
                }
                // Also runs for a null or empty result, in which case spInfos is still the list
                // left in place before the conversion was requested.
                refreshVirtualUi();
            }
        });
    }

    /**
     * Does nothing for a destroyed activity. The dialog cannot be cancelled, so only OK closes it,
     * and with isFinish set OK finishes the activity and reports PAY_ERROR_NO_PAYMETHOD.
     * Throwables from building or showing it are swallowed.
     */
    private void showErrorDialog(String message, final Activity activity, final boolean isFinish) {
        if (activity.isDestroyed()) {
            return;
        }
        try {
            new AlertDialog.Builder(activity, R.style.Theme_AppCompat_DayNight_Dialog_Alert)
                    .setCancelable(false).setMessage(message)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (isFinish) {
                                activity.finish();
                                if (GlobalCache.getInstance().startPayCallBack != null) {
                                    GlobalCache.getInstance().startPayCallBack.payFail(Consts.PAY_ERROR_NO_PAYMETHOD, buildOrderEntity(startPayEntity, statisticsEntity));
                                }
                            }
                        }
                    }).show();
        } catch (Throwable e) {

        }

    }

    /**
     * Accepts null arguments; any field whose source entity is null keeps the default of a new
     * OrderEntity.
     */
    private OrderEntity buildOrderEntity(StartPayEntity startPayEntity, StatisticsEntity statisticsEntity) {
        OrderEntity entity = new OrderEntity();
        if (statisticsEntity != null) {
            entity.orderNum = statisticsEntity.orderNum;
        }
        if (startPayEntity != null) {
            entity.cpOrderNum = startPayEntity.orderNum;
            entity.payMode = startPayEntity.payMode;
            entity.netPaySp = startPayEntity.netPaySp;
        }
        return entity;
    }

    /**
     * Static, so the default list is built once per process from the string array; a non-empty
     * custom list set through setCustomCancelReasons takes precedence in the dialog.
     */
    private static ArrayList<ReasonListRsp.ReasonInfo> defaultCancelReasons;
    private static ArrayList<ReasonListRsp.ReasonInfo> customCancelReasons;

    private static void loadDefaultCancelReasons(Context context) {
        if (defaultCancelReasons != null) {
            return;
        }
        defaultCancelReasons = new ArrayList<>();
        String[] texts = context.getResources().getStringArray(R.array.paysdk_payment_cancel);
        ReasonListRsp.ReasonInfo info;
        String reasonText;
        int i = 0;
        // Items are numbered 1, 2, 3… in array order, and the last item always gets 100 with
        // required input. For a four-item array the numbers are 1, 2, 3, 100; a one-item array
        // yields only 100.
        for (String text : texts) {
            reasonText = text;
            info = new ReasonListRsp.ReasonInfo();
            if (i == texts.length - 1) {
                info.reasonNo = 100;
                info.notNull = true;
                info.needInput = true;
            } else {
                info.reasonNo = i + 1;
                i++;
            }
            info.reasonTxt = reasonText;
            // Reason 3 also takes input but is not required, and it uses a local hint resource
            // that the adapter prefers over other hints.
            if (info.reasonNo == 3) {
                info.needInput = true;
                info.localIndex = R.string.paysdk_payment_cancel_nopayment_edit_hint;
            }
            defaultCancelReasons.add(info);
        }
    }

    /**
     * A null or empty list is ignored, so an earlier custom list, or the defaults, stay in effect.
     */
    public static void setCustomCancelReasons(ArrayList<ReasonListRsp.ReasonInfo> reasons) {
        if (reasons == null || reasons.isEmpty()) {
            return;
        }
        customCancelReasons = reasons;
    }

    public static void setCancelDialogEnabled(boolean enabled) {
        cancelDialogEnabled = enabled;
    }

    /**
     * The dialog is built once per activity and then reused, so its shuffled order stays the same
     * if it is shown again.
     */
    private void showCancelDialog() {
        cancelDialogShownTime = System.currentTimeMillis();
        if (cancelDialog == null) {
            final View view = View.inflate(this, R.layout.paysdk_dialog_cancel_reason, null);
            final Dialog dialog = new CustomDialog(this, view, 90, 90, Gravity.CENTER);
            final ListView listView = view.findViewById(R.id.list);
            ArrayList<ReasonListRsp.ReasonInfo> reasons = customCancelReasons;
            if (reasons == null) {
                reasons = defaultCancelReasons;
            }

            // Reasons other than 100 are shuffled, and reason 100 is kept at the end; e.g.
            // [1,2,3,100] may become [3,1,2,100].
            ArrayList<ReasonListRsp.ReasonInfo> shuffledReasons = new ArrayList<>();
            ArrayList<ReasonListRsp.ReasonInfo> fixedLastReasons = new ArrayList<>();
            for (ReasonListRsp.ReasonInfo info : reasons) {
                if (info.reasonNo != 100) {
                    shuffledReasons.add(info);
                } else {
                    fixedLastReasons.add(info);
                }
            }
            if (!shuffledReasons.isEmpty()) {
                Collections.shuffle(shuffledReasons);
                fixedLastReasons.addAll(0, shuffledReasons);
            }

            final CancelReasonAdapter adapter = new CancelReasonAdapter(fixedLastReasons);
            listView.setAdapter(adapter);
            // Every way the dialog closes (submit, cancel button, back) passes through here, so
            // each of them finishes the activity.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    listView.clearChoices();
                    finish();
                }
            });
            view.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A negative position means nothing is checked; a toast asks the user to
                    // choose and the dialog stays open.
                    int i = listView.getCheckedItemPosition();
                    if (i < 0) {
                        Toast.makeText(HLocalStoreActivity.this, com.transsion.pay.paysdk.manager.common.R.string.paysdk_payment_cancel_tip, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    ReasonListRsp.ReasonInfo reason = fixedLastReasons.get(i);
                    // Reasons marked notNull (the default reason 100) need typed text; the text
                    // comes from the adapter's single shared field.
                    if (reason.notNull && TextUtils.isEmpty(adapter.inputText)) {
                        Toast.makeText(HLocalStoreActivity.this, com.transsion.pay.paysdk.manager.common.R.string.paysdk_payment_cancel_empty_tip, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Dismissing also finishes the activity through the dismiss listener. The
                    // reason, typed text and elapsed time are then reported, followed by
                    // PAY_CANCEL.
                    dialog.dismiss();
                    finish();
                    reportCancelReason(reason.reasonNo, adapter.inputText,
                            System.currentTimeMillis() - cancelDialogShownTime);
                    if (GlobalCache.getInstance().startPayCallBack != null) {
                        GlobalCache.getInstance().startPayCallBack.payFail(Consts.PAY_CANCEL, buildOrderEntity(startPayEntity, statisticsEntity));
                    }
                }
            });

            view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cancel button closes the dialog, and with it the activity, and reports
                    // PAY_CANCEL without any reason statistics.
                    dialog.dismiss();
                    if (GlobalCache.getInstance().startPayCallBack != null) {
                        GlobalCache.getInstance().startPayCallBack.payFail(Consts.PAY_CANCEL, buildOrderEntity(startPayEntity, statisticsEntity));
                    }
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Fires when the dialog is cancelled, e.g. by Back; dismissing routes through
                    // the dismiss listener, which finishes the activity.
                    dialog.dismiss();
                    if (GlobalCache.getInstance().startPayCallBack != null) {
                        GlobalCache.getInstance().startPayCallBack.payFail(Consts.PAY_CANCEL, buildOrderEntity(startPayEntity, statisticsEntity));
                    }
                }
            });
            cancelDialog = dialog;
        }
        cancelDialog.show();
    }

    /**
     * isCheck is not used. Each outcome is forwarded to the host callback and the screen finishes;
     * onStartPay does nothing.
     */
    private void queryOrder(boolean isCheck, OrderEntity orderEntity) {
        OrderQueryUtils.getInstance().queryOrder(this, false, orderEntity, new RequestDataCallBack() {
            public void onStartPay(OrderEntity orderEntity) {

            }

            @Override
            public void payFail(int reason, OrderEntity orderEntity) {
                if (GlobalCache.getInstance().startPayCallBack != null) {
                    GlobalCache.getInstance().startPayCallBack.payFail(reason, orderEntity);
                }
                finish();
            }

            @Override
            public void sendSmsSuccess(OrderEntity orderEntity) {
                if (GlobalCache.getInstance().startPayCallBack != null) {
                    GlobalCache.getInstance().startPayCallBack.sendSmsSuccess(orderEntity);
                }
                finish();
            }

            @Override
            public void onPaying(OrderEntity orderEntity) {
                if (GlobalCache.getInstance().startPayCallBack != null) {
                    GlobalCache.getInstance().startPayCallBack.onPaying(orderEntity);
                }
                finish();
            }
        });
    }

    // 供同包的监听类调用私有方法
    static void callReportCancelPay(HLocalStoreActivity activity, int status) {
        activity.reportCancelPay(status);
    }

    static void callShowErrorDialog(HLocalStoreActivity activity, String message, Activity target, boolean isFinish) {
        activity.showErrorDialog(message, target, isFinish);
    }

    /**
     * Android calls this only for configuration changes the manifest declares as handled. The
     * views are rebuilt: virtual mode reruns the conversion and refreshes at once with the current
     * values, and local mode rebuilds the list, where loadSpInfos normally keeps the existing
     * providers.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (startPayEntity == null) {
            return;
        }
        if (startPayEntity.isVirtualCurrency) {
            initVirtualViews();
            convertPrices();
            refreshVirtualUi();
        } else {
            initLocalViews();
            loadSpInfos();
            setupCloseListener();
            populateShopList();
        }
    }

    /**
     * Saves both the list and its size; restoreSavedState and loadSpInfos rely on the pair
     * together.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("finalSize", spInfoCount);
        outState.putParcelableArrayList("paynicornSpInfos", spInfos);
    }

    /**
     * With the dialog enabled, Back reports no cancel-pay event; otherwise the activity closes,
     * cancel status 1 is reported, and PAY_CANCEL is sent.
     */
    @Override
    public void onBackPressed() {
        //返回键关闭页面
        if (cancelDialogEnabled) {
            showCancelDialog();
        } else {
            super.onBackPressed();
            reportCancelPay(1);
            if (GlobalCache.getInstance().startPayCallBack != null) {
                GlobalCache.getInstance().startPayCallBack.payFail(Consts.PAY_CANCEL, buildOrderEntity(startPayEntity, statisticsEntity));
            }
        }
    }

    /**
     * getPayMethod(payMode) picks the implementation; this file passes 0 for app payment (no
     * provider) and 1 for SMS.
     */
    void payWithSp(Activity activity, int seqId, PaynicornSpInfo spInfo, StartPayEntity startPayEntity, StatisticsEntity statisticsEntity, int payMode, RequestDataCallBack startPayCallBack) {
        PaySDKManager.getsInstance().getPayMethod(payMode).pay(activity, seqId, false, spInfo, startPayEntity, statisticsEntity, startPayCallBack);
    }

    /**
     * Handles clicks for the virtual-currency layout only; list rows have their own listeners.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            if (startPayEntity != null) {
                reportCancelPay(0);
            }
            if (cancelDialogEnabled) {
                showCancelDialog();
            } else {
                if (GlobalCache.getInstance().startPayCallBack != null) {
                    GlobalCache.getInstance().startPayCallBack.payFail(Consts.PAY_CANCEL, buildOrderEntity(startPayEntity, statisticsEntity));
                }
                finish();
            }
        } else if (id == R.id.btn_pay_aha) {
            // Restores the original currency and rounded amount that the conversion replaced, then
            // pays in mode 0 with no provider; no statistics are reported on this path.
            DeepLinkUtils.openApp(this, true, () -> {
                int seqId = GlobalCache.increaseSeq();

                startPayEntity.currency = currencyCode;
                startPayEntity.amount = Double.parseDouble(amountText);
                int payMode = 0;
                payWithSp(HLocalStoreActivity.this, seqId, null, startPayEntity, statisticsEntity, payMode, GlobalCache.getInstance().startPayCallBack);
            });
        } else if (id == R.id.btn_pay_sms) {
            if (startPayEntity == null) {
                showErrorDialog(this.getResources().getString(R.string.paysdk_no_payment_method), this, true);
                reportCancelPay(2);
                return;
            }
            // Only the first SMS provider is used, under one sequence number; if the list has no
            // SMS provider, the click does nothing.
            int seqId = GlobalCache.increaseSeq();
            for (PaynicornSpInfo spInfo : spInfos) {
                if (spInfo.isSMS) {
                    // Statistics report the raw converted amount, while the entity is charged the
                    // chosen SMS price.
                    String amount1 = convertedPrice + "";
                    String currency1 = convertedCurrency;
                    int payMode = 1;
                    reportSelectPay(amount1, currency1, spInfo, payMode, seqId);
                    reportStartPay(amount1, currency1, spInfo, payMode, seqId);
                    startPayEntity.netPaySp = spInfo.spCode;
                    // A null convertedCurrency means no conversion result arrived, so the entity
                    // keeps its current currency and amount.
                    if (convertedCurrency != null) {
                        startPayEntity.currency = convertedCurrency;
                        startPayEntity.amount = smsConvertedPrice;
                    }
                    payWithSp(HLocalStoreActivity.this, seqId, spInfo, startPayEntity, statisticsEntity, payMode, GlobalCache.getInstance().startPayCallBack);
                    break;
                }
            }
        }
    }

    /**
     * Backs the reason list; it keeps one inputText for the whole list, written by whichever input
     * row's text last changed.
     */
    private class CancelReasonAdapter extends BaseAdapter {
        private ArrayList<ReasonListRsp.ReasonInfo> reasons;
        private String inputText;
        private CheckListItemView.TextChangeListener textListener;

        public CancelReasonAdapter(ArrayList<ReasonListRsp.ReasonInfo> reasons) {
            this.reasons = reasons;
            textListener = new CheckListItemView.TextChangeListener() {
                @Override
                public void onTextChanged(String text) {
                    CancelReasonAdapter.this.inputText = text;
                }
            };
        }

        @Override
        public int getCount() {
            return reasons != null ? reasons.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return reasons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused only if it is a CheckListItemView; otherwise the row
            // layout is inflated, and the cast below assumes its root is one.
            convertView = convertView != null && convertView instanceof CheckListItemView ?
                    convertView : LayoutInflater.from(HLocalStoreActivity.this).inflate(R.layout.paysdk_dialog_cancel_itemview, null);
            ReasonListRsp.ReasonInfo info = reasons.get(position);
            CheckListItemView view = (CheckListItemView) convertView;
            view.setText(info.reasonTxt);
            boolean needInput = info.needInput;
            // Hint priority is the local resource id, then the server-provided hint text, then the
            // default edit hint.
            if (info.localIndex != 0) {
                view.setEditHint(info.localIndex);
            } else if (!TextUtils.isEmpty(info.hintLanTxt)) {
                view.setEditHint(info.hintLanTxt);
            } else {
                view.setEditHint(R.string.paysdk_payment_cancel_edit_hint);
            }
            view.setEditAllowed(needInput);
            // Only rows that take input get the listener, so inputText reflects typing in those
            // rows only.
            view.setTextChangedListener(needInput ? textListener : null);
            EditText editText = convertView.findViewById(R.id.edit);
            // Each bind installs a fresh MyLengthFilter with a limit of 140 on the row's edit
            // field.
            editText.setFilters(new InputFilter[]{new MyLengthFilter(getApplicationContext(), 140, getString(R.string.paysdk_payment_cancel_edit_hint))});

            return convertView;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the content observer only if one has been assigned.
        if (contentObserver != null) {
            getContentResolver().unregisterContentObserver(contentObserver);
        }
    }
}
