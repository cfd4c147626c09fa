/*
 * Extends ViewPager so that every scroll step of this pager is copied onto a second pager set
 * through setFollowViewPager, keeping both at the same fractional page. The follow pager is moved
 * with a raw scrollTo rather than by changing its current item.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager that drags a second pager along: while this one scrolls, the follow pager is
 * scrolled to the same page offset.
 */
public class LinkedViewPager extends ViewPager {

    private ViewPager followViewPager;

    public LinkedViewPager(Context context) {
        super(context);
    }

    public LinkedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFollowViewPager(ViewPager followViewPager) {
        this.followViewPager = followViewPager;
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        super.onPageScrolled(position, offset, offsetPixels);
        // Skipped until the follow pager has a width, since it cannot be placed before it is laid
        // out.
        if (followViewPager != null && followViewPager.getWidth() > 0) {
            // One page step of the follow pager is its width plus its page margin. For example,
            // width 1080, margin 20, position 2 and offset 0.5 give scrollX 2.5 * 1100 = 2750.
            int pageWidth = followViewPager.getWidth() + followViewPager.getPageMargin();
            followViewPager.scrollTo((int) ((position + offset) * pageWidth), followViewPager.getScrollY());
        }
    }

    /**
     * Moves to the item; always and velocity are accepted for callers written against the
     * internal ViewPager call.
     */
    public void setCurrentItemInternal(int item, boolean smoothScroll, boolean always, int velocity) {
        // Unless always is set, a request for the page already shown is dropped. smoothScroll is
        // passed on and velocity plays no part.
        if (always || item != getCurrentItem()) {
            setCurrentItem(item, smoothScroll);
        }
    }
}
