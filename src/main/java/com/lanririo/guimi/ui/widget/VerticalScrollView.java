/*
 * A ScrollView that leaves mostly horizontal drags to its children. onInterceptTouchEvent feeds
 * each event to a gesture detector. The detector's scroll callback records that a drag happened
 * and reports whether the drag is more vertical than horizontal.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class VerticalScrollView extends ScrollView {

    // 属性
    private GestureDetector gestureDetector;
    /**
     * Reset for every event and set by YScrollDetector.onScroll, which runs synchronously inside
     * gestureDetector.onTouchEvent.
     */
    private boolean scrolled = false;

    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new YScrollDetector());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        scrolled = false;
        boolean isYEvent = gestureDetector.onTouchEvent(ev);
        // When no drag was seen, ScrollView's own decision stands. A drag with distanceX 10 and
        // distanceY 3 yields false, so that event is never intercepted.
        if(!isYEvent && !scrolled) {
            isYEvent = true;
        }
        return super.onInterceptTouchEvent(ev) && isYEvent;
    }

    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            scrolled = true;
            return Math.abs(distanceY) > Math.abs(distanceX);
        }
    }
}
