/*
 * Grid view that calls its OnLastItemVisibleListener after an upward pull at the end of the
 * content. onTouchEvent marks a gesture that lifts more than 150 pixels above its start, onScroll
 * marks when the last rows are in view, and onScrollStateChanged checks both when scrolling stops.
 * It is its own scroll listener, set in both constructors.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

public class MyGridView extends GridView implements AbsListView.OnScrollListener {

	private PullToRefreshListView.OnLastItemVisibleListener lastItemVisibleListener;
	private boolean atBottom;
	private int lastVisiblePos = 0;
	private int lastItemY = 0;
	private int touchStartY;
	private boolean pulledEnough;
	private boolean isTouching;

	public MyGridView(Context context) {
		super(context);
		setOnScrollListener(this);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!isTouching) {
				isTouching = true;
				touchStartY = (int) ev.getY();
				pulledEnough = false;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isTouching) {
				int y = (int) ev.getY();
				// Starting at y 600 and lifting at 400 gives 200, which counts as a pull.
				if (touchStartY - y > 150) {
					pulledEnough = true;
				}
			}
			isTouching = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isTouching) {
				isTouching = true;
				touchStartY = (int) ev.getY();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (lastItemVisibleListener != null) {
			// With 20 items, first 10 and 9 visible, 19 >= 19 already counts as the bottom.
			atBottom = totalItemCount > 0
					&& firstVisibleItem + visibleItemCount >= totalItemCount - 1;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && lastItemVisibleListener != null
				&& atBottom && pulledEnough
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			View lastChildView = view.getChildAt(view.getChildCount() - 1);
			int[] xy = new int[2];
			lastChildView.getLocationOnScreen(xy);
			int x = xy[0];
			int y = xy[1];
			Log.d("x" + x, "y" + y);
			// The first idle stop records the last position and its screen y; the listener fires
			// on a later stop finding both unchanged, and a partial match clears the record.
			if (view.getLastVisiblePosition() == lastVisiblePos
					|| lastItemY == y) {
				if (view.getLastVisiblePosition() == lastVisiblePos
						&& lastItemY == y) {
					lastItemVisibleListener.onLastItemVisible();
				}
				lastVisiblePos = 0;
				lastItemY = 0;
			} else {
				lastVisiblePos = view.getLastVisiblePosition();
				lastItemY = y;
			}
		}
	}
}
