/*
 * Compound row that inflates its own layout into itself and then shows one of two payment options:
 * an online payment entry or an SMS entry. Every constructor calls initView, so the three public
 * view fields are set before showAhaData is used. Callers pick the entry through the item's VAS
 * flag and decide whether a divider line follows it.
 */
package com.transsion.pay.paysdk.manager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.transsion.pay.paysdk.manager.R;
import com.transsion.pay.paysdk.manager.entity.PaynicornSpInfo;

public class NewShopPayItem extends LinearLayout {

    public TextView titleView;
    public ImageView iconView;
    public View dividerView;

    public NewShopPayItem(Context context) {
        super(context);
        initView(context);
    }

    public NewShopPayItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NewShopPayItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * A VAS item always hides the divider, whatever showDivider says; for the other item the flag
     * alone picks VISIBLE or GONE.
     */
    public void showAhaData(PaynicornSpInfo payInfo, boolean showDivider) {
        if (!payInfo.isVas()) {
            iconView.setImageResource(R.drawable.ic_paynicorn_pay);
            titleView.setText(R.string.paysdk_payment_online);
            if (showDivider) {
                dividerView.setVisibility(VISIBLE);
            } else {
                dividerView.setVisibility(GONE);
            }
        } else {
            iconView.setImageResource(R.drawable.ic_new_sms);
            titleView.setText(R.string.paysdk_payment_sms);
            dividerView.setVisibility(View.GONE);
        }
    }

    public final void initView(Context context) {
        // Inflating with this as the root attaches the layout's views as children, so the
        // findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.paysdk_widget_new_shop_item, this);
        titleView = findViewById(R.id.paysdkItemName);
        iconView = findViewById(R.id.paysdkItemView);
        dividerView = findViewById(R.id.view_line);
    }

}
