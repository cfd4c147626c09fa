/*
 * Reports a pull-to-refresh RecyclerView's scroll offset to ObservableScrollViewCallbacks, taking
 * it from computeVerticalScrollOffset on every onScrolled. A touch down seen in
 * onInterceptTouchEvent saves the current offset as the gesture start. An up or cancel in
 * onTouchEvent then reports the direction between that start and the latest offset.
 */
package com.lanririo.guimi.ui.widget.ObservableScrollView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lanririo.guimi.ui.widget.PullToRefreshRecycleView;

/**
 * Pull-to-refresh RecyclerView that reports its scroll position to ObservableScrollViewCallbacks.
 */
public class ObservableRecyclerVIew extends PullToRefreshRecycleView {

    private ObservableScrollViewCallbacks callbacks;
    /**
     * Offset from the latest onScrolled. It is kept even with no callbacks, so the value exists
     * whenever a gesture starts.
     */
    private int prevScrollY;
    private int downScrollY;
    private boolean firstScroll;
    private boolean dragging;

    public ObservableRecyclerVIew(Context context) {
        super(context);
    }

    public ObservableRecyclerVIew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableRecyclerVIew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
        callbacks = listener;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Uses the RecyclerView's own computed offset, so no row heights are tracked here, unlike
        // in the list versions.
        prevScrollY = computeVerticalScrollOffset();
        if (callbacks != null) {
            callbacks.onScrollChanged(prevScrollY, firstScroll, dragging);
            // Only the first report after a down carries firstScroll as true.
            firstScroll = false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (callbacks != null && e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            firstScroll = dragging = true;
            // Offset at the start of the gesture, compared at release.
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
            // For example, 300 at down and 480 at release gives UP, 480 then 300 gives DOWN, and
            // no change gives STOP.
            callbacks.onUpOrCancelMotionEvent(prevScrollY > downScrollY ? ScrollState.UP
                    : prevScrollY < downScrollY ? ScrollState.DOWN : ScrollState.STOP);
        }
        return super.onTouchEvent(event);
    }
}
