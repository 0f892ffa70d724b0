/*
 * Compound view that inflates the shop item layout into itself and shows a PaynicornItem's name in
 * its text view.
 */
package com.transsion.pay.paysdk.manager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.transsion.pay.paysdk.R;
import com.transsion.pay.paysdk.paynicorn.entity.PaynicornItem;

public class ShopPayItem extends LinearLayout {
    public TextView nameView;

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
     * Every constructor calls this, so nameView is set before bindItem runs; passing this as the
     * root attaches the layout's children directly.
     */
    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.paysdk_widget_shop_item, this);
        nameView = findViewById(R.id.paysdkItemName);
    }

    /**
     * Shows only the name; a null item throws here.
     */
    public void bindItem(PaynicornItem item) {
        nameView.setText(item.name);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
