/*
 * Lets the child of this FrameLayout be dragged vertically through a ViewDragHelper, then either
 * snapped back to 0 or settled off the top or bottom edge. The helper callback damps the drag,
 * records the child's top in dragTop and picks the settle target on release. computeScroll then
 * steps the settle animation frame by frame. When a settle ends with the child away from 0, the
 * drag-out listener fires. onInterceptTouchEvent takes a gesture only when the helper agrees and
 * the move is mostly vertical, so other touches still reach the child.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.lanririo.guimi.util.LogUtils;

public class DragLayout extends FrameLayout{
	
	/**
	 * Last top reported for the dragged child; a non-zero value when a settle ends means it left
	 * the layout.
	 */
	private int dragTop;
	/**
	 * Previous drag state, kept so that the SETTLING to IDLE transition can be detected.
	 */
	private int dragState;
	
	private int touchSlop;
	
	private Point lastDownPoint = new Point();
	
	private OnDragOutListener dragOutListener;
	
	/**
	 * When false, every release snaps the child back to 0.
	 */
	private boolean dismissEnabled = true;
	public DragLayout(Context context) {
		super(context);
		init(context);
	}
	
	public DragLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DragLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
	
	ViewDragHelper dragHelper;

	private void init(Context context) {
		dragHelper = ViewDragHelper.create(this, 1f, new ViewDragHelper.Callback() {
			@Override
			public void onViewDragStateChanged(int state) {
				super.onViewDragStateChanged(state);
				// Only the end of a settle counts, so the listener runs after the settle animation
				// rather than at release.
				if (dragState == ViewDragHelper.STATE_SETTLING && state == ViewDragHelper.STATE_IDLE) {
					if (dragTop != 0) {
						LogUtils.debug("draglayout", "state change to dismiss");
						if (dragOutListener != null) {
							dragOutListener.onDragOut(DragLayout.this);
						}
					}
				}
				dragState = state;
			}
			
			@Override
			public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
				super.onViewPositionChanged(changedView, left, top, dx, dy);
				dragTop = top;
			}
			
			@Override
			public boolean tryCaptureView(View child, int pointerId) {
				return true;
			}
			
			@Override
			public int clampViewPositionVertical(View child, int top, int dy) {
				LogUtils.debug("DragLayout", "top = " + top);
				// 减弱拖动跟随的幅度
				top =  top - Math.round(dy * 0.6f);
				// Subtracting 60% of dy leaves 40% of the finger movement: from top 0 with dy 10,
				// the proposed top is 10 and 10 - 6 = 4 is returned.
				return top;
			}
			
			@Override
			public void onViewReleased(View releasedChild, float xvel, float yvel) {
				super.onViewReleased(releasedChild, xvel, yvel);
				// The threshold is height * 0.4 / 3.5, so a 1750 px tall layout needs more than
				// 200 px of drag in either direction to dismiss; the sign of dragTop picks up or
				// down.
				if (Math.abs(dragTop) > getHeight() * 0.4f / 3.5f && dismissEnabled) {
					dragHelper.settleCapturedViewAt(releasedChild.getLeft(), dragTop > 0 ? getHeight() : -getHeight());
				} else {
					dragHelper.settleCapturedViewAt(releasedChild.getLeft(), 0);
				}
				invalidate();
			}
			
			@Override
			public int getViewVerticalDragRange(View child) {
				return getHeight();
			}
			
			@Override
			public int getViewHorizontalDragRange(View child) {
				return super.getViewHorizontalDragRange(child);
			}
		});
		touchSlop = dragHelper.getTouchSlop();
	}
	
	@Override
	public void computeScroll() {
		// Each frame advances the settle, and invalidate schedules the next frame until the helper
		// reports it done.
		if (dragHelper.continueSettling(true)) {
			invalidate();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true keeps the rest of the gesture coming here, so the helper sees every
		// event.
		dragHelper.processTouchEvent(event);
		return true;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		try {
			boolean yDiff = false;
			// This is null after UP or CANCEL, so nothing is intercepted on movement until the
			// next DOWN.
			if (lastDownPoint != null) {
				int y = Math.round(event.getY());
				int x = Math.round(event.getX());
				// lastDownPoint is moved on each MOVE, so these deltas are measured against the
				// previous event.
				float diff = Math.abs(y - lastDownPoint.y);
				float xdiff = Math.abs(x - lastDownPoint.x);
				LogUtils.debug("diff", "y = " + diff + " x = " + xdiff);
				// 纵向位移须超过横向位移的两倍
				yDiff = diff > Math.max(1.0f, xdiff) * 2.0f;
			}
			
			boolean helperCapture = dragHelper.shouldInterceptTouchEvent(event);
			int action = MotionEventCompat.getActionMasked(event);
			switch (action) {
			
			case MotionEvent.ACTION_DOWN:
				lastDownPoint = new Point(Math.round(event.getX()), Math.round(event.getY()));
				// On DOWN there is no movement to compare yet, so the helper's decision is
				// returned as is.
				return dragHelper.shouldInterceptTouchEvent(event);
			case MotionEvent.ACTION_MOVE:
				lastDownPoint.set(Math.round(event.getX()), Math.round(event.getY()));
				break;
			case MotionEvent.ACTION_CANCEL:
				//continue, fall through
			case MotionEvent.ACTION_UP:
				lastDownPoint = null;
				break;
			}
			return helperCapture && yDiff;
		} catch (Exception e) {
			// Any exception falls back to the FrameLayout's own interception.
			return super.onInterceptTouchEvent(event);
		}
	}
	
	public interface OnDragOutListener {
		void onDragOut(View view);
	}

	public void setOnDragOutListener(OnDragOutListener listener) {
		this.dragOutListener = listener;
	}
	
}
