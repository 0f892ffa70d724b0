/*
 * Renders one payment-option row: a name, an icon, and an optional amount line with a discount
 * label, all inflated from a layout into this LinearLayout. showData fills the row from a channel
 * entry. It takes a bundled drawable when the channel code is known and otherwise fetches the icon
 * from a URL. It then formats the payable amount, with optional round-up and a currency suffix,
 * and a percentage discount. showAhaData and showAhaDiscountData fill the same child views from a
 * config entry and from a pay/receive amount pair. Every constructor runs initView, so the view
 * fields are set before any show method is called.
 */
package com.transsion.pay.paysdk.manager.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.transsion.pay.paysdk.manager.GlobalCache;
import com.transsion.pay.paysdk.manager.R;
import com.transsion.pay.paysdk.manager.entity.CommonConfigResponse;
import com.transsion.pay.paysdk.manager.entity.PaynicornSpInfo;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.utils.CommonUtils;
import com.transsion.pay.paysdk.manager.utils.MinDecimalPointUtil;
import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.text.NumberFormat;
import java.util.Locale;

public class ShopPayItem extends LinearLayout {
    /**
     * Child views of the inflated layout; initView assigns them, and the show methods assume they
     * are non-null.
     */
    public TextView nameView;
    public ImageView iconView;
    public View amountLayout;
    public TextView amountView;
    public TextView discountView;
    public CommonConfigResponse.DataDTO.AlternativeListVO alternativeListVO;

