/*
 * A LinearLayout row that shows one payment provider: its name, an icon and, when the provider has
 * an amount, a price line with a discount. The constructors inflate the layout and bind the child
 * views through initView, so the public view fields are set before showData runs. showData picks a
 * bundled drawable from the provider code. If no drawable matches, it loads the icon from a URL on
 * a shared thread pool and sets it back on the UI thread through post. releaseImageViewResouce is
 * a separate static helper that frees the bitmap an ImageView is showing.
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
import com.transsion.pay.paysdk.manager.entity.PaynicornSpInfo;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Locale;

public class HShopPayItem extends LinearLayout {
    /**
     * Child views found by initView; amountView and discountView are looked up inside
     * amountLayout, not the whole row.
     */
    public View amountLayout;
    public TextView amountView;
    public TextView discountView;
    public TextView nameView;
    public ImageView iconView;

    /**
     * Each constructor calls initView, so every way of building the view, from code or from XML,
     * ends with the same child views bound.
     */
    public HShopPayItem(Context context) {
        super(context);
        initView(context);
    }

    public HShopPayItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HShopPayItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Recycles the bitmap behind a BitmapDrawable shown in the given view; other drawable types, a
     * null view, a null bitmap and an already recycled bitmap are left alone. A recycled bitmap
     * can no longer be drawn, so the view needs a new image before it is drawn again. Any
     * exception is swallowed, so the caller gets no sign of failure.
     */
    public static void releaseImageViewResouce(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        try {
            Drawable drawable = imageView.getDrawable();
            if (drawable != null && drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                Bitmap bitmap = bitmapDrawable.getBitmap();
                // The isRecycled check makes a second call on the same view a no-op rather than a
                // second recycle.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Fills the row from one provider record: name first, then the icon, then the optional amount
     * and discount. Java's switch on a String throws NullPointerException when the value is null,
     * so info.spCode must be set.
     */
    public void showData(final PaynicornSpInfo info) {
        nameView.setText(PayUtil.forHtml(info.name));
        // Zero is the "no bundled icon" sentinel; it only stays zero when no case below matches.
        int spIdRes = 0;
        // Matching is exact and case-sensitive, so "mpesa" falls through to the download path
        // while "MPESA" uses the bundled drawable.
        switch (info.spCode) {
            case "MOCK":
                spIdRes = R.drawable.mock;
                break;
            case "MOBILE":
                spIdRes = R.drawable.mobile;
                break;
            // SMS shares the MOBILE drawable; no separate SMS image is used.
            case "SMS":
                spIdRes = R.drawable.mobile;
                break;
            case "CASHIER":
                spIdRes = R.drawable.cashier;
                break;
            case "VOUCHER":
                spIdRes = R.drawable.voucher;
                break;
            case "MPESA":
                spIdRes = R.drawable.mpesa;
                break;
            case "AIRTEL":
                spIdRes = R.drawable.airtel;
                break;
            case "CARD":
                spIdRes = R.drawable.card;
                break;
            case "PHONEPE":
                spIdRes = R.drawable.phonepe;
                break;
            case "NG_AIRTEL":
                spIdRes = R.drawable.ng_airtel;
                break;
            case "OVO":
                spIdRes = R.drawable.ovo;
                break;
            case "MTN":
                spIdRes = R.drawable.mtn;
                break;
            case "NG_MTN":
                spIdRes = R.drawable.ng_mtn;
                break;
            case "NG_9MOBILE":
                spIdRes = R.drawable.ng_9mobile;
                break;
            case "NG_GLOBACOM":
                spIdRes = R.drawable.ng_globacom;
                break;
            case "NQR":
                spIdRes = R.drawable.nqr;
                break;
            case "COINSPH":
                spIdRes = R.drawable.coinsph;
                break;
            case "EASYPAISA":
                spIdRes = R.drawable.easypaisa;
                break;
            case "JAZZCASH":
                spIdRes = R.drawable.jazzcash;
                break;
            case "SHOPEEPAY":
                spIdRes = R.drawable.shopeepay;
                break;
            case "PAYNICORN":
                spIdRes = R.drawable.paynicorn;
                break;
            case "FPX":
                spIdRes = R.drawable.fpx;
                break;
            case "P24":
                spIdRes = R.drawable.p24;
                break;
            case "DRAGONPAY":
                spIdRes = R.drawable.dragonpay;
                break;
            case "PAYGO":
                spIdRes = R.drawable.paygo;
                break;
            case "PALMPAY":
                spIdRes = R.drawable.palmpay;
                break;
            case "FAWRY":
                spIdRes = R.drawable.fawry;
                break;
            case "OXXO":
                spIdRes = R.drawable.oxxo;
                break;
            case "PH_SMART":
                spIdRes = R.drawable.ph_smart;
                break;
            case "PAYMAYA":
                spIdRes = R.drawable.paymaya;
                break;
            case "SADAD":
                spIdRes = R.drawable.sadad;
                break;
            case "TNG":
                spIdRes = R.drawable.tng;
                break;
            case "UPI":
                spIdRes = R.drawable.upi;
                break;
            case "USSD":
                spIdRes = R.drawable.ussd;
                break;
            case "TH_AIS":
                spIdRes = R.drawable.th_ais;
                break;
            case "TH_CAT":
                spIdRes = R.drawable.th_cat;
                break;
            case "TH_DTAC":
                spIdRes = R.drawable.th_dtac;
                break;
            case "TH_TOT":
                spIdRes = R.drawable.th_tot;
                break;
            case "TH_TRUE":
                spIdRes = R.drawable.th_true;
                break;
            case "NETBANKING":
                spIdRes = R.drawable.netbanking;
                break;
            case "NAPS":
                spIdRes = R.drawable.naps;
                break;
            case "SOFORT":
                spIdRes = R.drawable.sofort;
                break;
            case "EPS":
                spIdRes = R.drawable.eps;
                break;
            case "IDEAL":
                spIdRes = R.drawable.ideal;
                break;
            case "LINEPAY":
                spIdRes = R.drawable.linepay;
                break;
            case "LINKAJA":
                spIdRes = R.drawable.linkaja;
                break;
            case "MADA":
                spIdRes = R.drawable.mada;
                break;
            case "ORANGE":
                spIdRes = R.drawable.orange;
                break;
            case "VODAFONE":
                spIdRes = R.drawable.vodafone;
                break;
            case "AIRTELTIGO":
                spIdRes = R.drawable.airteltigo;
                break;
            case "GCASH":
                spIdRes = R.drawable.gcash;
                break;
            case "VISA":
                spIdRes = R.drawable.visa;
                break;
            case "ID_TELKOMSEL":
                spIdRes = R.drawable.telkomsel;
                break;
            case "ID_THREE":
                spIdRes = R.drawable.three;
                break;
            case "ID_INDOSAT_OOREDOO":
                spIdRes = R.drawable.indosat_ooredoo;
                break;
            case "ID_SMARTFREN":
                spIdRes = R.drawable.smartfren;
                break;
            case "ID_XL_AXIATA":
                spIdRes = R.drawable.xl_axiata;
                break;
            case "CREDITCARD":
                spIdRes = R.drawable.creditcard;
                break;
            case "DANA":
                spIdRes = R.drawable.dana;
                break;
            case "DCB":
                spIdRes = R.drawable.dcb;
                break;
            case "OMANNET":
                spIdRes = R.drawable.omannet;
                break;
            case "ONECARD":
                spIdRes = R.drawable.onecard;
                break;
            case "KBZPAY":
                spIdRes = R.drawable.kbzpay;
                break;
            case "MASTERCARD":
                spIdRes = R.drawable.mastercard;
                break;
            case "BENEFITPAY":
                spIdRes = R.drawable.benefitpay;
                break;
            case "BANKACCOUNT":
                spIdRes = R.drawable.bankaccount;
                break;
            case "BANKTRANSFER":
                spIdRes = R.drawable.banktransfer;
                break;
            case "BKASH":
                spIdRes = R.drawable.bkash;
                break;
            case "BANCONTACT":
                spIdRes = R.drawable.bancontact;
                break;
            case "AKULAKU":
                spIdRes = R.drawable.akulaku;
                break;
            case "ALIPAY":
                spIdRes = R.drawable.alipay;
                break;
            case "AMERICANEXPRESS":
                spIdRes = R.drawable.americanexpress;
                break;
            case "AIRPAY":
                spIdRes = R.drawable.airpay;
                break;
            case "DISCOVER":
                spIdRes = R.drawable.discover;
                break;
            case "KNET":
                spIdRes = R.drawable.knet;
                break;
            case "JCB":
                spIdRes = R.drawable.jcb;
                break;
            case "GOOGLEPAY":
                spIdRes = R.drawable.googlepay;
                break;
            case "GOJEK":
                spIdRes = R.drawable.gojek;
                break;
            case "GRABPAY":
                spIdRes = R.drawable.grabpay;
                break;
            case "GIROPAY":
                spIdRes = R.drawable.giropay;
                break;
            case "FREECHARGE":
                spIdRes = R.drawable.freecharge;
                break;
            case "DOKU":
                spIdRes = R.drawable.doku;
                break;
            case "MY_MAXIS":
                spIdRes = R.drawable.my_maxis;
                break;
            case "PAYPAL":
                spIdRes = R.drawable.paypal;
                break;
            case "WINGMONEY":
                spIdRes = R.drawable.wingmoney;
                break;
            case "YENEPAY":
                spIdRes = R.drawable.yenepay;
                break;
            case "YOOMONEY":
                spIdRes = R.drawable.yoomoney;
                break;
            case "WECHATPAY":
                spIdRes = R.drawable.wechatpay;
                break;
            case "WEBMONEY":
                spIdRes = R.drawable.webmoney;
                break;
            case "VISAQR":
                spIdRes = R.drawable.visaqr;
                break;
            case "PAYTM":
                spIdRes = R.drawable.paytm;
                break;
            case "PH_DITO":
                spIdRes = R.drawable.ph_dito;
                break;
            case "PH_GLOBE":
                spIdRes = R.drawable.ph_globe;
                break;
            case "PROMPTPAY":
                spIdRes = R.drawable.promptpay;
                break;
            case "TIGO":
                spIdRes = R.drawable.tigo;
                break;
            case "TRUEMONEY":
                spIdRes = R.drawable.truemoney;
                break;
        }
        // A bundled drawable wins, and info.icon is not read at all in that case.
        if (spIdRes != 0) {
            iconView.setImageResource(spIdRes);
        } else {
            // For a VAS provider the mobile drawable is shown at once as a placeholder while the
            // remote icon loads; other providers keep whatever the view showed before.
            if (info.isVas()) {
                iconView.setImageResource(R.drawable.mobile);
            }
            // Final local copies are needed for capture by the anonymous Runnables, and they fix
            // the view and URL as they are at submission time.
            final ImageView iconView = this.iconView;
            final String icon = info.icon;
            // The URL is built and opened inside the task, so a malformed URL or network error is
            // swallowed there. This catch only sees an exception thrown while submitting the task,
            // which is logged.
            try {
                // Unknown provider: download the icon in the background and show it on the UI thread
                GlobalCache.cachedThreadPool.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Runs on a pool thread, keeping the network read and the decode off
                            // the UI thread.
                            final Bitmap bitmap = BitmapFactory
                                    .decodeStream((new java.net.URL(icon))
                                            .openStream());
                            // View.post hands the bitmap to the UI thread, because ImageView may
                            // only be changed there.
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    iconView.setImageBitmap(bitmap);
                                }
                            });

                        } catch (Throwable e) {
                        }
                    }
                });
            } catch (Exception e) {
                PaySDKLogUtil.logE("a", "loadImage error:" + e.getMessage());
            }
        }

        // The price block is only filled for a non-zero amount; at zero, the layout's visibility
        // and texts are left unchanged.
        if (info.actualAmount != 0) {
            amountLayout.setVisibility(VISIBLE);
            // Locale.ENGLISH fixes comma grouping and a dot decimal regardless of device locale,
            // e.g. 1234567 becomes "1,234,567".
            NumberFormat format = NumberFormat.getInstance(Locale.ENGLISH);
            String amountShow = format.format(info.actualAmount);
            // The currency code is added only when country currency data has been cached;
            // otherwise the bare number is shown.
            if (GlobalCache.getInstance().countryCurrencyData != null) {
                amountShow += (" " + GlobalCache.getInstance().countryCurrencyData.currency);
            }
            amountView.setText(getResources().getString(R.string.paysdk_payment_pay, amountShow));
            // The percent format uses the device's default locale, unlike the amount above, and
            // multiplies the value by 100.
            NumberFormat numberFormat = NumberFormat.getPercentInstance();
            numberFormat.setMinimumFractionDigits(0);
            // A percent format keeps no fraction digits by default, so HALF_UP rounds to a whole
            // percent: a discount of 0.125 becomes 12.5 and shows as "13%", while 0.124 shows as
            // "12%".
            numberFormat.setRoundingMode(RoundingMode.HALF_UP);
            String discount = numberFormat.format(info.discount);
            discountView.setText(getResources().getString(R.string.paysdk_payment_discount, discount));
        }
    }

    /**
     * Adds nothing to the superclass; the icon bitmap is not recycled here and stays with the
     * ImageView.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Final so that no subclass can override a method the constructors call before the subclass's
     * own construction has run.
     */
    public final void initView(Context context) {
        // Passing this as the parent attaches the inflated children directly to this LinearLayout.
        // The layout must contain every id looked up below, or the lookups return null.
        LayoutInflater.from(context).inflate(R.layout.paysdk_widget_h_shop_item, this);
        nameView = findViewById(R.id.paysdkItemName);
        iconView = findViewById(R.id.paysdkItemView);
        amountLayout = findViewById(R.id.amount_layout);
        // Searching inside amountLayout means these ids only need to be unique within the price
        // block. If amountLayout is missing, this line throws.
        amountView = amountLayout.findViewById(R.id.amount);
        discountView = amountLayout.findViewById(R.id.discount);
    }
}
