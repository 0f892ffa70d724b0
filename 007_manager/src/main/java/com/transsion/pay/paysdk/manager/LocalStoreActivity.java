/*
 * Shows a payment-method picker for one order and hands the user's choice to a pay method, sending
 * statistics events along the way. onCreate reads a StartPayEntity and a StatisticsEntity from the
 * intent and builds one of two screens. The normal screen (loadSpInfos, then bindPayData) lists
 * one row per provider. The virtual-currency screen (fetchConvertPrice, then convertPrice, then
 * refreshVirtualUi) converts the price, snaps it to an SMS price tier and offers SMS or an Aha
 * deep-link payment. Each pay path takes a sequence number from GlobalCache and ends in payWithSp;
 * each except the Aha button first reports select and start events. Close, back and the static
 * cancel-reason settings, shared by every instance in the process, end with PAY_CANCEL sent to
 * GlobalCache's startPayCallBack.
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
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.transsion.pay.paysdk.R;
import com.transsion.pay.paysdk.manager.entity.CommonConfigResponse;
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
import com.transsion.pay.paysdk.manager.utils.OrderQueryUtils;
import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;
import com.transsion.pay.paysdk.manager.utils.SPUtils;
import com.transsion.pay.paysdk.manager.utils.StatusBarUtil;
import com.transsion.pay.paysdk.manager.view.CheckListItemView;
import com.transsion.pay.paysdk.manager.view.CustomDialog;
import com.transsion.pay.paysdk.manager.view.NewShopPayItem;
import com.transsion.pay.paysdk.manager.view.ShopPayItem;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Also serves as the click listener for the virtual-currency screen's close, SMS and Aha buttons,
 * which onClick tells apart by view id.
 */
public class LocalStoreActivity extends Activity implements View.OnClickListener {

    /**
     * Views of the normal picker layout, bound by initLocalLayout; only this set or the
     * virtual-currency set below is bound, depending on startPayEntity.isVirtualCurrency.
     */
    private LinearLayout shopListLayout;
    private TextView priceText;
    private Button closeButton;
    private View closeView;
    private TextView paymentHintText;
    private ImageView appIconView;
    private TextView appNameText;
    /**
     * Provider list in display order. restoreState replaces it with the saved list, and Bundle
     * returns null for an absent key, so later readers check for null. convertPrice clears and
     * refills it in place.
     */
    private ArrayList<PaynicornSpInfo> spInfos = new ArrayList<>();
    /**
     * Size of spInfos after the last load; loadSpInfos skips refetching while the list is
     * non-empty and still has exactly this many entries.
     */
    private int finalSize = 0;

    /**
     * Views of the virtual-currency layout, bound by initAhaLayout each time that layout is set.
     */
    private ImageView closeIcon;
    private ImageView appIconImage;
    private TextView appNameLabel;
    private TextView orderNumberText;
    private TextView descriptionText;
    private TextView currencyValueText;
    private TextView currencyDescText;
    private Button paySmsButton;
    private TextView ahaValueText;
    private TextView ahaDescText;
    private Button payAhaButton;
    /**
     * The order being paid, read from the intent. It is mutated as the user acts: provider taps
     * set netPaySp, and virtual mode overwrites currency, amount and payMode, so buildOrderEntity
     * reports whatever values it holds at that moment.
     */
    StartPayEntity startPayEntity;
    /**
     * Source of the SDK order number and app identifiers copied into every statistics event.
     */
    StatisticsEntity statisticsEntity;
    private ImageView phoneChargesIcon;
    /**
     * Top-up URL for the device's country, from the cached common config; while empty the
     * phone-charges icon stays hidden.
     */
    private String phoneChargeUrl = "";

    /**
     * Raw local-currency amount from the conversion; compared against the SMS price tiers and
     * reported in the SMS button's statistics.
     */
    private double convertedPrice;
    private String convertedCurrency;
    /**
     * The SMS tier chosen from convertedPrice; the SMS button writes it back into startPayEntity
     * before paying.
     */
    private double smsConvertedPrice;

    /**
     * Set to true by refreshVirtualUi once it finds an SMS provider; nothing in this class sets it
     * back to false.
     */
    private boolean supportSms = false;
    /**
     * Read from the KEY_ENYPERMISSION extra in onCreate; when true the Aha row stays hidden even
     * if a deep-link package is known.
     */
    private boolean hasEnyPermission = false;
    private LinearLayout ahaLayout;
    private LinearLayout currencyLayout;

    //stistics
    private int statisticsIndex;

    /**
     * Time the cancel dialog was last shown; the submit handler reports the elapsed milliseconds
     * with the chosen reason.
     */
    private long cancelDialogStartTime;

    //cancel setting
    private static boolean showCancelDialog = true;
    /**
     * Built once per process from a string array by loadCancelReasons; used whenever no server
     * list has been set.
     */
    private static ArrayList<ReasonListRsp.ReasonInfo> defaultCancelReasons;
    /**
     * Set only through setCancelReasons with a non-empty list; takes precedence over the defaults
     * when a dialog is first built.
     */
    private static ArrayList<ReasonListRsp.ReasonInfo> cancelReasonsFromServer;

    /**
     * Built on the first cancel and reused for later ones, so the shuffled reason order and
     * listeners stay fixed for this activity instance.
     */
    private Dialog cancelDialog = null;
    /**
     * Unregistered in onDestroy when set.
     */
    private ContentObserver contentObserver;

    /**
     * onCreate reads the two entities back under these keys and finishes at once if startPayEntity
     * is missing.
     */
    public static void start(Activity context, int mode, StartPayEntity startPayEntity, StatisticsEntity statisticsEntity) {
        Intent intent = new Intent(context, LocalStoreActivity.class);
        intent.putExtra("mode", mode);
        intent.putExtra("startPayEntity", startPayEntity);
        intent.putExtra("statisticsEntity", statisticsEntity);
        context.startActivity(intent);
    }

    /**
     * The layout must be bound before restoreState, and fetchConvertPrice starts the conversion
     * whose callback writes into the views bound here.
     */
    private void initVirtualCurrency(Bundle savedInstanceState) {
        initAhaLayout();
        restoreState(savedInstanceState);
        fetchConvertPrice();
    }

    /**
     * requestWindowFeature must come before the setContentView in initLocalLayout, as Android
     * rejects window features once content is set. Providers are loaded before bindPayData because
     * it builds rows from spInfos and shows the no-method error when the list is empty.
     */
    private void initNormalMode(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initLocalLayout();
        restoreState(savedInstanceState);
        loadSpInfos();
        bindClickListeners();
        bindPayData();
    }