    /**
     * Recycles the bitmap only when the ImageView holds a BitmapDrawable whose bitmap is not
     * already recycled; any other drawable is left alone and every exception is swallowed. A
     * recycled bitmap cannot be drawn again, so the view needs a new image before its next draw.
     */
    public static void releaseImageViewResouce(ImageView imageView) {
        if (imageView == null) return;
        try {
            Drawable drawable = imageView.getDrawable();
            if (drawable != null && drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Each constructor calls initView right after super, so the layout is inflated and the fields
     * are looked up however the view is created, in code or from XML.
     */
    public ShopPayItem(Context context) {
        super(context);
        initView(context);
    }

    public ShopPayItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ShopPayItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Sets the name and icon first, then the amount section unless the entry is VAS and vasSource
     * is true. May write a rounded value back into viewEntity.actualAmount, so the caller's object
     * is changed.
     */
    public void showData(PaynicornSpInfo viewEntity, boolean vasSource) {
        nameView.setText(PayUtil.forHtml(viewEntity.name));
        // Built-in icon for known channel codes; otherwise the icon is loaded from its URL
        int resId = 0;
        // Switching on a String throws NullPointerException when spCode is null, so every entry
        // needs a non-null code. A code with no matching case leaves resId at 0.
        switch (viewEntity.spCode) {
            case "TRUEMONEY":
                resId = R.drawable.truemoney;
                break;
            case "PH_SMART":
                resId = R.drawable.ph_smart;
                break;
            case "SADAD":
                resId = R.drawable.sadad;
                break;
            case "PROMPTPAY":
                resId = R.drawable.promptpay;
                break;
            case "PH_GLOBE":
                resId = R.drawable.ph_globe;
                break;
            case "PH_DITO":
                resId = R.drawable.ph_dito;
                break;
            case "PAYTM":
                resId = R.drawable.paytm;
                break;
            case "PAYNICORN":
                resId = R.drawable.paynicorn;
                break;
            case "PAYGO":
                resId = R.drawable.paygo;
                break;
            case "PAYMAYA":
                resId = R.drawable.paymaya;
                break;
            case "ORANGE":
                resId = R.drawable.orange;
                break;
            case "VOUCHER":
                resId = R.drawable.voucher;
                break;
            case "UPI":
                resId = R.drawable.upi;
                break;
            case "USSD":
                resId = R.drawable.ussd;
                break;
            case "VODAFONE":
                resId = R.drawable.vodafone;
                break;
            case "WEBMONEY":
                resId = R.drawable.webmoney;
                break;
            case "TNG":
                resId = R.drawable.tng;
                break;
            case "TIGO":
                resId = R.drawable.tigo;
                break;
            case "WECHATPAY":
                resId = R.drawable.wechatpay;
                break;
            case "WINGMONEY":
                resId = R.drawable.wingmoney;
                break;
            case "EASYPAISA":
                resId = R.drawable.easypaisa;
                break;
            case "DRAGONPAY":
                resId = R.drawable.dragonpay;
                break;
            case "DANA":
                resId = R.drawable.dana;
                break;
            case "CARD":
                resId = R.drawable.card;
                break;
            case "BANCONTACT":
                resId = R.drawable.bancontact;
                break;
            case "BANKACCOUNT":
                resId = R.drawable.bankaccount;
                break;
            case "BANKTRANSFER":
                resId = R.drawable.banktransfer;
                break;
            case "BENEFITPAY":
                resId = R.drawable.benefitpay;
                break;
            case "BKASH":
                resId = R.drawable.bkash;
                break;
            case "AMERICANEXPRESS":
                resId = R.drawable.americanexpress;
                break;
            case "VISA":
                resId = R.drawable.visa;
                break;
            case "VISAQR":
                resId = R.drawable.visaqr;
                break;
            case "ALIPAY":
                resId = R.drawable.alipay;
                break;
            case "AIRPAY":
                resId = R.drawable.airpay;
                break;
            case "AKULAKU":
                resId = R.drawable.akulaku;
                break;
            case "AIRTEL":
                resId = R.drawable.airtel;
                break;
            case "AIRTELTIGO":
                resId = R.drawable.airteltigo;
                break;
            // SMS and MOBILE share the same mobile drawable.
            case "SMS":
                resId = R.drawable.mobile;
                break;
            case "MOCK":
                resId = R.drawable.mock;
                break;
            case "MPESA":
                resId = R.drawable.mpesa;
                break;
            case "MTN":
                resId = R.drawable.mtn;
                break;
            case "MOBILE":
                resId = R.drawable.mobile;
                break;
            case "MASTERCARD":
                resId = R.drawable.mastercard;
                break;
            case "MADA":
                resId = R.drawable.mada;
                break;
            case "MY_MAXIS":
                resId = R.drawable.my_maxis;
                break;
            case "NAPS":
                resId = R.drawable.naps;
                break;
            case "KNET":
                resId = R.drawable.knet;
                break;
            case "JCB":
                resId = R.drawable.jcb;
                break;
            case "JAZZCASH":
                resId = R.drawable.jazzcash;
                break;
            case "IDEAL":
                resId = R.drawable.ideal;
                break;
            case "ID_XL_AXIATA":
                resId = R.drawable.xl_axiata;
                break;
            case "ID_THREE":
                resId = R.drawable.three;
                break;
            case "ID_TELKOMSEL":
                resId = R.drawable.telkomsel;
                break;
            case "ID_SMARTFREN":
                resId = R.drawable.smartfren;
                break;
            case "ID_INDOSAT_OOREDOO":
                resId = R.drawable.indosat_ooredoo;
                break;
            case "NETBANKING":
                resId = R.drawable.netbanking;
                break;
            case "NG_9MOBILE":
                resId = R.drawable.ng_9mobile;
                break;
            case "NG_MTN":
                resId = R.drawable.ng_mtn;
                break;
            case "NG_GLOBACOM":
                resId = R.drawable.ng_globacom;
                break;
            case "NG_AIRTEL":
                resId = R.drawable.ng_airtel;
                break;
            case "NQR":
                resId = R.drawable.nqr;
                break;
            case "OXXO":
                resId = R.drawable.oxxo;
                break;
            case "OVO":
                resId = R.drawable.ovo;
                break;
            case "P24":
                resId = R.drawable.p24;
                break;
            case "PALMPAY":
                resId = R.drawable.palmpay;
                break;
            case "PAYPAL":
                resId = R.drawable.paypal;
                break;
            case "PHONEPE":
                resId = R.drawable.phonepe;
                break;
            case "LINKAJA":
                resId = R.drawable.linkaja;
                break;
            case "LINEPAY":
                resId = R.drawable.linepay;
                break;
            case "GOOGLEPAY":
                resId = R.drawable.googlepay;
                break;
            case "GOJEK":
                resId = R.drawable.gojek;
                break;
            case "GRABPAY":
                resId = R.drawable.grabpay;
                break;
            case "GIROPAY":
                resId = R.drawable.giropay;
                break;
            case "GCASH":
                resId = R.drawable.gcash;
                break;
            case "SHOPEEPAY":
                resId = R.drawable.shopeepay;
                break;
            case "SOFORT":
                resId = R.drawable.sofort;
                break;
            case "FPX":
                resId = R.drawable.fpx;
                break;
            case "FREECHARGE":
                resId = R.drawable.freecharge;
                break;
            case "TH_AIS":
                resId = R.drawable.th_ais;
                break;
            case "TH_DTAC":
                resId = R.drawable.th_dtac;
                break;
            case "TH_CAT":
                resId = R.drawable.th_cat;
                break;
            case "TH_TRUE":
                resId = R.drawable.th_true;
                break;
            case "TH_TOT":
                resId = R.drawable.th_tot;
                break;
            case "CASHIER":
                resId = R.drawable.cashier;
                break;
            case "COINSPH":
                resId = R.drawable.coinsph;
                break;
            case "CREDITCARD":
                resId = R.drawable.creditcard;
                break;
            case "DISCOVER":
                resId = R.drawable.discover;
                break;
            case "DCB":
                resId = R.drawable.dcb;
                break;
            case "DOKU":
                resId = R.drawable.doku;
                break;
            case "EPS":
                resId = R.drawable.eps;
                break;
            case "FAWRY":
                resId = R.drawable.fawry;
                break;
            case "KBZPAY":
                resId = R.drawable.kbzpay;
                break;
            case "YOOMONEY":
                resId = R.drawable.yoomoney;
                break;
            case "ONECARD":
                resId = R.drawable.onecard;
                break;
            case "OMANNET":
                resId = R.drawable.omannet;
                break;
            case "YENEPAY":
                resId = R.drawable.yenepay;
                break;
        }
        // A non-zero resId means a bundled icon matched, so no network request is made for this
        // row.
        if (resId != 0) {
            iconView.setImageResource(resId);
        } else {
            // For VAS entries, the mobile drawable stays as a placeholder until the asynchronous
            // download in loadImage replaces it. Other unmatched entries keep whatever image the
            // view already had until then.
            if (viewEntity.isVas()) {
                iconView.setImageResource(R.drawable.mobile);
            }
            loadImage(iconView, viewEntity.icon);

        }

        // VAS entries shown from a VAS source stop here; the amount and discount views keep their
        // previous visibility and text.
        if (vasSource && viewEntity.isVas()) {
            return;
        }

        // A zero amount skips the whole amount section, and amountLayout's visibility is not
        // changed.
        if (viewEntity.actualAmount != 0) {
            amountLayout.setVisibility(VISIBLE);
            // A minDecimalPoint of -1 turns rounding off. Otherwise, amounts with more fraction
            // digits are rounded away from zero. For example, with minDecimalPoint 2, the value
            // 1.234 has 3 digits, which is more than 2, so it becomes 1.24.
            if (MinDecimalPointUtil.get().minDecimalPoint != -1 && CommonUtils.getNumberDecimalDigits(viewEntity.actualAmount) > MinDecimalPointUtil.get().minDecimalPoint) {
                viewEntity.actualAmount = new BigDecimal(viewEntity.actualAmount).setScale(MinDecimalPointUtil.get().minDecimalPoint, BigDecimal.ROUND_UP).doubleValue();
            }
            // English formatting gives comma grouping, a dot separator and at most three fraction
            // digits by default, so 1234.5 becomes "1,234.5".
            String amountText = NumberFormat.getInstance(Locale.ENGLISH).format(viewEntity.actualAmount);
            // The currency code is appended only when country currency data has been cached, for
            // example "1,234.5 " followed by the currency.
            if (GlobalCache.getInstance().countryCurrencyData != null) {
                amountText = amountText + " " + GlobalCache.getInstance().countryCurrencyData.currency;
            }
            // The formatted amount fills the placeholder in the paysdk_payment_pay string.
            amountView.setText(getResources().getString(R.string.paysdk_payment_pay, amountText));

            // The discount label is hidden when the SMS amount was raised or when there is no
            // discount; otherwise it is shown with the formatted rate.
            if (viewEntity.smsAmountUp || viewEntity.discount == 0) {
                discountView.setVisibility(GONE);
            } else {
                discountView.setVisibility(VISIBLE);
                // discount is a fraction formatted in the default locale's percent style, which
                // shows no fraction digits by default. With HALF_UP, 0.15 becomes "15%" and 0.125
                // (12.5) becomes "13%".
                NumberFormat nt = NumberFormat.getPercentInstance();
                nt.setMinimumFractionDigits(0);
                nt.setRoundingMode(RoundingMode.HALF_UP);
                String discount = nt.format(viewEntity.discount);
                discountView.setText(getResources().getString(R.string.paysdk_payment_discount, discount));
            }
        }
    }

    /**
     * With a null config, the row falls back to the bundled name string and icon. Otherwise the
     * name comes from appName and the icon is fetched asynchronously. The amount views are left
     * untouched.
     */
    public void showAhaData(CommonConfigResponse.DataDTO.AlternativeListVO config) {
        if (config != null) {
            nameView.setText(PayUtil.forHtml(config.appName));
            loadImage(iconView, config.appIcon);
        } else {
            nameView.setText(R.string.paysdk_paynicorn_pay);
            iconView.setImageResource(R.drawable.ic_paynicorn_pay);
        }
    }

    /**
     * Always shows the amount section and prints a conversion line such as "1.24 X = 500 Y".
     * receiveAmount follows the minDecimalPoint rule; payAmount is capped at two fraction digits,
     * rounded away from zero.
     */
    public void showAhaDiscountData(double payAmount, double discount, String payUnit, double receiveAmount, String receiveUnit) {
        amountLayout.setVisibility(VISIBLE);
        if (MinDecimalPointUtil.get().minDecimalPoint != -1 && CommonUtils.getNumberDecimalDigits(receiveAmount) > MinDecimalPointUtil.get().minDecimalPoint) {
            receiveAmount = new BigDecimal(receiveAmount).setScale(MinDecimalPointUtil.get().minDecimalPoint, BigDecimal.ROUND_UP).doubleValue();
        }
        // The payAmount rounding ignores minDecimalPoint. For example, 10.001 has 3 digits, which
        // is more than 2, so it becomes 10.01.
        if (CommonUtils.getNumberDecimalDigits(payAmount) > 2) {
            payAmount = new BigDecimal(payAmount).setScale(2, BigDecimal.ROUND_UP).doubleValue();
        }
        NumberFormat format = NumberFormat.getInstance(Locale.ENGLISH);
        String amountText = format.format(payAmount) + " " + payUnit;
        String receiveText = format.format(receiveAmount) + " " + receiveUnit;

        // Both sides use the same English formatter, so grouping and the three-digit fraction
        // limit apply to each.
        String currencyTaxRate = amountText + " = " + receiveText;
        amountView.setText(getResources().getString(R.string.paysdk_payment_pay, currencyTaxRate));
        // Unlike showData, only a zero discount hides the label; the percent formatting is the
        // same.
        if (discount == 0) {
            discountView.setVisibility(GONE);
        } else {
            discountView.setVisibility(VISIBLE);
            NumberFormat nt = NumberFormat.getPercentInstance();
            nt.setMinimumFractionDigits(0);
            nt.setRoundingMode(RoundingMode.HALF_UP);
            String discountStr = nt.format(discount);
            discountView.setText(getResources().getString(R.string.paysdk_payment_discount, discountStr));
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Inflates with this as the root, so the layout's views become children of this row. amount
     * and discount are looked up inside amountLayout, so the layout must nest them there, or they
     * come back null. The method is final, so the constructor call always runs this version.
     */
    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.paysdk_widget_shop_item, this);
        nameView = findViewById(R.id.paysdkItemName);
        iconView = findViewById(R.id.paysdkItemView);
        amountLayout = findViewById(R.id.amount_layout);
        amountView = amountLayout.findViewById(R.id.amount);
        discountView = amountLayout.findViewById(R.id.discount);
    }

    /**
     * Opens and decodes iconUrl on the shared cached thread pool and sets the result back on the
     * UI thread. Any failure during download or decoding is swallowed and the current image stays.
     * When decodeStream cannot decode the data it returns null, and the posted
     * setImageBitmap(null) then clears the image.
     */
    public final void loadImage(ImageView imageView, String iconUrl) {
        try {
            GlobalCache.cachedThreadPool.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        final Bitmap bitmap = BitmapFactory.decodeStream(new URL(iconUrl).openStream());
                        // View.post queues the update on this view's UI thread, because the
                        // ImageView must not be changed from the pool thread.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                    } catch (Throwable ignored) {
                    }
                }
            });
        } catch (Exception e) {
            // This catch only covers failures to submit the task; errors inside the task are
            // caught within run.
            PaySDKLogUtil.logE("a", "loadImage error:" + e.getMessage());
        }
    }
}
