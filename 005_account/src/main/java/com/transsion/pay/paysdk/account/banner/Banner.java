/*
 * Builds and drives a looping image carousel. A data change on the adapter, through
 * adapterDataObserver, calls refreshBanner, which syncs the indicator and restarts the loop. Each
 * page selection maps the pager position to a real index for the indicator. loopTask advances one
 * page and reschedules itself through startLoop. Window attach and detach start and stop that
 * chain. ScrollSpeedManger is swapped in at construction so that animated turns use scrollTime.
 */
package com.transsion.pay.paysdk.account.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.transsion.pay.paysdk.account.banner.adapter.BannerAdapter;
import com.transsion.pay.paysdk.account.banner.indicator.BannerIndicator;
import com.transsion.pay.paysdk.account.banner.util.BannerUtils;
import com.transsion.pay.paysdk.account.banner.util.ScrollSpeedManger;

import java.lang.reflect.Field;

/**
 * Looping banner: a ViewPager2 over a BannerAdapter, with an optional indicator on top. In infinite
 * mode the adapter carries one extra page at each end (page 0 shows the last item, page count+1
 * the first), and the pager jumps back to the matching real page when a scroll settles there.
 * While attached it turns to the next page every loopTime ms.
 */
public class Banner extends FrameLayout {
    public ViewPager2 viewPager;
    public BannerAdapter adapter;
    public BannerIndicator indicator;
    /**
     * When false, the pager positions are the item indices themselves, with no extra pages and no
     * auto-advance.
     */
    public boolean isInfinite = true;
    // The first real item: page 1 in infinite mode, where page 0 is the extra copy of the last.
    public int startPosition = 1;
    /**
     * Duration in milliseconds for one animated page turn. It is read through getScrollTime.
     */
    public int scrollTime = 800;
    /**
     * Delay in milliseconds between automatic page turns.
     */
    public long loopTime = 3000;

    /**
     * This fires only once it is registered on an adapter. A full data change then re-counts the
     * indicator and restarts the loop.
     */
    public RecyclerView.AdapterDataObserver adapterDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            refreshBanner();
        }
    };

    /**
     * The task moves forward one page with animation, then queues itself again. Example with 3
     * items: the pages are 0..4. From page 3, the task goes to page 4; when the scroll settles,
     * the state callback jumps to page 1, and the next run goes to page 2.
     */
    public final Runnable loopTask = new Runnable() {
        @Override
        public void run() {
            if (getRealCount() > 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                startLoop();
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager2(context);
        viewPager.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                if (indicator != null) {
                    // Position is wrapped only when isInfinite is set. Example with 3 items: page
                    // 4 becomes index 0 and page 0 becomes index 2.
                    indicator.getIndicatorConfig().currentIndex = BannerUtils.wrapIndex(isInfinite, position, getRealCount());
                    indicator.getIndicatorView().invalidate();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Once a scroll has settled on an extra page, move to the real page it copies.
                if (state == ViewPager2.SCROLL_STATE_IDLE && isInfinite && getRealCount() > 1) {
                    int current = viewPager.getCurrentItem();
                    if (current == 0) {
                        // Jumping without animation swaps the copy for the real page it shows,
                        // which looks the same. Example with 3 items: page 0 jumps to page 3.
                        viewPager.setCurrentItem(getRealCount(), false);
                    } else if (current == getRealCount() + 1) {
                        viewPager.setCurrentItem(1, false);
                    }
                }
            }
        });
        addView(viewPager);
        useScrollSpeedManger();
    }

    /**
     * Puts a ScrollSpeedManger on the pager's inner RecyclerView, so page turns take scrollTime.
     * ViewPager2 keeps the layout manager in private fields; if they can't be reached, the pager
     * keeps its own manager and default speed.
     */
    public final void useScrollSpeedManger() {
        try {
            // A ViewPager2's first child is the RecyclerView that does the paging.
            RecyclerView recyclerView = (RecyclerView) viewPager.getChildAt(0);
            LinearLayoutManager original = (LinearLayoutManager) recyclerView.getLayoutManager();
            ScrollSpeedManger manager = new ScrollSpeedManger(this, original);
            Field layoutField = ViewPager2.class.getDeclaredField("mLayoutManager");
            Field scrollField = ViewPager2.class.getDeclaredField("mScrollEventAdapter");
            Field transformerField = ViewPager2.class.getDeclaredField("mPageTransformerAdapter");
            layoutField.setAccessible(true);
            scrollField.setAccessible(true);
            transformerField.setAccessible(true);
            // The scroll-event and page-transformer helpers each keep their own layout-manager
            // field. All three fields are pointed at the new manager so that they and the
            // RecyclerView use the same one.
            Object[] holders = {scrollField.get(viewPager), transformerField.get(viewPager)};
            for (Object holder : holders) {
                Field field = holder.getClass().getDeclaredField("mLayoutManager");
                field.setAccessible(true);
                field.set(holder, manager);
            }
            layoutField.set(viewPager, manager);
            recyclerView.setLayoutManager(manager);
        } catch (Exception e) {
            // If any field lookup or cast fails, the exception is thrown before
            // recyclerView.setLayoutManager runs, so the RecyclerView's original manager stays in
            // place.
            e.printStackTrace();
        }
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    public ViewPager2 getViewPager2() {
        return viewPager;
    }

    public BannerIndicator getIndicator() {
        return indicator;
    }

    public int getScrollTime() {
        return scrollTime;
    }

    public int getRealCount() {
        // With no adapter the count is 0, which turns off looping and the extra-page jumps.
        return adapter == null ? 0 : adapter.getDataSize();
    }

    /**
     * Brings the indicator in line with the adapter and the current page, adding the indicator
     * view first if it isn't shown yet, and restarts the page loop.
     */
    public void refreshBanner() {
        if (indicator != null) {
            View indicatorView = indicator.getIndicatorView();
            if (indicatorView.getParent() == null) {
                addView(indicatorView);
            }
            indicator.getIndicatorConfig().count = getRealCount();
            // Wrapping here also needs more than one item, while onPageSelected checks isInfinite
            // alone.
            indicator.getIndicatorConfig().currentIndex = BannerUtils.wrapIndex(isInfinite && getRealCount() > 1, viewPager.getCurrentItem(), getRealCount());
            indicatorView.setVisibility(indicator.getIndicatorConfig().visible ? VISIBLE : GONE);
            indicatorView.requestLayout();
        }
        startLoop();
    }

    public void startLoop() {
        // Removing any queued task first keeps only one task pending, however often startLoop is
        // called.
        removeCallbacks(loopTask);
        if (isInfinite && getRealCount() > 1) {
            postDelayed(loopTask, loopTime);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach restarts the loop, so it resumes after the view returns to a window.
        startLoop();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The queued task is removed on detach, so no page turns are posted while the view is off
        // screen.
        removeCallbacks(loopTask);
        super.onDetachedFromWindow();
    }
}
