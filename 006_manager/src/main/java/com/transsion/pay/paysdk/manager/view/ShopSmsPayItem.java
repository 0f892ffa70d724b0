/*
 * Builds one row of a payment chooser as a horizontal-list-capable LinearLayout that shows a
 * channel's name, icon, an optional description line, and a pay amount with an optional discount
 * badge. Every constructor inflates the same layout through init, which also wires a horizontal
 * RecyclerView to the channel list passed to the first constructor. Callers then fill the row
 * through showData for a channel entry, or through showAhaData followed by showAhaDiscountData for
 * an alternative app offer. Icons come either from bundled drawables or from loadImage, which
 * downloads on GlobalCache's thread pool and posts the bitmap back to the view's thread.
 */
package com.transsion.pay.paysdk.manager.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.pay.paysdk.manager.GlobalCache;
import com.transsion.pay.paysdk.manager.R;
import com.transsion.pay.paysdk.manager.entity.CommonConfigResponse;
import com.transsion.pay.paysdk.manager.entity.PaynicornSpInfo;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.utils.CommonAdapter;
import com.transsion.pay.paysdk.manager.utils.CommonUtils;
import com.transsion.pay.paysdk.manager.utils.MinDecimalPointUtil;
import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class ShopSmsPayItem extends LinearLayout {

    /**
     * View references are filled once by init and reused by every show call, so they are null
     * until a constructor has run.
     */
    public TextView nameView;
    public ImageView iconView;
    public TextView amountView;
    public TextView discountView;
    /**
     * Parent of amountView and discountView; both are looked up inside it, and the show methods
     * toggle its visibility as a whole.
     */
    public View amountLayout;
    public RecyclerView onlinePayRecyclerView;
    /**
     * Channel list shown in the horizontal list; only the two-argument constructor sets it, so it
     * is null for rows inflated from XML.
     */
    public List<PaynicornSpInfo> spInfoList;
    public TextView descView;

    /**
     * The list must be stored before init runs, because init hands spInfoList to the adapter at
     * the end of inflation.
     */
    public ShopSmsPayItem(Context context, List<PaynicornSpInfo> spInfoList) {
        super(context);
        this.spInfoList = spInfoList;
        init(context);
    }

    /**
     * Here spInfoList is still null when init passes it to the adapter.
     */
    public ShopSmsPayItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShopSmsPayItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates into this layout itself (attach to root), so every findViewById below searches the
     * row's own children.
     */
    public final void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.paysdk_widget_shop_sms_item, this);
        nameView = findViewById(R.id.paysdkItemName);
        iconView = findViewById(R.id.paysdkItemView);
        amountLayout = findViewById(R.id.amount_layout);
        // Looked up through amountLayout rather than the row, limiting the search to that
        // sub-layout.
        amountView = amountLayout.findViewById(R.id.amount);
        discountView = amountLayout.findViewById(R.id.discount);
        onlinePayRecyclerView = findViewById(R.id.rv_online_pay);
        descView = findViewById(R.id.tv_desc);
        // The layout manager is set before the orientation is switched to horizontal, so channel
        // chips scroll sideways.
        LinearLayoutManager linerLayoutManager = new LinearLayoutManager(getContext());
        onlinePayRecyclerView.setLayoutManager(linerLayoutManager);
        linerLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // The bind callback fills each chip from its PaynicornSpInfo; an empty icon or name leaves
        // that chip view unchanged instead of clearing it.
        CommonAdapter<PaynicornSpInfo> spAdapter = new CommonAdapter<PaynicornSpInfo>(R.layout.paysdk_pay_sms_item, (position, holder, itemData) -> {
            ImageView spImageView = holder.itemView.findViewById(R.id.paysdkItemView);
            TextView spNameView = holder.itemView.findViewById(R.id.paysdkItemName);
            if (!TextUtils.isEmpty(itemData.icon)) {
                CommonUtils.loadImage(spImageView, itemData.icon);
            }
            if (!TextUtils.isEmpty(itemData.name)) {
                spNameView.setText(itemData.name);
            }
        });
        onlinePayRecyclerView.setAdapter(spAdapter);
        // The false flag is passed through to CommonAdapter.addItems along with the list captured
        // at construction time.
        spAdapter.addItems(spInfoList, false);
    }

    /**
     * No method here assigns this field; showAhaData takes a parameter of the same name that
     * shadows it.
     */
    public CommonConfigResponse.DataDTO.AlternativeListVO alternativeListVO;

    /**
     * Fills the row for one channel: name, icon, description, then amount and discount unless the
     * early return below skips them. spCode must be non-null, since a Java switch on a null String
     * throws NullPointerException.
     */
    public void showData(PaynicornSpInfo paynicornSpInfo, boolean showVasAmount) {
        nameView.setText(PayUtil.forHtml(paynicornSpInfo.name));
        // Zero is the "no bundled icon" marker; it stays 0 when spCode matches none of the cases
        // below.
        int resId = 0;
        switch (paynicornSpInfo.spCode) {
            case "AIRTEL":
                resId = R.drawable.airtel;
                break;
            case "AIRTELTIGO":
                resId = R.drawable.airteltigo;
                break;
            case "AKULAKU":
                resId = R.drawable.akulaku;
                break;
            case "AIRPAY":
                resId = R.drawable.airpay;
                break;
            case "ALIPAY":
                resId = R.drawable.alipay;
                break;
            case "AMERICANEXPRESS":
                resId = R.drawable.americanexpress;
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
            case "CARD":
                resId = R.drawable.card;
                break;
            case "CASHIER":
                resId = R.drawable.cashier;
                break;
            case "CREDITCARD":
                resId = R.drawable.creditcard;
                break;
            case "COINSPH":
                resId = R.drawable.coinsph;
                break;
            case "DANA":
                resId = R.drawable.dana;
                break;
            case "DCB":
                resId = R.drawable.dcb;
                break;
            case "DISCOVER":
                resId = R.drawable.discover;
                break;
            case "DOKU":
                resId = R.drawable.doku;
                break;
            case "DRAGONPAY":
                resId = R.drawable.dragonpay;
                break;
            case "EASYPAISA":
                resId = R.drawable.easypaisa;
                break;
            case "EPS":
                resId = R.drawable.eps;
                break;
            case "FAWRY":
                resId = R.drawable.fawry;
                break;
            case "FREECHARGE":
                resId = R.drawable.freecharge;
                break;
            case "FPX":
                resId = R.drawable.fpx;
                break;
            case "GCASH":
                resId = R.drawable.gcash;
                break;
            case "GIROPAY":
                resId = R.drawable.giropay;
                break;
            case "GOJEK":
                resId = R.drawable.gojek;
                break;
            case "GOOGLEPAY":
                resId = R.drawable.googlepay;
                break;
            case "GRABPAY":
                resId = R.drawable.grabpay;
                break;
            case "ID_INDOSAT_OOREDOO":
                resId = R.drawable.indosat_ooredoo;
                break;
            case "ID_SMARTFREN":
                resId = R.drawable.smartfren;
                break;
            case "ID_TELKOMSEL":
                resId = R.drawable.telkomsel;
                break;
            case "ID_THREE":
                resId = R.drawable.three;
                break;
            case "ID_XL_AXIATA":
                resId = R.drawable.xl_axiata;
                break;
            case "IDEAL":
                resId = R.drawable.ideal;
                break;
            case "JAZZCASH":
                resId = R.drawable.jazzcash;
                break;
            case "JCB":
                resId = R.drawable.jcb;
                break;
            case "KBZPAY":
                resId = R.drawable.kbzpay;
                break;
            case "KNET":
                resId = R.drawable.knet;
                break;
            case "LINEPAY":
                resId = R.drawable.linepay;
                break;
            case "LINKAJA":
                resId = R.drawable.linkaja;
                break;
            case "MADA":
                resId = R.drawable.mada;
                break;
            case "MASTERCARD":
                resId = R.drawable.mastercard;
                break;
            case "MOBILE":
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
            case "MY_MAXIS":
                resId = R.drawable.my_maxis;
                break;
            case "NAPS":
                resId = R.drawable.naps;
                break;
            case "NETBANKING":
                resId = R.drawable.netbanking;
                break;
            case "NG_9MOBILE":
                resId = R.drawable.ng_9mobile;
                break;
            case "NG_AIRTEL":
                resId = R.drawable.ng_airtel;
                break;
            case "NG_GLOBACOM":
                resId = R.drawable.ng_globacom;
                break;
            case "NG_MTN":
                resId = R.drawable.ng_mtn;
                break;
            case "NQR":
                resId = R.drawable.nqr;
                break;
            case "OMANNET":
                resId = R.drawable.omannet;
                break;
            case "ONECARD":
                resId = R.drawable.onecard;
                break;
            case "ORANGE":
                resId = R.drawable.orange;
                break;
            case "OVO":
                resId = R.drawable.ovo;
                break;
            case "OXXO":
                resId = R.drawable.oxxo;
                break;
            case "P24":
                resId = R.drawable.p24;
                break;
            case "PALMPAY":
                resId = R.drawable.palmpay;
                break;
            case "PAYGO":
                resId = R.drawable.paygo;
                break;
            case "PAYMAYA":
                resId = R.drawable.paymaya;
                break;
            case "PAYNICORN":
                resId = R.drawable.paynicorn;
                break;
            case "PAYPAL":
                resId = R.drawable.paypal;
                break;
            case "PAYTM":
                resId = R.drawable.paytm;
                break;
            case "PHONEPE":
                resId = R.drawable.phonepe;
                break;
            case "PH_DITO":
                resId = R.drawable.ph_dito;
                break;
            case "PH_GLOBE":
                resId = R.drawable.ph_globe;
                break;
            case "PH_SMART":
                resId = R.drawable.ph_smart;
                break;
            case "PROMPTPAY":
                resId = R.drawable.promptpay;
                break;
            // SMS shares the bundled mobile drawable with the MOBILE case.
            case "SMS":
                resId = R.drawable.mobile;
                break;
            case "SADAD":
                resId = R.drawable.sadad;
                break;
            case "SHOPEEPAY":
                resId = R.drawable.shopeepay;
                break;
            case "SOFORT":
                resId = R.drawable.sofort;
                break;
            case "TH_AIS":
                resId = R.drawable.th_ais;
                break;
            case "TH_CAT":
                resId = R.drawable.th_cat;
                break;
            case "TH_DTAC":
                resId = R.drawable.th_dtac;
                break;
            case "TH_TOT":
                resId = R.drawable.th_tot;
                break;
            case "TH_TRUE":
                resId = R.drawable.th_true;
                break;
            case "TIGO":
                resId = R.drawable.tigo;
                break;
            case "TNG":
                resId = R.drawable.tng;
                break;
            case "TRUEMONEY":
                resId = R.drawable.truemoney;
                break;
            case "UPI":
                resId = R.drawable.upi;
                break;
            case "USSD":
                resId = R.drawable.ussd;
                break;
            case "VISA":
                resId = R.drawable.visa;
                break;
            case "VISAQR":
                resId = R.drawable.visaqr;
                break;
            case "VODAFONE":
                resId = R.drawable.vodafone;
                break;
            case "VOUCHER":
                resId = R.drawable.voucher;
                break;
            case "WEBMONEY":
                resId = R.drawable.webmoney;
                break;
            case "WECHATPAY":
                resId = R.drawable.wechatpay;
                break;
            case "WINGMONEY":
                resId = R.drawable.wingmoney;
                break;
            case "YENEPAY":
                resId = R.drawable.yenepay;
                break;
            case "YOOMONEY":
                resId = R.drawable.yoomoney;
                break;
        }
        // A known code gets its bundled drawable at once; otherwise the icon URL is downloaded
        // asynchronously.
        if (resId != 0) {
            iconView.setImageResource(resId);
        } else {
            // For VAS entries the mobile drawable acts as a placeholder until the download
            // finishes; other unmatched entries keep whatever image the view held before.
            if (paynicornSpInfo.isVas()) {
                iconView.setImageResource(R.drawable.mobile);
            }
            loadImage(iconView, paynicornSpInfo.icon);
        }
        // VAS entries hide the description; every other entry shows the fixed discount message.
        if (paynicornSpInfo.isVas()) {
            descView.setVisibility(GONE);
        } else {
            descView.setVisibility(VISIBLE);
            descView.setText(R.string.paysdk_pay_with_paynicorn_can_enjoy_a_great_discount);
        }
        // With showVasAmount set, VAS entries stop here, so amountLayout and discountView keep
        // their previous visibility and text.
        if (showVasAmount && paynicornSpInfo.isVas()) {
            return;
        }
        // A zero actualAmount also leaves the amount views untouched rather than hiding them.
        if (paynicornSpInfo.actualAmount != 0) {
            amountLayout.setVisibility(VISIBLE);
            // English-locale grouping keeps the separators fixed regardless of device locale, e.g.
            // 1234.5 becomes "1,234.5"; the default instance shows at most three fraction digits.
            String amount = NumberFormat.getInstance(Locale.ENGLISH).format(paynicornSpInfo.actualAmount);
            // The currency suffix is appended only when GlobalCache has country data, e.g.
            // "1,234.5 NGN", otherwise the bare number is shown.
            if (GlobalCache.getInstance().countryCurrencyData != null) {
                amount += " " + GlobalCache.getInstance().countryCurrencyData.currency;
            }
            amountView.setText(getResources().getString(R.string.paysdk_payment_pay, amount));
            // No discount badge is shown when smsAmountUp is set or discount is zero.
            if (!paynicornSpInfo.smsAmountUp && paynicornSpInfo.discount != 0) {
                discountView.setVisibility(VISIBLE);
                // discount is a fraction: with no fraction digits and HALF_UP rounding, 0.15 shows
                // as "15%" and 0.125 as "13%". The percent instance uses the default locale,
                // unlike the amount above.
                NumberFormat percentFormat = NumberFormat.getPercentInstance();
                percentFormat.setMinimumFractionDigits(0);
                percentFormat.setRoundingMode(RoundingMode.HALF_UP);
                String res = percentFormat.format(paynicornSpInfo.discount);
                discountView.setText(getResources().getString(R.string.paysdk_payment_discount, res));
            } else {
                discountView.setVisibility(GONE);
            }
        }
    }

    /**
     * Shows name and icon for an alternative app offer, falling back to the built-in defaults when
     * the offer is null; amounts are set separately by showAhaDiscountData.
     */
    public void showAhaData(CommonConfigResponse.DataDTO.AlternativeListVO alternativeListVO, boolean showVasAmount) {
        if (alternativeListVO != null) {
            nameView.setText(PayUtil.forHtml(alternativeListVO.appName));
            // Remote icon: the view keeps its current image until the background download posts
            // the bitmap.
            loadImage(iconView, alternativeListVO.appIcon);
        } else {
            nameView.setText(R.string.paysdk_paynicorn_pay);
            iconView.setImageResource(R.drawable.ic_paynicorn_pay);
        }
        // The description is shown only when showVasAmount is false.
        if (!showVasAmount) {
            descView.setVisibility(VISIBLE);
            descView.setText(R.string.paysdk_join_paynicorn_premium_account_for_games_and_get_free_giftcards);
        } else {
            descView.setVisibility(GONE);
        }
    }

    /**
     * Shows "original = actual" amounts plus a discount badge, always making amountLayout visible
     * regardless of its earlier state.
     */
    public void showAhaDiscountData(double originalAmount, double discount, String currency, double actualAmount, String actualCurrency) {
        amountLayout.setVisibility(VISIBLE);
        // originalAmount is formatted as given with no decimal limit beyond NumberFormat's default
        // of three fraction digits.
        String amount = NumberFormat.getInstance(Locale.ENGLISH).format(originalAmount);
        amount += " " + currency;
        // A minDecimalPoint of -1 means no limit; otherwise actualAmount is cut to that many
        // places only when it has more. Example: limit 2 and 1.234 gives 1.24, because ROUND_UP
        // moves away from zero.
        if (MinDecimalPointUtil.get().minDecimalPoint != -1
                && CommonUtils.getNumberDecimalDigits(actualAmount) > MinDecimalPointUtil.get().minDecimalPoint) {
            // new BigDecimal(double) takes the exact binary value, so ROUND_UP still lifts an
            // amount like 1.234 even if its stored value is slightly below it.
            actualAmount = new BigDecimal(actualAmount).setScale(MinDecimalPointUtil.get().minDecimalPoint, BigDecimal.ROUND_UP).doubleValue();
        }
        String actual = NumberFormat.getInstance(Locale.ENGLISH).format(actualAmount);
        actual += " " + actualCurrency;
        // Builds the combined text, e.g. "1,000 USD = 1.24 EUR", which is then placed into the
        // payment string resource.
        amount = amount + " = " + actual;
        amountView.setText(getResources().getString(R.string.paysdk_payment_pay, amount));
        // Same percent formatting as showData: discount is a fraction, rounded HALF_UP to whole
        // percent, and zero hides the badge.
        if (discount != 0) {
            discountView.setVisibility(VISIBLE);
            NumberFormat percentFormat = NumberFormat.getPercentInstance();
            percentFormat.setMinimumFractionDigits(0);
            percentFormat.setRoundingMode(RoundingMode.HALF_UP);
            String res = percentFormat.format(discount);
            discountView.setText(getResources().getString(R.string.paysdk_payment_discount, res));
        } else {
            discountView.setVisibility(GONE);
        }
    }

    /**
     * Recycles the bitmap behind a BitmapDrawable to free its memory; afterwards the view still
     * references the recycled bitmap, so it must get a new image before it is drawn again.
     */
    public static void releaseImageViewResouce(ImageView imageView) {
        if (imageView == null) return;
        try {
            Drawable drawable = imageView.getDrawable();
            // Only BitmapDrawable exposes a bitmap to recycle; other drawable types and a missing
            // drawable are left alone.
            if (drawable != null && drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                Bitmap bitmap = bitmapDrawable.getBitmap();
                // Guarding on isRecycled lets the call repeat on the same view without recycling
                // twice.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        } catch (Exception e) {
        }
    }

    // Downloads the image on the cached thread pool and sets it on the UI thread.
    public final void loadImage(final ImageView view, final String url) {
        // The outer try covers the submit call itself, e.g. if the pool rejects the task; failures
        // inside the task are handled separately.
        try {
            GlobalCache.cachedThreadPool.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A null or malformed url, network errors and decode errors are all
                        // swallowed by the Throwable catch below, leaving the current image in
                        // place.
                        InputStream in = new URL(url).openStream();
                        // decodeStream returns null for data it cannot decode, and that null is
                        // then set on the view, clearing it.
                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        // post hands the bitmap to this row's UI thread, since the ImageView must
                        // not be touched from the pool thread.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                view.setImageBitmap(bitmap);
                            }
                        });
                    } catch (Throwable e) {
                    }
                }
            });
        } catch (Exception e) {
            // Only errors from scheduling the download reach this log; download failures are
            // silent.
            PaySDKLogUtil.logE("a", "loadImage error:" + e.getMessage());
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
