/*
 * ViewPager whose touch handling can be locked. While locked, both handlers return false, so the
 * pager neither intercepts nor scrolls. An IllegalArgumentException from the base intercept is
 * printed and treated as not intercepting.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;


public class HackyViewPager extends ViewPager {

	private boolean locked = false;

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!locked) {
            try {
                return super.onInterceptTouchEvent(event);
            } catch (IllegalArgumentException e) {
				e.printStackTrace();
            }
        }
        return false;
    }

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
        return !locked && super.onTouchEvent(ev);
    }
}
