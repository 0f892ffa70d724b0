/*
 * Shows the outcome of a payment and reports it to the caller's StartPayCallBack when the user
 * leaves the page. The static start method stores the callback and launches the activity with a
 * result code and an order. onCreate picks a layout by orientation, then initData reads the
 * extras, works out the gift card state and starts an asynchronous currency conversion, and
 * initViews binds texts and click handlers from those fields. Close, confirm and back all go
 * through notifyResultAndFinish, which picks the success, processing or failure callback; a
 * failure may also open a browser page. Each display and click is sent as a statistics event.
 */
package com.transsion.pay.paysdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.transsion.pay.paysdk.manager.entity.CardInfoRsp;
import com.transsion.pay.paysdk.manager.entity.ConvertPriceInfo;
import com.transsion.pay.paysdk.manager.entity.CurrencyConvertResultEntity;
import com.transsion.pay.paysdk.manager.entity.OrderEntity;
import com.transsion.pay.paysdk.manager.inter.CurrencyConvertCallBack;
import com.transsion.pay.paysdk.manager.inter.StartPayCallBack;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.statistics.PaySDKStatistics;
import com.transsion.pay.paysdk.manager.statistics.PaySDKStatisticsEntity;
import com.transsion.pay.paysdk.manager.utils.CommonUtils;
import com.transsion.pay.paysdk.manager.utils.Consts;
import com.transsion.pay.paysdk.manager.utils.DeepLinkUtils;
import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;
import com.transsion.pay.paysdk.manager.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * description：支付结果页面
 */
