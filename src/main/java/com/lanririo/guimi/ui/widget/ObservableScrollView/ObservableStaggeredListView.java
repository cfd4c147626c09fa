/*
 * Turns the scrolling of a staggered pull-to-refresh list into a pixel offset for
 * ObservableScrollViewCallbacks, and marks each touch gesture's start and end. The list stays its
 * own registered scroll listener and forwards events to any other listener. onScroll stores the
 * height of each child by position and sums the stored heights to get the offset. Touch down saves
 * that offset, and up or cancel reports the direction from it to the latest one.
 */
package com.lanririo.guimi.ui.widget.ObservableScrollView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.widget.AbsListView;

import com.lanririo.guimi.ui.widget.extendableListView.PullToRefreshStaggeredListView;

/**
 * Staggered pull-to-refresh list that reports its scroll position to
 * ObservableScrollViewCallbacks.
 */
public class ObservableStaggeredListView extends PullToRefreshStaggeredListView {

    private ObservableScrollViewCallbacks callbacks;
    private OnScrollListener outerScrollListener;
    /**
     * Child height per position, filled as positions come into view and kept afterwards. A
     * position never seen counts as 0 in the sum.
     */
    private SparseIntArray childHeights = new SparseIntArray();
    /**
     * Last offset sent to the callbacks, also used to close a gesture.
     */
    private int prevScrollY;
    private int downScrollY;
    /**
     * Set at touch down and cleared after the first onScroll report of the gesture.
     */
    private boolean firstScroll;
    private boolean dragging;

    public ObservableStaggeredListView(Context context) {
        super(context);
    }

    public ObservableStaggeredListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
        callbacks = listener;
    }

    /**
     * The list listens to its own scrolling; another listener is called after it.
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Registering the list itself goes to the parent. Any other listener is only stored and is
        // called after the list's own handling.
        if (l == this) {
            super.setOnScrollListener(l);
        } else {
            outerScrollListener = l;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        if (outerScrollListener != null) {
            outerScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        if (outerScrollListener != null) {
            outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // The outer listener has run already; with no callbacks or no children, measuring stops
        // here.
        if (callbacks == null || getChildCount() == 0) {
            return;
        }
        // Child i is taken to hold position firstVisibleItem + i.
        for (int i = 0; i < getChildCount(); i++) {
            childHeights.put(firstVisibleItem + i, getChildAt(i).getHeight());
        }
        // The scrolled-off part of the first child plus the stored heights of every position
        // before it. For example, firstVisibleItem 3, heights 200, 180, 220 and top -50 give 50 +
        // 600 = 650.
        int scrollY = -getChildAt(0).getTop();
        for (int i = 0; i < firstVisibleItem; i++) {
            scrollY += childHeights.get(i);
        }
        prevScrollY = scrollY;
        callbacks.onScrollChanged(scrollY, firstScroll, dragging);
        firstScroll = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Every down passes through intercept, so the gesture start is always seen here.
        if (callbacks != null && e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            firstScroll = dragging = true;
            downScrollY = prevScrollY;
            callbacks.onDownMotionEvent();
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (callbacks != null && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            firstScroll = dragging = false;
            // Larger offset at release than at down gives UP, smaller gives DOWN, and equal gives
            // STOP.
            callbacks.onUpOrCancelMotionEvent(prevScrollY > downScrollY ? ScrollState.UP
                    : prevScrollY < downScrollY ? ScrollState.DOWN : ScrollState.STOP);
        }
        return super.onTouchEvent(event);
    }
}
