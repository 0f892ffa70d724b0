/*
 * LinearLayout that measures its children normally and then widens its own result to at least the
 * size given in the width spec.
 */
package com.transsion.pay.paysdk.manager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class WrapLinearLayout extends LinearLayout {

    public WrapLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    // Never measure narrower than the width offered by the parent
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Read before super.onMeasure; for example a spec size of 720 with content measuring 400
        // yields a measured width of 720.
        int screenWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(Math.max(screenWidth, getMeasuredWidth()), getMeasuredHeight());
    }
}
