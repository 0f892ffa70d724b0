/*
 * Linear layout manager that copies the orientation of an existing one, with reverse layout off.
 * Its smooth scrolls take their final duration from banner.getScrollTime() instead of the
 * distance.
 */
package com.transsion.pay.paysdk.account.banner.util;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.pay.paysdk.account.banner.Banner;

public class ScrollSpeedManger extends LinearLayoutManager {
    public Banner banner;

    public ScrollSpeedManger(Banner banner, LinearLayoutManager originalLayoutManager) {
        super(banner.getContext(), originalLayoutManager.getOrientation(), false);
        this.banner = banner;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {

            @Override
            public int calculateTimeForDeceleration(int dx) {
                return banner.getScrollTime();
            }
        };
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }
}
