/*
 * Spaces grid items in a RecyclerView: every item gets leftSpacing on its left, and items after
 * the first row of spanCount get topSpacing above. spanCount must not be zero, because it is used
 * as a modulo divisor.
 */
package com.transsion.pay.paysdk.account.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {
    // 每行的Item数量
    public int spanCount;
    // 顶部的偏移值
    public int topSpacing;
    // 左部的偏移值
    public int leftSpacing;

    public GridSpaceItemDecoration(int spanCount, int topSpacing, int leftSpacing) {
        this.spanCount = spanCount;
        this.topSpacing = topSpacing;
        this.leftSpacing = leftSpacing;
    }

    /**
     * With spanCount 3, positions 0 to 2 get no top offset and positions 3 and up get topSpacing.
     * An unbound view reports -1, so it also gets no top offset.
     */
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // 这里获取的是当前Item的position值
        int itemPosition = parent.getChildAdapterPosition(view);
        if (itemPosition % spanCount == 0) {

        }
        // This applies to every item, including those in the first column.
        outRect.left = leftSpacing;
        // 第一行以外的Item才设置顶部的偏移值
        if (itemPosition >= spanCount) {
            outRect.top = topSpacing;
        }
    }
}