    /**
     * Called from onCreate and again on each configuration change, so every view field is rebound
     * to the new content view. The Aha row shows only when DeepLinkUtils has a package name and
     * the permission flag from the intent is false.
     */
    private void initAhaLayout() {
        setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        setContentView(R.layout.paysdk_layout_aha_local_store);
        closeIcon = findViewById(R.id.iv_close);
        appIconImage = findViewById(R.id.iv_app);
        appNameLabel = findViewById(R.id.tv_app_name);
        orderNumberText = findViewById(R.id.tv_order_number);
        descriptionText = findViewById(R.id.tv_des);
        currencyValueText = findViewById(R.id.tv_currency_value);
        currencyDescText = findViewById(R.id.tv_currency_des);
        paySmsButton = findViewById(R.id.btn_pay_sms);
        ahaValueText = findViewById(R.id.tv_aha_value);
        ahaDescText = findViewById(R.id.tv_aha_des);
        payAhaButton = findViewById(R.id.btn_pay_aha);
        payAhaButton = findViewById(R.id.btn_pay_aha);
        currencyLayout = findViewById(R.id.ll_currency);
        ahaLayout = findViewById(R.id.ll_aha);
        if (!TextUtils.isEmpty(DeepLinkUtils.apkPackage) && !hasEnyPermission) {
            ahaLayout.setVisibility(View.VISIBLE);
        } else {
            ahaLayout.setVisibility(View.GONE);

        }
        // The activity's own onClick handles all three by view id.
        closeIcon.setOnClickListener(LocalStoreActivity.this);
        paySmsButton.setOnClickListener(LocalStoreActivity.this);
        payAhaButton.setOnClickListener(LocalStoreActivity.this);

    }

    /**
     * Called from onCreate and again on each configuration change; the theme is set before
     * setContentView so the new views use it.
     */
    private void initLocalLayout() {
        setTheme(R.style.select_pay_theme);
        setContentView(R.layout.paysdk_layout_local_store);

        closeButton = findViewById(R.id.paysdkClose);
        closeView = findViewById(R.id.close);
        priceText = findViewById(R.id.paysdkPrice);
        shopListLayout = findViewById(R.id.paysdkShopList);
        paymentHintText = findViewById(R.id.paymenthints);
        appIconView = findViewById(R.id.app_icon);
        appNameText = findViewById(R.id.app_name);
        phoneChargesIcon = findViewById(R.id.iv_phone_charges);

        // Sizes the window as a floating panel: 80% of the width in landscape (width greater than
        // height), 90% otherwise, and always 90% of the height. A 1080x2400 portrait display gives
        // 972x2160 pixels; 2400x1080 landscape gives 1920x972.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = (int) ((dm.widthPixels > dm.heightPixels ? 0.8d : 0.9d) * dm.widthPixels);
        lp.height = (int) (0.9 * dm.heightPixels);
        getWindow().setAttributes(lp);

        // Touches outside the panel do not close it, so cancelling goes through the close controls
        // or back.
        setFinishOnTouchOutside(false);
    }

