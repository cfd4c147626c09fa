/*
 * Lays out its children side by side as full-width pages and lets the user swipe horizontally
 * between them, snapping to a whole page when the finger lifts. onMeasure gives every child the
 * view's exact width, and onLayout places the children left to right. The view then scrolls its
 * own content so that page n starts at scrollX = n × width. onInterceptTouchEvent decides when a
 * horizontal drag begins and onTouchEvent follows the finger with scrollBy. On release,
 * snapToScreen starts a Scroller animation that computeScroll advances frame by frame, with
 * currentPage, lastTouchX and isDragging shared between the touch handlers and the snapping code.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class FlipView extends ViewGroup {
	private int initialPage = 0;
    private int currentPage;
    /**
     * Used as a flag: 1 while a horizontal drag or a running animation means this view owns the
     * touch stream, 0 otherwise.
     */
    private int isDragging = 0;
    private Scroller scroller;
    private float lastTouchX;
    private float lastTouchY;
    /**
     * Minimum horizontal travel in pixels, scaled for screen density, before a move counts as a
     * drag.
     */
    private int touchSlop;
    private OnPageChangeListener pageChangeListener;
    private VelocityTracker velocityTracker;

	public FlipView(Context context) {
		super(context);
		init(context);
	}

	public FlipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public FlipView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		init(context);
	}

    public void addView(View paramView, int paramInt1, int paramInt2)
    {
      if (!(paramView instanceof LinearLayout));
      super.addView(paramView, paramInt1, paramInt2);
    }

    public void addView(View paramView, int paramInt, LayoutParams paramLayoutParams)
    {
    if (!(paramView instanceof LinearLayout));
      super.addView(paramView, paramInt, paramLayoutParams);
    }

    public void addView(View paramView, int paramInt)
    {
    if (!(paramView instanceof LinearLayout));
      super.addView(paramView, paramInt);
    }

    public void addView(View paramView, LayoutParams paramLayoutParams)
    {
    if (!(paramView instanceof LinearLayout));
      super.addView(paramView, paramLayoutParams);
    }

    public void addView(View paramView)
    {
    if (!(paramView instanceof LinearLayout));
      super.addView(paramView);
    }
	private void init(Context context) {
    	scroller = new Scroller(context);
        currentPage = initialPage;
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	/**
	 * The bounds passed in are not used: every child sits at top 0, and its left edge follows the
	 * previous visible child's right edge, so with page-wide children page n starts at n × width.
	 */
	@Override
	protected void onLayout(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
	{
		int childCount = getChildCount();
		int left = 0;

		// Children are placed left to right at their measured width. Children that are
		// View.GONE take no horizontal space.
		for (int j = 0; ; ++j)
		{
			if (j >= childCount)
				return;
			View child = getChildAt(j);
			// check visibility
			if (child.getVisibility() == View.GONE)
				continue;
			int width = child.getMeasuredWidth();
			child.layout(left, 0, left + width, child.getMeasuredHeight());
			left += width;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    int widthSize = MeasureSpec.getSize(widthMeasureSpec);
	    int widthMode = MeasureSpec.getMode(widthMeasureSpec);
	    // Page scrolling relies on a fixed width, so an unbounded or AT_MOST width is rejected.
	    if (widthMode != MeasureSpec.EXACTLY) {
	      throw new IllegalStateException("ChatSpace can only be used in EXACTLY mode.");
	    }
	    int heightMode = MeasureSpec.getMode(heightMeasureSpec);
	    if (heightMode != MeasureSpec.EXACTLY) {
	    }
	    int childCount = getChildCount();
	    for (int i = 0; i < childCount; i++) {
	      // Children receive this view's own specs, so each is measured exactly as wide as the
	      // view, one page per child.
	      getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
	    }
	}
    
    /**
     * Rounds the current scroll position to the nearest page: with width 1080 and scrollX 1700,
     * (540 + 1700) / 1080 = 2, while scrollX 1500 gives 2040 / 1080 = 1.
     */
    public void snapToDestination() {
      int width = getWidth();
      snapToScreen((width / 2 + getScrollX()) / width, true);
  }
    
    public void snapToScreen(int which, boolean smooth) {
      // Clamps to a valid child index, so with three children 5 becomes 2 and -1 becomes 0.
      int whichScreen = Math.max(0, Math.min(which, getChildCount() - 1));

      // Takes focus away from the outgoing page's child so focus does not stay on a page that is
      // scrolling out of view.
      if ((getFocusedChild() != null) && (whichScreen != this.currentPage)) {
          View focusedChild = getFocusedChild();
          if (focusedChild == getChildAt(this.currentPage))
            focusedChild.clearFocus();
      }
      boolean scrolling = (getScrollX() != whichScreen * getWidth());
      if (scrolling) {
        // Distance still to cover, animated over 500 ms: target page 2 at width 1080 from scrollX
        // 1700 gives 2160 - 1700 = 460 pixels.
        int delta = whichScreen * getWidth() - getScrollX();
        scroller.startScroll(getScrollX(), 0, delta, 0, 500);
        currentPage = whichScreen;
        invalidate(); }
      // The listener gets the clamped index whether or not a scroll was started.
      if (pageChangeListener != null)
          pageChangeListener.onPageSelected(whichScreen);
  }
    

  @Override
  public void computeScroll() {
      // Called while drawing; as long as the Scroller reports an animation in progress, the view
      // jumps to its current offset and requests another frame, which repeats until the animation
      // ends.
      if (scroller.computeScrollOffset()) {
          scrollTo(scroller.getCurrX(), scroller.getCurrY());
          postInvalidate();
      }
  }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        // Once a drag has started every move is intercepted, so children get no more move events
        // for this gesture.
        if ((action == MotionEvent.ACTION_MOVE) && (isDragging==1)) {
            return true;
        }
        final float x = event.getX();
        final float y = event.getY();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // lastTouchX is set here only on ACTION_DOWN, so the distance is measured from
                // where the finger went down, not from the previous move.
                final int xDiff = (int) Math.abs(lastTouchX - x);
                if (xDiff > touchSlop) {
                    isDragging = 1;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                lastTouchX = x;
                lastTouchY = y;
                // A touch during a running snap animation is claimed at once so that onTouchEvent
                // can stop the animation.
                isDragging = scroller.isFinished() ? 0 : 1;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isDragging = 0;
                break;
        }
        // Returning true routes this event and the rest of the gesture to onTouchEvent.
        return isDragging !=0;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The tracker is obtained on the first event of a gesture and released on ACTION_UP.
        if (velocityTracker == null) {
        	velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        final int action = event.getAction();
        final float x = event.getX();
        final float y = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // If being flinged and user touches, stop the fling. isFinished
                // will be false if being flinged.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                // Remember where the motion event started
                lastTouchX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                // Scroll to follow the motion event
                final int deltaX = (int) (lastTouchX - x);
                lastTouchX = x;
                scrollBy(deltaX, 0);
                break;
            case MotionEvent.ACTION_UP:
                // Check if the user was flinging left/right
            	final VelocityTracker velocityTracker = this.velocityTracker;
            	// Velocity in pixels per second; a positive value means the finger moved right,
            	// toward earlier pages.
            	velocityTracker.computeCurrentVelocity(1000);
                final int xVelocity = (int) velocityTracker.getXVelocity();
                // A fling faster than 600 px/s moves exactly one page even if the drag covered
                // less than half a page: xVelocity 800 on page 2 snaps to page 1.
                final int SNAP_VELOCITY = 600;
                // Fling enough to move left
                if (xVelocity > SNAP_VELOCITY && currentPage > 0) {
                  snapToScreen((currentPage - 1), true);
                }
                // Fling enough to move right
                else if (xVelocity < -SNAP_VELOCITY
                        && currentPage < (getChildCount() - 1)) {
                	snapToScreen((currentPage + 1),true);
                }
                // Check if the user moved enough to move to another screen
                else {
                    // Snap to nearest screen
                    snapToDestination();
                }
                if (this.velocityTracker != null) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }
                isDragging = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                isDragging = 0;
                break;
        }
        // Always consumes the event so the view keeps receiving the whole gesture.
        return true;
    }
    
    /**
     * Receives the clamped page index each time snapToScreen runs.
     */
    public static interface OnPageChangeListener {
        void onPageSelected(int whichScreen);
    }

}
