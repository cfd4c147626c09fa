/*
 * Receives the scroll offset and the start and end of each touch gesture from the Observable list
 * views. onDownMotionEvent comes before a gesture's onScrollChanged calls, and
 * onUpOrCancelMotionEvent comes after them.
 */
package com.lanririo.guimi.ui.widget.ObservableScrollView;

public interface ObservableScrollViewCallbacks {

    /**
     * @param scrollY     pixels scrolled from the top of the content
     * @param firstScroll true for the first move after a touch down
     * @param dragging    true while the finger is on the view
     */
    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    void onDownMotionEvent();

    void onUpOrCancelMotionEvent(ScrollState scrollState);
}