    /**
     * The list and its size come back only when a saved bundle exists; the phone-charge lookup
     * runs for every non-virtual order.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            spInfos = savedInstanceState.getParcelableArrayList("paynicornSpInfos");
            finalSize = savedInstanceState.getInt("finalSize");
        }

        // startPayEntity is non-null here because onCreate finishes before either init path when
        // it is missing.
        if (!startPayEntity.isVirtualCurrency) {
            loadPhoneChargeUrl();
        }
    }

    /**
     * Looks up the country code held in GlobalCache in the top-up map of the cached common-config
     * JSON. Any exception while parsing or looking up is printed and treated as no match, which
     * hides the icon.
     */
    private void loadPhoneChargeUrl() {
        boolean haveCountryCode = false;
        try {
            String commonConfigJsonStr = SPUtils.getParam(LocalStoreActivity.this, "DATA_TAG_COMMON_CONFIG", "");
            if (!TextUtils.isEmpty(commonConfigJsonStr)) {
                CommonConfigResponse commonConfigResponse = PayUtil.fromJson(commonConfigJsonStr, CommonConfigResponse.class);
                if (commonConfigResponse != null && commonConfigResponse.data != null) {
                    Map<String, String> topupSupportCountrysMap = commonConfigResponse.data.topupSupportCountrysMap;
                    if (topupSupportCountrysMap != null) {
                        // A country key mapped to an empty URL still sets haveCountryCode, but the
                        // check below hides the icon in that case as well.
                        if (topupSupportCountrysMap.containsKey(GlobalCache.getInstance().countryCurrencyData.countryCode)) {
                            haveCountryCode = true;
                            phoneChargeUrl = topupSupportCountrysMap.get(GlobalCache.getInstance().countryCurrencyData.countryCode);
                        }
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        if (!haveCountryCode || TextUtils.isEmpty(phoneChargeUrl)) {
            phoneChargesIcon.setVisibility(View.GONE);
        } else {
            phoneChargesIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The close button and the close area run the same cancel flow: report a cancel with status 0,
     * then either show the reason dialog or send PAY_CANCEL and finish right away.
     */
    private void bindClickListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (startPayEntity != null) {
                    reportCancelPay(0);
                }
                if (showCancelDialog) {
                    showCancelDialog();
                } else {
                    if (GlobalCache.getInstance().startPayCallBack != null) {
                        GlobalCache.getInstance().startPayCallBack.payFail(Consts.PAY_CANCEL, buildOrderEntity(startPayEntity, statisticsEntity));
                    }
                    finish();
                }
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (startPayEntity != null) {
                    reportCancelPay(0);
                }
                if (showCancelDialog) {
                    showCancelDialog();
                } else {
                    if (GlobalCache.getInstance().startPayCallBack != null) {
                        GlobalCache.getInstance().startPayCallBack.payFail(Consts.PAY_CANCEL, buildOrderEntity(startPayEntity, statisticsEntity));
                    }
                    finish();
                }
            }
        });

        // Opens PayActivity with the country's top-up URL and the PHONECHARGE type; this activity
        // stays open underneath.
        phoneChargesIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LocalStoreActivity.this, PayActivity.class);
                intent.putExtra("QUICK_PAY_URL_KEY", phoneChargeUrl);
                intent.putExtra("QUICK_PAY_URL_TYPE", "PHONECHARGE");
                startActivity(intent);
            }
        });
    }

    /**
     * Fills the header and adds one view per row to shopListLayout without clearing it first, so
     * it relies on a freshly set content view on each call. When DeepLinkUtils has a package and
     * the order type is not 1, SMS providers get their own rows and all non-SMS providers share a
     * single deep-link row. Otherwise every provider gets a row that pays through it directly.
     */
    private void bindPayData() {
        if (startPayEntity == null) {
            return;
        }
        // NumberFormat groups digits by the default locale, so an amount of 1234.5 with USD shows
        // as "1,234.5 USD" in an English locale.
        String price = NumberFormat.getInstance().format(startPayEntity.amount);
        String allPriceStr = price + " " + startPayEntity.currency;
        priceText.setText(allPriceStr);

        // amountText keeps Double's plain form ("1234.5") for statistics, unlike the formatted
        // display price.
        final String amountText = startPayEntity.amount + "";
        final String currencyText = startPayEntity.currency;
        String appName = PayUtil.getAppName(LocalStoreActivity.this);
        appNameText.setText(appName);
        paymentHintText.setText(getString(R.string.paysdk_pay_hint, allPriceStr, appName));

        Drawable appicon = PayUtil.getAppIcon(LocalStoreActivity.this);
        if (appicon != null) {
            appIconView.setImageDrawable(appicon);
        }

        // With no providers, the error dialog's OK button finishes the activity and reports
        // PAY_ERROR_NO_PAYMETHOD.
        if (spInfos == null || spInfos.isEmpty()) {
            showErrorDialog(getResources().getString(R.string.paysdk_no_payment_method), LocalStoreActivity.this, true);
            return;
        }

        // first and isvas track the previous row's kind so a section header goes in only where the
        // kind changes. After either loop, isvas holds the last provider's kind, which decides the
        // automatic deep-link open below.
        boolean first = true;
        boolean isvas = false;
        boolean hasDplinkOffline = false;
        if (!TextUtils.isEmpty(DeepLinkUtils.apkPackage) && startPayEntity.type != 1) {
            for (final PaynicornSpInfo spInfo : spInfos) {
                boolean isSms = spInfo.isSMS;
                if (first) {
                    // addSectionHeader returns at once whenever DeepLinkUtils has a package, which
                    // this branch requires, so no header view is added in this branch.
                    addSectionHeader(isSms);
                    first = false;
                    isvas = isSms;
                } else if (isvas != isSms) {
                    addSectionHeader(isSms);
                    isvas = isSms;
                }

                if (isSms) {
                    NewShopPayItem item = new NewShopPayItem(this);
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (startPayEntity == null) {
                                showErrorDialog(getResources().getString(R.string.paysdk_no_payment_method), LocalStoreActivity.this, true);
                                reportCancelPay(2);
                                return;
                            }
                            // One new sequence number links the select event, the start event and
                            // the payment call for this attempt.
                            int seq = GlobalCache.increaseSeq();
                            reportPaySelect(amountText, currencyText, spInfo, 1, seq);
                            reportPayStart(amountText, currencyText, spInfo, 1, seq);
                            // Recorded on the shared entity so order entities built later by
                            // buildOrderEntity carry the chosen provider.
                            startPayEntity.netPaySp = spInfo.spCode;
                            payWithSp(LocalStoreActivity.this, seq, spInfo, startPayEntity, statisticsEntity, 1, GlobalCache.getInstance().startPayCallBack);
                        }
                    });
                    item.showAhaData(spInfo,true);
                    shopListLayout.addView(item);
                }

                // hasDplinkOffline allows one deep-link row, created at the first non-SMS
                // provider; later non-SMS providers add nothing.
                if (!isSms && !hasDplinkOffline) {
                    hasDplinkOffline = true;
                    NewShopPayItem deepLinkItem = new NewShopPayItem(this);
                    deepLinkItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // The listener's openApp starts a mode-0 payment with no provider,
                            // reported with an empty PayMethod. An exception on that path is
                            // printed and triggers a deep-link update with
                            // DeepLinkUtils.updateDpUrl.
                            DeepLinkUtils.openApp(LocalStoreActivity.this, false, new DeepLinkUtils.OpenAppListener() {
                                @Override
                                public void openApp() {
                                    try {
                                        if (startPayEntity == null) {
                                            showErrorDialog(getResources().getString(R.string.paysdk_no_payment_method), LocalStoreActivity.this, true);
                                            reportCancelPay(2);
                                            return;
                                        }
                                        int seq = GlobalCache.increaseSeq();
                                        reportPaySelect(amountText, currencyText, null, 0, seq);
                                        reportPayStart(amountText, currencyText, null, 0, seq);
                                        payWithSp(LocalStoreActivity.this, seq, null, startPayEntity, statisticsEntity, 0, GlobalCache.getInstance().startPayCallBack);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        DeepLinkUtils.dplinkUpdate(LocalStoreActivity.this, DeepLinkUtils.updateDpUrl, false);
                                    }
                                }
                            });
                        }
                    });
                    // The shared deep-link row shows the data of the first non-SMS provider.
                    deepLinkItem.showAhaData(spInfo,true);
                    shopListLayout.addView(deepLinkItem);
                }
                // Runs once per provider with the same values, giving the list a bordered card
                // with 16dp margins on every side. The cast requires the list's parent to be a
                // FrameLayout.
                shopListLayout.setBackgroundResource(R.drawable.shape_bg_ffffff_radius_12_border_1);
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) shopListLayout.getLayoutParams();
                lp.leftMargin = StatusBarUtil.dip2px(LocalStoreActivity.this, 16f);
                lp.rightMargin = StatusBarUtil.dip2px(LocalStoreActivity.this, 16f);
                lp.topMargin = StatusBarUtil.dip2px(LocalStoreActivity.this, 16f);
                lp.bottomMargin = StatusBarUtil.dip2px(LocalStoreActivity.this, 16f);
                shopListLayout.setLayoutParams(lp);
            }
        } else {
            // Rows here are grouped by isVas(); since loadSpInfos sorts vas providers to the end,
            // there is normally one header per group.
            for (final PaynicornSpInfo spInfo : spInfos) {
                boolean vas = spInfo.isVas();
                if (first) {
                    addSectionHeader(vas);
                    first = false;
                } else if (isvas != vas) {
                    addSectionHeader(vas);
                }
                isvas = vas;

                ShopPayItem item = new ShopPayItem(this);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (startPayEntity == null) {
                            showErrorDialog(getResources().getString(R.string.paysdk_no_payment_method), LocalStoreActivity.this, true);
                            reportCancelPay(2);
                            return;
                        }
                        // isSMS picks pay mode 1; every other provider uses mode 0. Both cases
                        // report and pay with the same seq.
                        int payMode = 0;
                        int seq = GlobalCache.increaseSeq();
                        if (spInfo.isSMS) {
                            payMode = 1;
                            reportPaySelect(amountText, currencyText, spInfo, 1, seq);
                            reportPayStart(amountText, currencyText, spInfo, 1, seq);
                        } else {
                            payMode = 0;
                            reportPaySelect(amountText, currencyText, spInfo, 0, seq);
                            reportPayStart(amountText, currencyText, spInfo, 0, seq);
                        }
                        startPayEntity.netPaySp = spInfo.spCode;
                        payWithSp(LocalStoreActivity.this, seq, spInfo, startPayEntity, statisticsEntity, payMode, GlobalCache.getInstance().startPayCallBack);
                    }
                });
                item.showData(spInfo, false);
                shopListLayout.addView(item);
            }
        }
        // When the last provider's kind flag is false and a deep-link package is known,
        // DeepLinkUtils.openApp is called without waiting for a tap, and its callback starts a
        // mode-0 deep-link payment. Because vas providers sort last, in the plain-list branch this
        // means no provider is vas. This runs again on each configuration change that rebuilds the
        // list.
        if (!isvas && !TextUtils.isEmpty(DeepLinkUtils.apkPackage)) {
            DeepLinkUtils.openApp(LocalStoreActivity.this, false, new DeepLinkUtils.OpenAppListener() {
                @Override
                public void openApp() {
                    try {
                        if (startPayEntity == null) {
                            showErrorDialog(getResources().getString(R.string.paysdk_no_payment_method), LocalStoreActivity.this, true);
                            reportCancelPay(2);
                            return;
                        }
                        int seq = GlobalCache.increaseSeq();
                        reportPaySelect(amountText, currencyText, null, 0, seq);
                        reportPayStart(amountText, currencyText, null, 0, seq);

                        payWithSp(LocalStoreActivity.this, seq, null, startPayEntity, statisticsEntity, 0, GlobalCache.getInstance().startPayCallBack);
                    } catch (Exception e) {
                        e.printStackTrace();
                        DeepLinkUtils.dplinkUpdate(LocalStoreActivity.this, DeepLinkUtils.updateDpUrl, false);
                    }
                }
            });
        }
    }

    /**
     * Adds a group title row: the literal "SMS" for true, the localized online-payment label for
     * false. It does nothing while a deep-link package is set, so deep-link layouts have no
     * headers.
     */
    private void addSectionHeader(boolean isVas) {
        if (!TextUtils.isEmpty(DeepLinkUtils.apkPackage)) {
            return;
        }
        View view = LayoutInflater.from(this).inflate(
                R.layout.paysdk_widget_shop_group, shopListLayout, false);
        TextView name = view.findViewById(R.id.name);
        if (isVas) {
            name.setText("SMS");
        } else {
            name.setText(R.string.paysdk_payment_online);
        }
        shopListLayout.addView(view);
    }

    /**
     * Builds the start-payment event from statisticsEntity and the order, with paymode as text and
     * payindex as the attempt's seq. The local named startPayEntity shadows the field, so order
     * fields are read through this.startPayEntity. Any exception, such as a null statisticsEntity,
     * is swallowed, so a reporting failure does not stop the payment that follows.
     */
    final void reportPayStart(String amount, String currency, PaynicornSpInfo spInfo, int paymode, int payindex) {
        try {
            PaySDKStatisticsEntity.StartPayEntity startPayEntity = new PaySDKStatisticsEntity.StartPayEntity();
            startPayEntity.orderNum = statisticsEntity.orderNum;
            startPayEntity.cporderNum = this.startPayEntity.orderNum;
            startPayEntity.paymode = String.valueOf(paymode);
            startPayEntity.cp = statisticsEntity.cpid;
            startPayEntity.appkey = statisticsEntity.apikey;
            // An empty PayMethod marks the deep-link payment, which passes no provider.
            startPayEntity.PayMethod = spInfo != null && spInfo.spCode != null ? spInfo.spCode : "";
            startPayEntity.amt = amount;
            startPayEntity.cur = currency;
            startPayEntity.ap_id = statisticsEntity.appid;
            startPayEntity.custid = statisticsEntity.custid;
            startPayEntity.country = this.startPayEntity.countryCode;
            startPayEntity.mccmnc = PayUtil.getSimOperator(GlobalCache.getInstance().mContext);
            startPayEntity.seq = payindex;

            PaySDKStatistics.getInstance().paySDKStartPay(startPayEntity);
        } catch (Exception e) {
            //ignore;
        }
    }

    /**
     * Same fields as reportPayStart plus subType, the order type. Every call to it is followed at
     * once by reportPayStart with the same seq.
     */
    final void reportPaySelect(String amount, String currency, PaynicornSpInfo spInfo, int paymode, int payindex) {
        try {
            PaySDKStatisticsEntity.CheckPayEntity startPayEntity = new PaySDKStatisticsEntity.CheckPayEntity();
            startPayEntity.orderNum = statisticsEntity.orderNum;
            startPayEntity.cporderNum = this.startPayEntity.orderNum;
            startPayEntity.paymode = String.valueOf(paymode);
            startPayEntity.cp = statisticsEntity.cpid;
            startPayEntity.appkey = statisticsEntity.apikey;
            startPayEntity.PayMethod = spInfo != null && spInfo.spCode != null ? spInfo.spCode : "";
            startPayEntity.amt = amount;
            startPayEntity.cur = currency;
            startPayEntity.ap_id = statisticsEntity.appid;
            startPayEntity.custid = statisticsEntity.custid;
            startPayEntity.country = this.startPayEntity.countryCode;
            startPayEntity.mccmnc = PayUtil.getSimOperator(GlobalCache.getInstance().mContext);
            startPayEntity.seq = payindex;
            startPayEntity.subType = this.startPayEntity.type;

            PaySDKStatistics.getInstance().paySDKSelectPay(startPayEntity);
        } catch (Exception e) {
            //ignore;
        }
    }

    /**
     * Callers pass 0 from a close control, 1 from back when the dialog is off, and 2 when a pay
     * action finds no order. The amount comes from statisticsEntity.statisticsAmount, not from
     * startPayEntity.amount, which convertPrice may have replaced.
     */
    private void reportCancelPay(int status) {
        try {
            PaySDKStatisticsEntity.CancelPayEntity cancelPayEntity = new PaySDKStatisticsEntity.CancelPayEntity();
            cancelPayEntity.orderNum = statisticsEntity.orderNum;
            cancelPayEntity.cporderNum = this.startPayEntity.orderNum;
            cancelPayEntity.cp = statisticsEntity.cpid;
            cancelPayEntity.appkey = statisticsEntity.apikey;
            cancelPayEntity.amt = statisticsEntity.statisticsAmount;
            cancelPayEntity.cur = this.startPayEntity.currency;
            cancelPayEntity.ap_id = statisticsEntity.appid;
            cancelPayEntity.custid = statisticsEntity.custid;
            cancelPayEntity.country = this.startPayEntity.countryCode;
            cancelPayEntity.mccmnc = PayUtil.getSimOperator(GlobalCache.getInstance().mContext);
            cancelPayEntity.paymode = String.valueOf(this.startPayEntity.payMode);
            cancelPayEntity.status = status;
            cancelPayEntity.subType = this.startPayEntity.type;
            PaySDKStatistics.getInstance().paySDKCancelPay(cancelPayEntity);
        } catch (Exception e) {
            //ignore;
        }
    }

    /**
     * status carries the chosen reasonNo, callbackDataJson the text typed in the dialog (null if
     * nothing was typed), and past the milliseconds since the dialog was last shown.
     */
    private void reportCancelReason(int status, String callbackDataJson, long past) {
        try {
            PaySDKStatisticsEntity.CancelReasonEntity cancelReasonEntity = new PaySDKStatisticsEntity.CancelReasonEntity();
            cancelReasonEntity.orderNum = statisticsEntity.orderNum;
            cancelReasonEntity.cporderNum = this.startPayEntity.orderNum;
            cancelReasonEntity.cp = statisticsEntity.cpid;
            cancelReasonEntity.appkey = statisticsEntity.apikey;
            cancelReasonEntity.amt = statisticsEntity.statisticsAmount;
            cancelReasonEntity.cur = this.startPayEntity.currency;
            cancelReasonEntity.ap_id = statisticsEntity.appid;
            cancelReasonEntity.custid = statisticsEntity.custid;
            cancelReasonEntity.country = this.startPayEntity.countryCode;
            cancelReasonEntity.mccmnc = PayUtil.getSimOperator(GlobalCache.getInstance().mContext);
            cancelReasonEntity.paymode = String.valueOf(this.startPayEntity.payMode);
            cancelReasonEntity.status = status;
            cancelReasonEntity.reason = callbackDataJson;
            cancelReasonEntity.past = past;
            cancelReasonEntity.subType = this.startPayEntity.type;
            PaySDKStatistics.getInstance().paySDKCancelReason(cancelReasonEntity);
        } catch (Exception e) {
            //ignore;
        }
    }

    /**
     * Sends a display event with the provider count; statisticsIndex goes up with each event that
     * gets that far, so successive resumes of one instance carry 0, 1, 2 and so on.
     */
    private void reportPayShow(int num) {
        try {
            PaySDKStatisticsEntity.StartPayShowEntity startPayShowEntity = new PaySDKStatisticsEntity.StartPayShowEntity();
            startPayShowEntity.orderNum = statisticsEntity.orderNum;
            startPayShowEntity.cporderNum = this.startPayEntity.orderNum;
            startPayShowEntity.cp = statisticsEntity.cpid;
            startPayShowEntity.appkey = statisticsEntity.apikey;
            startPayShowEntity.amt = statisticsEntity.statisticsAmount;
            startPayShowEntity.cur = this.startPayEntity.currency;
            startPayShowEntity.ap_id = statisticsEntity.appid;
            startPayShowEntity.custid = statisticsEntity.custid;
            startPayShowEntity.country = this.startPayEntity.countryCode;
            startPayShowEntity.paymode = String.valueOf(this.startPayEntity.payMode);
            startPayShowEntity.mccmnc = PayUtil.getSimOperator(GlobalCache.getInstance().mContext);
            startPayShowEntity.num = num;
            startPayShowEntity.index = statisticsIndex++;
            startPayShowEntity.subType = this.startPayEntity.type;
            PaySDKStatistics.getInstance().paySDKPayLocalShow(startPayShowEntity);
        } catch (Exception e) {
            //ignore;
        }
    }

    /**
     * Fetches the providers for the order from PaySDKManager and sorts them so vas providers come
     * after the rest; Collections.sort is stable, so non-vas providers keep their fetched order.
     * The fetch is skipped while the list still holds finalSize entries, which keeps a restored or
     * earlier list across recreation and configuration changes.
     */
    private void loadSpInfos() {
        if (startPayEntity == null) {
            return;
        }
        if (spInfos.size() > 0 && spInfos.size() == finalSize) {
            return;
        }
        spInfos.clear();
        spInfos.addAll(PaySDKManager.getsInstance().getAllSPinfos(startPayEntity));
        Collections.sort(spInfos, new Comparator<PaynicornSpInfo>() {
            @Override
            public int compare(PaynicornSpInfo pinfo, PaynicornSpInfo pinfo1) {
                if (pinfo.isVas()) {
                    return 1;
                }
                if (pinfo1.isVas()) {
                    return -1;
                }
                return 0;
            }
        });
        finalSize = spInfos.size();
    }

    /**
     * Fills the virtual-currency screen from priceString, currency and spInfos. The local-currency
     * row shows only when some provider is SMS. With no SMS provider and no deep-link package
     * there is no way to pay, so it reports INVAILD_PAY_MODE and finishes; without a global
     * callback the screen stays open.
     */
    private void refreshVirtualUi() {
        String price = priceString + " " + currency;
        ahaValueText.setText(price);
        // 应用名称
        String appName = PayUtil.getAppName(LocalStoreActivity.this);
        appNameLabel.setText(appName);
        // 应用图标
        Drawable appicon = PayUtil.getAppIcon(LocalStoreActivity.this);
        if (appicon != null) {
            appIconImage.setImageDrawable(appicon);
        }
        if (statisticsEntity != null) {
            // The number shown is statisticsEntity.orderNum, not startPayEntity.orderNum.
            String orderNumber = String.format(LocalStoreActivity.this.getResources().getString(R.string.aha_merchant_order_number), statisticsEntity.orderNum);
            orderNumberText.setText(orderNumber);
        }
        String des = String.format(LocalStoreActivity.this.getResources().getString(R.string.aha_select_payment_method), appName);
        descriptionText.setText(des);
        String ahades = String.format(LocalStoreActivity.this.getResources().getString(R.string.aha_you_will_pay_finish_this_payment), price);
        ahaDescText.setText(ahades);
        PaySDKLogUtil.logD("", "paynicornSpInfos:" + spInfos);
        if (spInfos != null) {
            PaySDKLogUtil.logD("", "paynicornSpInfos-size:" + spInfos.size());
        }
        // The loop stops at the first SMS provider.
        if (spInfos == null || spInfos.isEmpty()) {
            currencyLayout.setVisibility(View.GONE);
        } else {
            currencyLayout.setVisibility(View.GONE);
            for (PaynicornSpInfo paynicornSpInfo : spInfos) {
                PaySDKLogUtil.logD("", "paynicornSpInfo.isSMS:" + paynicornSpInfo.isSMS);
                if (paynicornSpInfo.isSMS) {
                    supportSms = true;
                    currencyLayout.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
        PaySDKLogUtil.logD("", "supportSms:" + supportSms);
        PaySDKLogUtil.logD("", "DeepLinkUtils.apkPackage:" + DeepLinkUtils.apkPackage);
        if (!supportSms && TextUtils.isEmpty(DeepLinkUtils.apkPackage) && GlobalCache.getInstance().startPayCallBack != null) {
            GlobalCache.getInstance().startPayCallBack.payFail(Consts.INVAILD_PAY_MODE, buildOrderEntity(startPayEntity, statisticsEntity));
            finish();
        }
    }


    /**
     * Order amount rounded half-up to two decimals, as Double.toString text: 7.125 gives "7.13"
     * and 10 gives "10.0". It stays null until fetchConvertPrice runs, and onConfigurationChanged
     * checks that to pick its path.
     */
    private String priceString;
    /**
     * Original order currency, kept so the Aha button can put it back after convertPrice overwrote
     * startPayEntity.currency.
     */
    private String currency;

    /**
     * Captures the original amount and currency before convertPrice changes startPayEntity, so
     * these two fields stay the reference for display, the Aha payment and later reconversions.
     */
    private void fetchConvertPrice() {
        if (startPayEntity == null) {
            return;
        }
        BigDecimal price = new BigDecimal(startPayEntity.amount);
        price = price.setScale(2, BigDecimal.ROUND_HALF_UP);
        priceString = Double.toString(price.doubleValue());
        currency = startPayEntity.currency;
        convertPrice();
    }

    /**
     * Sends one item with product id "0" and a usdPrice of priceString divided by 100 ("7.13"
     * gives about 0.0713). On a non-empty result the callback picks an SMS tier, shows it, turns
     * startPayEntity into an SMS order for that tier, and refetches and re-sorts spInfos.
     * refreshVirtualUi runs after every callback, also when the result is null or empty and the
     * old list remains.
     */
    private void convertPrice() {
        List<ConvertPriceInfo> convertPriceInfoList = new ArrayList<>();
        ConvertPriceInfo convertPriceInfo = new ConvertPriceInfo();
        convertPriceInfo.productId = "0";
        convertPriceInfo.usdPrice = Double.parseDouble(priceString) / 100;
        convertPriceInfoList.add(convertPriceInfo);
        PaySDKManager.getsInstance().convertUsdToLocal(this, convertPriceInfoList, new CurrencyConvertCallBack() {
            @Override
            public void convertResult(List<CurrencyConvertResultEntity> items) {
                if (items != null && items.size() > 0) {
                    convertedPrice = items.get(0).toPrice;
                    convertedCurrency = items.get(0).toCurrency;
                    // Each supported SMS entity's tiers are scanned from the last index down.
                    // While nothing is chosen, the first tier not above convertedPrice is taken;
                    // if every tier is above it, the tier at index 0 becomes the fallback. With
                    // tiers [1, 5, 10], 7 gives 5 and 0.5 gives 1. resultPrice stays 0 when no
                    // entities or tiers exist.
                    double resultPrice = 0;
                    List<SupportPayInfoEntity> supportSmSPayEntities = PaySDKManager.getsInstance().getSupportSmSPayEntities();
                    if (supportSmSPayEntities == null || supportSmSPayEntities.size() <= 0) {

                    } else {
                        for (int i = 0; i < supportSmSPayEntities.size(); i++) {
                            List<PriceEntity> priceEntities = supportSmSPayEntities.get(i).priceEntities;
                            if (priceEntities != null && priceEntities.size() > 0) {
                                for (int j = priceEntities.size() - 1; j >= 0; j--) {
                                    PriceEntity priceEntity = priceEntities.get(j);
                                    if (priceEntity != null) {
                                        if (convertedPrice - priceEntity.price < 0) {
                                            if (j == 0 && resultPrice == 0) {
                                                resultPrice = priceEntity.price;
                                            }
                                            continue;
                                        }
                                        if (resultPrice == 0) {
                                            resultPrice = priceEntity.price;
                                            break;
                                        }
                                        // Once a result exists, the price terms cancel, so a later
                                        // entity can replace it only when the current result is
                                        // above convertedPrice, and only with a tier not above it.
                                        // A fallback of 10 from one entity gives way to 5 from the
                                        // next when convertedPrice is 7.
                                        if (convertedPrice - priceEntity.price < resultPrice - priceEntity.price) {
                                            resultPrice = priceEntity.price;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // resultPrice is added as a double, so a tier of 5 shows as "5.0" followed by
                    // the converted currency.
                    currencyValueText.setText(resultPrice + " " + convertedCurrency);
                    String ahades = String.format(LocalStoreActivity.this.getResources().getString(R.string.aha_you_will_pay_finish_this_payment), resultPrice + " " + convertedCurrency);
                    currencyDescText.setText(ahades);

                    // From here startPayEntity describes an SMS order with the converted currency,
                    // pay mode 1 and the tier amount, and the providers are fetched for that
                    // order. The original amount lives on only in priceString and currency.
                    spInfos.clear();
                    startPayEntity.currency = convertedCurrency;
                    startPayEntity.payMode = 1;
                    startPayEntity.amount = resultPrice;
                    smsConvertedPrice = resultPrice;
                    spInfos.addAll(PaySDKManager.getsInstance().getAllSPinfos(startPayEntity));

                    Collections.sort(spInfos, new Comparator<PaynicornSpInfo>() {

                        @Override
                        public int compare(PaynicornSpInfo pinfo, PaynicornSpInfo pinfo1) {
                            if (pinfo.isVas()) {
                                return 1;
                            }
                            if (pinfo1.isVas()) {
                                return -1;
                            }
                            return 0;
                        }
                    });
                    finalSize = spInfos.size();
                }
                refreshVirtualUi();
            }
        });
    }

    /**
     * Skipped once the activity is destroyed, and any failure while building or showing the dialog
     * is swallowed. The dialog is not cancelable, so it closes only through OK; with isFinish
     * true, OK finishes the given activity and then reports PAY_ERROR_NO_PAYMETHOD.
     */
    private void showErrorDialog(String error, final Activity context, final boolean isFinish) {
        if (context.isDestroyed()) return;
        try {
            new AlertDialog.Builder(context, R.style.Theme_AppCompat_DayNight_Dialog_Alert).setCancelable(false).setMessage(error).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (isFinish) {
                        context.finish();
                        if (GlobalCache.getInstance().startPayCallBack != null) {
                            GlobalCache.getInstance().startPayCallBack.payFail(Consts.PAY_ERROR_NO_PAYMETHOD, buildOrderEntity(startPayEntity, statisticsEntity));
                        }
                    }
                }
            }).show();
        } catch (Throwable ignore) {

        }
    }

    /**
     * Hands the payment to the pay method PaySDKManager returns for payMode: 1 on the SMS paths, 0
     * on the online and deep-link paths.
     */
    void payWithSp(Activity context, int payIndex, PaynicornSpInfo spInfo, StartPayEntity entity, StatisticsEntity statisticsEntity, int payMode, RequestDataCallBack callBack) {
        PaySDKManager.getsInstance().getPayMethod(payMode).pay(context, payIndex, false, spInfo, entity, statisticsEntity, callBack);
    }

    /**
     * Builds the OrderEntity passed to callbacks; a null argument leaves its fields at their
     * defaults. It reads the live startPayEntity, so payMode and netPaySp reflect the last
     * provider chosen or the SMS settings from the conversion.
     */
    private OrderEntity buildOrderEntity(StartPayEntity startPayEntity, StatisticsEntity statisticsEntity) {
        OrderEntity orderEntity = new OrderEntity();
        if (statisticsEntity != null) {
            orderEntity.orderNum = statisticsEntity.orderNum;
        }
        if (startPayEntity != null) {
            orderEntity.cpOrderNum = startPayEntity.orderNum;
            orderEntity.payMode = startPayEntity.payMode;
            orderEntity.netPaySp = startPayEntity.netPaySp;
        }
        return orderEntity;
    }

    /**
     * iv_close follows the same cancel flow as the normal screen's close controls.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            if (startPayEntity != null) {
                reportCancelPay(0);
            }
            if (showCancelDialog) {
                showCancelDialog();
            } else {
                if (GlobalCache.getInstance().startPayCallBack != null) {
                    GlobalCache.getInstance().startPayCallBack.payFail(Consts.PAY_CANCEL, buildOrderEntity(startPayEntity, statisticsEntity));
                }
                finish();
            }
        } else if (id == R.id.btn_pay_aha) {
            // Puts back the original currency and the rounded amount from priceString, undoing the
            // SMS values convertPrice wrote, then pays in mode 0 with no provider. This path sends
            // no select or start events.
            DeepLinkUtils.openApp(LocalStoreActivity.this, true, () -> {
                    int seq = GlobalCache.increaseSeq();
                    startPayEntity.currency = currency;
                    startPayEntity.amount = Double.parseDouble(priceString);
                    payWithSp(LocalStoreActivity.this, seq, null, startPayEntity, statisticsEntity, 0, GlobalCache.getInstance().startPayCallBack);

            });
        } else if (id == R.id.btn_pay_sms) {
            if (startPayEntity == null) {
                showErrorDialog(getResources().getString(R.string.paysdk_no_payment_method), LocalStoreActivity.this, true);
                reportCancelPay(2);
                return;
            }
            // Pays with the first SMS provider in the sorted list. With none, the tap only uses up
            // a sequence number.
            int seq = GlobalCache.increaseSeq();
            for (PaynicornSpInfo paynicornSpInfo : spInfos) {
                if (paynicornSpInfo.isSMS) {
                    // Statistics carry convertedPrice, the raw converted amount, while the payment
                    // uses the tier stored in smsConvertedPrice.
                    reportPaySelect(String.valueOf(convertedPrice), convertedCurrency, paynicornSpInfo, 1, seq);
                    reportPayStart(String.valueOf(convertedPrice), convertedCurrency, paynicornSpInfo, 1, seq);
                    startPayEntity.netPaySp = paynicornSpInfo.spCode;
                    // an app payment in between put back the original amount and currency
                    if (convertedCurrency != null) {
                        startPayEntity.currency = convertedCurrency;
                        startPayEntity.amount = smsConvertedPrice;
                    }
                    payWithSp(LocalStoreActivity.this, seq, paynicornSpInfo, startPayEntity, statisticsEntity, 1, GlobalCache.getInstance().startPayCallBack);
                    break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (contentObserver != null) {
            getContentResolver().unregisterContentObserver(contentObserver);
        }
    }

    /**
     * Runs once per process, as defaultCancelReasons is static, so the text comes from the
     * resources of the first context passed in. Entries are numbered 1, 2, 3 in array order,
     * except the last, which gets reasonNo 100 and requires typed text. A four-item array gives 1,
     * 2, 3, 100, and reason 3 also takes input with its own hint.
     */
    private static void loadCancelReasons(Context context) {
        if (defaultCancelReasons != null) {
            return;
        }
        defaultCancelReasons = new ArrayList<>();
        String[] mCancelReasons = context.getResources().getStringArray(R.array.paysdk_payment_cancel);
        int index = 0;

        for (String str : mCancelReasons) {
            ReasonListRsp.ReasonInfo cancelReason = new ReasonListRsp.ReasonInfo();
            if (index == mCancelReasons.length - 1) {
                cancelReason.reasonNo = 100;
                cancelReason.notNull = true;
                cancelReason.needInput = true;

            } else {
                cancelReason.reasonNo = ++index;
            }
            cancelReason.reasonTxt = str;
            if (cancelReason.reasonNo == 3) {
                cancelReason.needInput = true;
                cancelReason.localIndex = R.string.paysdk_payment_cancel_nopayment_edit_hint;
            }
            defaultCancelReasons.add(cancelReason);
        }
    }

    /**
     * Null or empty lists are ignored, so an earlier server list stays in place; a dialog already
     * built keeps its old reasons.
     */
    public static void setCancelReasons(ArrayList<ReasonListRsp.ReasonInfo> reasonsList) {
        if (reasonsList == null || reasonsList.isEmpty()) {
            return;
        }
        cancelReasonsFromServer = reasonsList;
    }

    /**
     * Static switch read by each close and back path; false makes them send PAY_CANCEL and finish
     * without asking for a reason.
     */
    public static void setShowCancelDialog(boolean isShow) {
        showCancelDialog = isShow;
    }

    /**
     * Restarts the timer on every show but builds the dialog only once. The list shows every
     * reason other than 100 first, in random order, then the 100 entries in their original order.
     */
    private void showCancelDialog() {
        cancelDialogStartTime = System.currentTimeMillis();
        if (cancelDialog == null) {

            final View v = View.inflate(this, R.layout.paysdk_dialog_cancel_reason, null);
            final Dialog dialog = new CustomDialog(this, v, 90, 90, Gravity.CENTER);
            final ListView listView = v.findViewById(R.id.list);

            // Server reasons win when present; the defaults are set by then because onCreate calls
            // loadCancelReasons first.
            ArrayList<ReasonListRsp.ReasonInfo> sourceReasons = cancelReasonsFromServer;
            if (sourceReasons == null) {
                sourceReasons = defaultCancelReasons;
            }

            final ArrayList<ReasonListRsp.ReasonInfo> lastReasons = new ArrayList<>();
            final ArrayList<ReasonListRsp.ReasonInfo> notNullReasons = new ArrayList<>();
            for (ReasonListRsp.ReasonInfo reason : sourceReasons) {
                if (reason.reasonNo != 100) {
                    notNullReasons.add(reason);
                } else {
                    lastReasons.add(reason);
                }
            }
            if (!notNullReasons.isEmpty()) {
                Collections.shuffle(notNullReasons);
                lastReasons.addAll(0, notNullReasons);//index=0;
            }

            final CancelReasonAdapter adapter = new CancelReasonAdapter(lastReasons);

            listView.setAdapter(adapter);
            // Dismissing by submit, by the cancel button or by cancelling the dialog ends here, so
            // the picker finishes whenever the dialog goes away.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog1) {
                    listView.clearChoices();
                    finish();
                }
            });

            v.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v1) {
                    // A negative position means no reason is checked, so a toast asks for one and
                    // the dialog stays open.
                    int position = listView.getCheckedItemPosition();
                    if (position < 0) {
                        Toast.makeText(LocalStoreActivity.this, com.transsion.pay.paysdk.manager.common.R.string.paysdk_payment_cancel_tip, Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        ReasonListRsp.ReasonInfo activeReason = lastReasons.get(position);
                        // Only notNull reasons demand text. adapter.editText is shared by all
                        // input rows, so text typed under one reason also counts for another.
                        if (activeReason.notNull) {
                            if (TextUtils.isEmpty(adapter.editText)) {
                                Toast.makeText(LocalStoreActivity.this, com.transsion.pay.paysdk.manager.common.R.string.paysdk_payment_cancel_empty_tip, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        // dismiss already leads to finish through the dismiss listener. The report
                        // and callback still run, because finish does not end the current method.
                        dialog.dismiss();
                        finish();
                        reportCancelReason(activeReason.reasonNo, adapter.editText, System.currentTimeMillis() - cancelDialogStartTime);
                        if (GlobalCache.getInstance().startPayCallBack != null) {
                            GlobalCache.getInstance().startPayCallBack.payFail(Consts.PAY_CANCEL, buildOrderEntity(startPayEntity, statisticsEntity));
                        }
                    }
                }
            });
            // Sends PAY_CANCEL without a reason event; the dismiss listener then finishes.
            v.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v1) {
                    dialog.dismiss();
                    if (GlobalCache.getInstance().startPayCallBack != null) {
                        GlobalCache.getInstance().startPayCallBack.payFail(Consts.PAY_CANCEL, buildOrderEntity(startPayEntity, statisticsEntity));
                    }
                }
            });
            // Cancelling the dialog sends PAY_CANCEL without a reason event, and the dismiss it
            // triggers finishes the activity.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog1) {
                    dialog1.dismiss();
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
     * Shows each reason as a CheckListItemView with an optional input box. Text from any input row
     * goes into editText, which the submit handler reads.
     */
    private class CancelReasonAdapter extends BaseAdapter {
        private ArrayList<ReasonListRsp.ReasonInfo> reasons;
        private String editText;
        private CheckListItemView.TextChangeListener textListener;

        public CancelReasonAdapter(ArrayList<ReasonListRsp.ReasonInfo> reasonList) {
            super();
            reasons = reasonList;
            textListener = new CheckListItemView.TextChangeListener() {
                @Override
                public void onTextChanged(String text) {
                    editText = text;
                }
            };
        }

        @Override
        public int getCount() {
            return reasons == null ? 0 : reasons.size();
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
            // A recycled view is reused only when it is a CheckListItemView; a freshly inflated
            // one is cast to that type, so the item layout's root must be one.
            if (convertView == null || !(convertView instanceof CheckListItemView)) {
                convertView = LayoutInflater.from(LocalStoreActivity.this).inflate(R.layout.paysdk_dialog_cancel_itemview, null);
            }
            ReasonListRsp.ReasonInfo reasonInfo = reasons.get(position);
            CheckListItemView item = (CheckListItemView) convertView;
            item.setText(reasonInfo.reasonTxt);
            boolean showHintEdit = reasonInfo.needInput;
            // Hint order: a local string resource (set for default reason 3), then the server's
            // hintLanTxt, then a generic hint.
            if (reasonInfo.localIndex != 0) {
                item.setEditHint(reasonInfo.localIndex);
            } else if (!TextUtils.isEmpty(reasonInfo.hintLanTxt)) {
                item.setEditHint(reasonInfo.hintLanTxt);
            } else {
                item.setEditHint(R.string.paysdk_payment_cancel_edit_hint);
            }
            item.setEditAllowed(showHintEdit);
            // Rows without input get no listener, so they never change editText.
            item.setTextChangedListener(showHintEdit ? textListener : null);
            return convertView;
        }
    }

    /**
     * Every outcome except onStartPay forwards to the global callback while one is set (an order
     * that ended before the return has none), and finishes the activity.
     */
    private void queryOrder(boolean isPay, OrderEntity orderEntity) {
        // The OrderEntity comes from onCreate, filled from the order number and pay mode that
        // GlobalCache holds.
        OrderQueryUtils.getInstance().queryOrder(LocalStoreActivity.this, false,orderEntity , new RequestDataCallBack() {
            @Override
            public void onStartPay(OrderEntity orderEntity) {

            }

            @Override
            public void payFail(int errorCode, OrderEntity orderEntity) {
                if (GlobalCache.getInstance().startPayCallBack != null) {
                    GlobalCache.getInstance().startPayCallBack.payFail(errorCode, orderEntity);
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

    /**
     * There are two entry routes. When accounts are not supported and the intent carries a data
     * Uri, no screen is built; only the order held in GlobalCache is queried, and the activity
     * finishes on the query's result. Otherwise the launch extras pick the virtual or normal
     * screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded before any UI so the cancel dialog always has defaults to fall back on.
        loadCancelReasons(this);
        // 提前获取dns
        GoogleDns.getNetDnsList();
        Uri data = LocalStoreActivity.this.getIntent().getData();
        if (!Consts.isSupportAccount && data != null) {
            OrderEntity orderEntity = new OrderEntity();
            orderEntity.orderNum=GlobalCache.getInstance().orderNum;
            orderEntity.payMode=GlobalCache.getInstance().payMode;
            queryOrder(false, orderEntity);
            return;
        }
        Intent intent = getIntent();
        if (intent != null) {
            intent.getIntExtra("mode", 0);
            startPayEntity = intent.getParcelableExtra("startPayEntity");
            statisticsEntity = intent.getParcelableExtra("statisticsEntity");
            // Read before initAhaLayout, which uses it to decide whether the Aha row shows.
            hasEnyPermission = intent.getBooleanExtra("KEY_ENYPERMISSION", false);
            intent.getIntExtra("KEY_SMS_RESULT", -1);
        }
        // Without an order there is nothing to show, and the activity finishes without calling any
        // callback.
        if (startPayEntity == null) {
            finish();
            return;
        }
        if (startPayEntity.isVirtualCurrency) {
            initVirtualCurrency(savedInstanceState);
        } else {
            initNormalMode(savedInstanceState);
        }
    }

    /**
     * Sends one display event per resume with the current provider count, 0 when the list is null.
     */
    @Override
    protected void onResume() {
        super.onResume();
        reportPayShow(spInfos == null ? 0 : spInfos.size());
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This rebuilds the layout for the new configuration. In virtual mode, once priceString
        // holds the original amount, the conversion reruns from it, because an earlier conversion
        // may have replaced startPayEntity's amount and currency with the SMS tier and the
        // converted currency.
        if (startPayEntity == null) {
            // startPayEntity is null on onCreate's order-query route, which built no screen to
            // rebuild.
            return;
        }
        if (startPayEntity.isVirtualCurrency) {
            initAhaLayout();
            if (priceString == null) {
                fetchConvertPrice();
            } else {
                convertPrice();
            }
            // This call fills the new views from the current fields on its own; the conversion
            // callback calls it again.
            refreshVirtualUi();
        } else {
            initLocalLayout();
            // loadSpInfos keeps the current list while its size matches finalSize, and bindPayData
            // rebuilds the rows on the new content view, which can also repeat its automatic
            // deep-link open.
            loadSpInfos();
            bindClickListeners();
            bindPayData();
        }
    }

    /**
     * Only the provider list and its size are saved. On recreation startPayEntity is read again
     * from the intent extras, so changes the conversion made to it are not kept, and priceString
     * is recomputed.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("finalSize", finalSize);
        outState.putParcelableArrayList("paynicornSpInfos", spInfos);
    }

    /**
     * With the dialog off, default back handling finishes the activity, then the cancel is
     * reported with status 1 and PAY_CANCEL is sent. With it on, no cancel event is sent before
     * the dialog, unlike the close controls, which report status 0 first.
     */
    @Override
    public void onBackPressed() {
        if (showCancelDialog) {
            showCancelDialog();
        } else {
            super.onBackPressed();
            reportCancelPay(1);
            if (GlobalCache.getInstance().startPayCallBack != null) {
                GlobalCache.getInstance().startPayCallBack.payFail(Consts.PAY_CANCEL, buildOrderEntity(startPayEntity, statisticsEntity));
            }
        }
    }

}
