/*
 * Detects a leftward swipe on this layout and reports it to a listener. The down X is kept on
 * ACTION_DOWN. On UP or CANCEL the leftward distance is compared with the system touch slop, and a
 * swipe past it calls the listener and consumes the event.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

public class SlideLayout extends RelativeLayout   {

	public interface OnLeftSlideListener {
		void onLeftSLide(View view);
	}

	public SlideLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public SlideLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SlideLayout(Context context) {
		super(context);
		init();
	}

	private float downX, lastX;
	private int touchSlop;
	private SlideLayout.OnLeftSlideListener leftSlideListener;

	public void setOnLeftSlideListener(SlideLayout.OnLeftSlideListener listener) {
		leftSlideListener = listener;
	}

	private void init() {
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		Log.i(SlideLayout.class.getSimpleName(), "touchSlop = " + touchSlop);
	}

	@Override	public boolean onTouchEvent(MotionEvent event) {
		Log.i(SlideLayout.class.getSimpleName(), "onTouchEvent = " + event.getAction());
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Log.i(SlideLayout.class.getSimpleName(), "ACTION_DOWN");
				downX = event.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				Log.i(SlideLayout.class.getSimpleName(), "ACTION_MOVE");
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				lastX=event.getX();
				Log.i(SlideLayout.class.getSimpleName(), "ACTION_CANCEL");
				Log.i(SlideLayout.class.getSimpleName(), "mInitX" + downX);
				Log.i(SlideLayout.class.getSimpleName(), "mLastX" + lastX);
				// The distance is positive when the finger moved left: down at 300 and up at 250
				// give 50, which fires when the slop is below 50.
				float distance=downX-lastX;    // 滑动距离
				// Reset so the next gesture starts from a fresh down position.
				downX=0;
				lastX=0;
				if(distance>touchSlop){
					Log.i(SlideLayout.class.getSimpleName(), "onleftSlide");
					if(leftSlideListener!=null){
						leftSlideListener.onLeftSLide(this);
					}
					return true;
				}
				break;
		}
		// Later events of a gesture arrive only if ACTION_DOWN was consumed, which the default
		// handling does when the view is clickable.
		return super.onTouchEvent(event);
	}


	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * The body is empty, so a child's request is neither applied here nor passed to ancestors.
	 */
	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
	}
}
