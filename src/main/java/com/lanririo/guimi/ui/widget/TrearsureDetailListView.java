/*
 * Extends the pull-to-refresh list with a trigger for an upward drag that happens when
 * Tools.canScrollDown reports false. When that happens it shows the header's loading layout and,
 * 200 ms later, asks the listener for the first page. The public refreshing flag blocks further
 * triggers; this class only ever sets it to true.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lanririo.guimi.util.Tools;

public class TrearsureDetailListView extends PullToRefreshListView {
    private int lastTouchY;
    private HeaderViewTreasureDetail headerView;
    public boolean refreshing = false;
    private GetFirstPageDataListener firstPageListener;

    public TrearsureDetailListView(Context context) {
        super(context);
    }

    public TrearsureDetailListView(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
    }

    public TrearsureDetailListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // ACTION_DOWN is recorded here because onInterceptTouchEvent sees it before any child
        // handles it; onTouchEvent measures the drag direction from this point.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchY = (int) ev.getY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Example: down at y=500 and a move to y=480 gives -20, an upward drag.
        if (ev.getAction() == MotionEvent.ACTION_MOVE
                && !refreshing
                && ((int) ev.getY() - lastTouchY < 0 && !Tools
                .canScrollDown(this))) {
            refreshing = true;
            if (null != headerView) {
                headerView.showLoadingLayout();
            }
            if (null != firstPageListener) {
                postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        firstPageListener.getListFirstPageData();
                    }
                }, 200);
            }
        } else {
            return super.onTouchEvent(ev);
        }
        // The triggering move is consumed and is not passed to the superclass.
        return true;
    }
    public void setHeaderViewTreasureDetail(HeaderViewTreasureDetail headerView) {
        this.headerView = headerView;
    }
    public void setGetFirstPageDataListener(GetFirstPageDataListener firstPageListener) {
        this.firstPageListener = firstPageListener;
    }

    public interface GetFirstPageDataListener {
        void getListFirstPageData();
    }

}
