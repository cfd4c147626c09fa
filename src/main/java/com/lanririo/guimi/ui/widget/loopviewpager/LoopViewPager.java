/*
 * Hides the fake edge pages of a LoopPagerAdapter from callers. setAdapter starts on the first
 * real page, and setCurrentItem shifts real positions up by one. An internal page change listener
 * turns pager positions back into real ones for outerListener, and when scrolling stops on a fake
 * page it moves to the matching real page. With any other adapter, positions pass through
 * unchanged.
 */
package com.lanririo.guimi.ui.widget.loopviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager that wraps around with a LoopPagerAdapter: once a swipe settles on a fake edge page
 * it jumps without animation to the real page it repeats. setCurrentItem and the page change
 * listener use real page positions.
 */
public class LoopViewPager extends ViewPager {

    /**
     * Only a listener set through setOnPageChangeListener sees real positions; listeners added
     * with addOnPageChangeListener get raw pager positions.
     */
    private OnPageChangeListener outerListener;

    public LoopViewPager(Context context) {
        super(context);
        init();
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private LoopPagerAdapter loopAdapter() {
        return getAdapter() instanceof LoopPagerAdapter ? (LoopPagerAdapter) getAdapter() : null;
    }

    private void init() {
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                LoopPagerAdapter adapter = loopAdapter();
                if (outerListener != null) {
                    outerListener.onPageScrolled(adapter == null ? position : adapter.toRealPosition(position),
                            positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                LoopPagerAdapter adapter = loopAdapter();
                if (outerListener != null) {
                    outerListener.onPageSelected(adapter == null ? position : adapter.toRealPosition(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                LoopPagerAdapter adapter = loopAdapter();
                if (state == SCROLL_STATE_IDLE && adapter != null && adapter.isLoop()) {
                    int position = LoopViewPager.super.getCurrentItem();
                    if (position == 0 || position == adapter.getPageSize() + 1) {
                        // The jump waits for SCROLL_STATE_IDLE so it does not cut into the swipe;
                        // with 3 pages, settling on 4 jumps to 1 and settling on 0 jumps to 3,
                        // without smooth scrolling.
                        LoopViewPager.super.setCurrentItem(adapter.toRealPosition(position) + 1, false);
                    }
                }
                if (outerListener != null) {
                    outerListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        LoopPagerAdapter loop = loopAdapter();
        if (loop != null && loop.isLoop()) {
            // Position 0 is a fake page, so the pager starts on 1, real page 0.
            super.setCurrentItem(1, false);
        }
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        LoopPagerAdapter adapter = loopAdapter();
        // While looping, real page 2 becomes pager position 3.
        super.setCurrentItem(adapter != null && adapter.isLoop() ? item + 1 : item, smoothScroll);
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        outerListener = listener;
    }
}