public class PayResultActivity extends AppCompatActivity {
    /**
     * 0 means success and -1 means processing, which is also the default when the extra is
     * missing; any other value is a failure code. The value picks the text, icon, callback method
     * and tracked status.
     */
    private int payResultCode;
    private OrderEntity orderEntity;
    /**
     * Static so that start can hand the callback over before the activity exists; each later start
     * call replaces it for every instance.
     */
    private static StartPayCallBack payCallBack;
    private boolean hasGiftCard;
    private double giftMoney;
    private boolean paynicornInstalled;
    /**
     * Set asynchronously by the conversion callback in initData as the target currency followed by
     * the price, and null until that callback runs.
     */
    private String localMoney;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the page; orderEntity is passed as
     * a Serializable extra.
     */
    public static void start(Context context, int payResultCode, OrderEntity orderEntity, StartPayCallBack callBack) {
        try {
            payCallBack = callBack;
            Intent intent = new Intent(context, PayResultActivity.class);
            intent.putExtra("payResult", payResultCode);
            intent.putExtra("orderEntity", orderEntity);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        ImageView ivClose = findViewById(R.id.iv_close);
        ImageView ivPayResult = findViewById(R.id.iv_pay_result);
        TextView tvPayResult = findViewById(R.id.tv_pay_result);
        TextView tvPayOk = findViewById(R.id.tv_pay_ok);
        if (payResultCode == 0) {
            tvPayResult.setText(R.string.payapp_pay_result_success);
            ivPayResult.setImageResource(R.drawable.ic_app_pay_success);
        } else if (payResultCode == -1) {
            tvPayResult.setText(R.string.payapp_pay_result_processing);
            ivPayResult.setImageResource(R.drawable.ic_app_pay_paying);
        } else {
            tvPayResult.setText(R.string.payapp_pay_result_failure);
            ivPayResult.setImageResource(R.drawable.ic_app_pay_fail);
        }
        TextView tvDesc = findViewById(R.id.tv_desc);
        if (paynicornInstalled) {
            //已安装paynicornpay
            String appName = PayUtil.getAppName(this);
            tvDesc.setText(String.format(getResources().getString(R.string.paysdk_get_a_free_2), appName));
        } else {
            //未安装paynicornpay
            tvDesc.setText(R.string.paysdk_get_a_free_10);
        }
        TextView tvReciveCard = findViewById(R.id.tv_recive_card);
        ImageView ivApp = findViewById(R.id.iv_app);
        TextView tvAppName = findViewById(R.id.tv_app_name);
        TextView tvLocalMoney = findViewById(R.id.tv_local_money);
        TextView tvGiftMoney = findViewById(R.id.tv_gift_money);
        LinearLayout llCard = findViewById(R.id.ll_card);
        // The card block is hidden only when the checked app is installed and no gift card coupon
        // exists; in every other case it shows.
        llCard.setVisibility(paynicornInstalled && !hasGiftCard ? View.GONE : View.VISIBLE);
        tvAppName.setText(PayUtil.getAppName(this));
        Drawable appIcon = PayUtil.getAppIcon(this);
        if (appIcon != null) {
            ivApp.setImageDrawable(appIcon);
        }
        // Renders the double directly, so the text is 2.0 or 10.0.
        tvGiftMoney.setText(giftMoney + "");
        // Shows localMoney as it stands when the views are built; the conversion callback only
        // sets the field, so this text changes only when initViews runs again.
        tvLocalMoney.setText(localMoney);

        tvReciveCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastDoubleClick drops rapid repeat taps so the deep link and the events are
                // not sent twice.
                if (CommonUtils.isFastDoubleClick()) return;
                DeepLinkUtils.openPaynicornPayGiftCard(PayResultActivity.this, 0);
                //礼品卡领取点击事件上报
                trackResultClick(0, payResultCode);
                //礼品卡活动点击事件上报
                trackGiftCardDeeplink(0, 0);
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isFastDoubleClick()) return;
                notifyResultAndFinish();
                //支付结果页面点击事件上报，点击关闭
                trackResultClick(1, payResultCode);
            }
        });
        tvPayOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isFastDoubleClick()) return;
                notifyResultAndFinish();
                //支付结果页面点击事件上报，点击确认
                trackResultClick(2, payResultCode);
            }
        });
    }

    /**
     * Every exit from the page goes through here. finish always runs, even when the order or the
     * callback is null and nothing is reported.
     */
    private void notifyResultAndFinish() {
        if (payResultCode == 0) {
            notifyPaySuccess(orderEntity, payCallBack);
        } else if (payResultCode == -1) {
            notifyPaying(orderEntity, payCallBack);
        } else {
            notifyPayFailure(payResultCode, orderEntity, payCallBack, this);
        }
        finish();
    }

    /**
     * Must run before initViews, which reads every field set here.
     */
    private void initData() {
        payResultCode = getIntent().getIntExtra("payResult", -1);
        orderEntity = (OrderEntity) getIntent().getSerializableExtra("orderEntity");
        //是否有礼品卡券
        hasGiftCard = hasGiftCardCoupon();
        //是否安装paynicornpay
        paynicornInstalled = CommonUtils.installed("com.paynicorn.pay", this);
        // The free amount is 2.0 when the app is installed and 10.0 when it is not; the same value
        // is sent as the virtual price for conversion.
        giftMoney = paynicornInstalled ? 2.0 : 10.0;
        //法币转换
        convertVirtualPrice(giftMoney, new CurrencyConvertCallBack() {
            @Override
            public void convertResult(List<CurrencyConvertResultEntity> lists) {
                // Only the first converted entry is used; for toCurrency XYZ and toPrice 1500.0,
                // localMoney becomes XYZ1500.0. A null or empty list leaves localMoney null.
                if (lists != null && lists.size() > 0) {
                    double money = lists.get(0).toPrice;
                    String currency = lists.get(0).toCurrency;
                    localMoney = currency + money;
                }
            }
        });

    }

    private boolean hasGiftCardCoupon() {
        CardInfoRsp.CouponActivityDto cardInfo = DeepLinkUtils.getCardInfo();
        // True only for a coupon whose couponType equals GIFT_CARD.
        return cardInfo != null && cardInfo.couponType.equals("GIFT_CARD");
    }

    /**
     * Each notify method clears GlobalCache.startPayCallBack before reporting. A null orderEntity
     * skips both the callback and the drainage page.
     */
    private void notifyPayFailure(int errorCode, OrderEntity orderEntity, StartPayCallBack payCallBack, Activity ac) {
        if (orderEntity != null) {
            GlobalCache.getInstance().startPayCallBack = null;
            if (payCallBack != null) {
                payCallBack.onPayFail(errorCode, orderEntity);
            }
            openDrainageUrl(errorCode, orderEntity.txnId, ac);
        }
    }

    private void notifyPaySuccess(OrderEntity orderEntity, StartPayCallBack payCallBack) {
        if (orderEntity != null) {
            GlobalCache.getInstance().startPayCallBack = null;
            if (payCallBack != null) {
                payCallBack.onPaySuccess(orderEntity);
            }
        }
    }

    private void notifyPaying(OrderEntity orderEntity, StartPayCallBack payCallBack) {
        if (orderEntity != null) {
            GlobalCache.getInstance().startPayCallBack = null;
            if (payCallBack != null) {
                payCallBack.onPaying(orderEntity);
            }
        }
    }

    /**
     * Builds the URL only when advertiseTargetUrl is set. With target T, device id D, txnId X,
     * error 101 and country C, the result is
     * T?gaId=D&txnId=X&errorCode=101&countryCode=C&apiKey=…&apId=…&cpId=…, which then opens in the
     * browser.
     */
    private void openDrainageUrl(int errorCode, String txnId, Activity ac) {
        if (ac != null && !TextUtils.isEmpty(DeepLinkUtils.advertiseTargetUrl)) {
            StringBuilder urlBuffer = new StringBuilder();
            urlBuffer.append(DeepLinkUtils.advertiseTargetUrl).append("?gaId=").append(CommonUtils.getDeviceId())
                    .append("&txnId=").append(txnId).append("&errorCode=");
            // For error 114, Consts.cancleReasonId is appended straight after the digits with no
            // separator.
            if (errorCode == 114) {
                urlBuffer.append(errorCode).append(Consts.cancleReasonId);
            } else {
                urlBuffer.append(errorCode);
            }

            urlBuffer.append("&countryCode=");
            if (GlobalCache.getInstance().countryCurrencyData != null) {
                urlBuffer.append(GlobalCache.getInstance().countryCurrencyData.countryCode);
            } else {
                // countryCode stays empty when no country data is cached.
                urlBuffer.append("");
            }

            urlBuffer.append("&apiKey=").append(GlobalCache.getInstance().apiKey)
                    .append("&apId=").append(GlobalCache.getInstance().apId)
                    .append("&cpId=").append(GlobalCache.getInstance().cpId);

            String realDrainageUrl = urlBuffer.toString();
            PayUtil.openByBrowser(ac, realDrainageUrl);
            PaySDKLogUtil.logD("", "realDrainageUrl:" + realDrainageUrl);
        }
    }

    //支付结果页面参数上报
    private void trackResultShow(int status) {
        try {
            PaySDKStatisticsEntity.PayResultActivityShowEntity entity = new PaySDKStatisticsEntity.PayResultActivityShowEntity();
            entity.ap_id = GlobalCache.getInstance().apId;
            entity.cp_id = GlobalCache.getInstance().cpId;
            entity.appkey = GlobalCache.getInstance().apiKey;
            entity.custid = GlobalCache.getInstance().customApiKey;
            entity.mccmnc = PayUtil.getSimOperator(GlobalCache.getInstance().mContext);
            if (GlobalCache.getInstance().countryCurrencyData != null) {
                entity.countrycode = GlobalCache.getInstance().countryCurrencyData.countryCode;
            }
            CardInfoRsp.CouponActivityDto couponDto = DeepLinkUtils.getCardInfo();
            // cardid falls back to the literal no when there is no coupon info; the click and deep
            // link events do the same.
            entity.cardid = couponDto != null ? couponDto.activityId : "no";
            entity.status = status;
            PaySDKStatistics.getInstance().payResultActivityShow(entity);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //支付结果页面点击事件上报
    private void trackResultClick(int select, int status) {
        // select records the control that was used: 0 for the gift card link, 1 for close or back,
        // 2 for confirm. status is the payResultCode.
        try {
            PaySDKStatisticsEntity.PayResultActivityClickEntity entity = new PaySDKStatisticsEntity.PayResultActivityClickEntity();
            entity.ap_id = GlobalCache.getInstance().apId;
            entity.cp_id = GlobalCache.getInstance().cpId;
            entity.appkey = GlobalCache.getInstance().apiKey;
            entity.custid = GlobalCache.getInstance().customApiKey;
            entity.mccmnc = PayUtil.getSimOperator(GlobalCache.getInstance().mContext);
            if (GlobalCache.getInstance().countryCurrencyData != null) {
                entity.countrycode = GlobalCache.getInstance().countryCurrencyData.countryCode;
            }
            CardInfoRsp.CouponActivityDto couponDto = DeepLinkUtils.getCardInfo();
            entity.cardid = couponDto != null ? couponDto.activityId : "no";
            entity.select = select;
            entity.status = status;
            PaySDKStatistics.getInstance().payResultActivityClick(entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //礼品卡活动点击事件上报
    private void trackGiftCardDeeplink(int select, int status) {
        try {
            PaySDKStatisticsEntity.GiftcardDeeplinkEntity entity = new PaySDKStatisticsEntity.GiftcardDeeplinkEntity();
            entity.ap_id = GlobalCache.getInstance().apId;
            entity.cp_id = GlobalCache.getInstance().cpId;
            entity.appkey = GlobalCache.getInstance().apiKey;
            entity.custid = GlobalCache.getInstance().customApiKey;
            entity.mccmnc = PayUtil.getSimOperator(GlobalCache.getInstance().mContext);
            if (GlobalCache.getInstance().countryCurrencyData != null) {
                entity.countrycode = GlobalCache.getInstance().countryCurrencyData.countryCode;
            }
            CardInfoRsp.CouponActivityDto couponDto = DeepLinkUtils.getCardInfo();
            entity.cardid = couponDto != null ? couponDto.activityId : "no";
            // Each gift card click increments the ALREADY_DISPLAYNUMBER counter stored through
            // SPUtils, which starts from 0 when unset.
            SPUtils.setParam(this, "ALREADY_DISPLAYNUMBER",
                    Integer.valueOf((SPUtils.getParam(this, "ALREADY_DISPLAYNUMBER", Integer.valueOf(0))).intValue() + 1));
            entity.select = select;
            //判断是否安装paynicornpay
            entity.dplinktype = CommonUtils.installed("com.paynicorn.pay", this) ? 0 : 1;
            entity.status = status;
            entity.location = 1;
            PaySDKStatistics.getInstance().paySDKGiftcardDeeplink(entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Landscape uses the _h layout variant and any other orientation uses the default layout.
        int orientation = getResources().getConfiguration().orientation;
        boolean isHorizontalScreen = (orientation == Configuration.ORIENTATION_LANDSCAPE);
        setContentView(isHorizontalScreen ? R.layout.activity_pay_result_h : R.layout.activity_pay_result);
        initData();
        initViews();
        //支付结果页面参数上报
        trackResultShow(payResultCode);
    }

    /**
     * Wraps one virtual price as product 0 in currency AHA and relays the converted list
     * unchanged; callBack must be non-null because it is invoked unconditionally.
     */
    public void convertVirtualPrice(Double virtualPrice, CurrencyConvertCallBack callBack) {
        List<ConvertPriceInfo> productList = new ArrayList<>();
        ConvertPriceInfo priceInfo = new ConvertPriceInfo();
        priceInfo.productId = "0";
        priceInfo.virtualPrice = virtualPrice;
        priceInfo.virtualCurrency = "AHA";
        productList.add(priceInfo);
        PaySDKManager.getsInstance().convertVirtualToLocal(PayResultActivity.this, productList, new CurrencyConvertCallBack() {
            @Override
            public void convertResult(List<CurrencyConvertResultEntity> lists2) {
                callBack.convertResult(lists2);
            }
        });
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Runs only for configuration changes the activity handles itself. The new layout has
        // fresh views, so initViews re-binds texts and listeners, while the fields from initData
        // keep their values.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.activity_pay_result_h);
        } else {
            setContentView(R.layout.activity_pay_result);
        }
        initViews();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // Reports through the same path as the close button and tracks it as select 1 before the
        // default back handling.
        notifyResultAndFinish();
        //支付结果页面点击事件上报，点击关闭
        trackResultClick(1, payResultCode);
        super.onBackPressed();
    }
}
