/*
 * A ScrollView that lets its single child be dragged past the top or bottom edge and springs it
 * back on release, and that skips intercepting mostly horizontal gestures. onInterceptTouchEvent
 * feeds each event to a GestureDetector whose YScrollDetector records whether a scroll was seen
 * and whether it was vertical. onTouchEvent passes events to commOnTouchEvent, which scrolls by
 * the finger's delta. When isNeedMove reports an allowed edge, it also shifts the child's layout
 * and saves its first bounds in originRect. On up or cancel, animation() restores those bounds.
 * moveOrientation and continueMoveMaxHeight, set through the setters, choose which edges may
 * stretch and how far.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class ESVerticalScrollView extends ScrollView {

    /**
     * Finger position of the current drag; downY is the baseline for each move's delta and is
     * reset to 0 on up or cancel, which the move branch treats as unset.
     */
    private float downX;
    private float downY;
    private View child;
    /**
     * Child bounds saved when a stretch begins; while it is non-empty, isNeedAnimation reports
     * that a stretch is waiting to be undone.
     */
    private Rect originRect = new Rect();

    /**
     * Limit in pixels on the child's top offset during a stretch; any value of 0 or less disables
     * it. With 200 and orientation 0, moves stop once child.getTop() reaches 200 or -200.
     */
    public int continueMoveMaxHeight = -1;

    private int previousAction = MotionEvent.ACTION_UP;
    private int currentAction = MotionEvent.ACTION_UP;
    private float lastX = 0;
    private float lastY = 0;
    private float currentX = 0;
    private float currentY = 0;
    /**
     * Set by YScrollDetector.onScroll and cleared before each intercept check, so it tells whether
     * this event produced a scroll.
     */
    private boolean verticalScrolled = false;

    /**
     * 0 allows stretching at both edges, 1 only at the top, 2 only at the bottom; isNeedMove
     * returns false for any other value.
     */
    private int moveOrientation = 0;

    private GestureDetector gestureDetector;

    public ESVerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new YScrollDetector());
    }

    public ESVerticalScrollView(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new YScrollDetector());
    }

    @Override
    protected void onFinishInflate() {
        // Only the first child is tracked; with no children child stays null and onTouchEvent
        // refuses every event.
        if (getChildCount() > 0) {
            child = getChildAt(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        currentAction = ev.getAction();
        currentX = ev.getX();
        currentY = ev.getY();
        boolean yScroll = false;
        verticalScrolled = false;
        // The detector returns true only when onScroll saw a mostly vertical move; if no scroll
        // was seen, as on a down event, interception stays allowed, so only a mostly horizontal
        // scroll vetoes it.
        yScroll = gestureDetector.onTouchEvent(ev);
        if (!yScroll && !verticalScrolled) {
            yScroll = true;
        }

        return super.onInterceptTouchEvent(ev) && yScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        previousAction = currentAction;
        lastX = currentX;
        lastY = currentY;

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        }

        if (child == null) {
            Log.d("jason", "action: inner is null");
            return false;
        } else {
            commOnTouchEvent(event);
        }


        // commOnTouchEvent already scrolled for a move; passing it on would scroll it again.
        return event.getAction() == MotionEvent.ACTION_MOVE || super.onTouchEvent(event);
    }

    public void commOnTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (isNeedAnimation()) {
                    animation();
                }
                downX = 0;
                downY = 0;
                break;

            case MotionEvent.ACTION_MOVE:


                // downY is 0 after an up, or when the down went to a child view, so the first move
                // takes itself as the baseline and yields a zero delta.
                if (downY == 0) {
                    downY = ev.getY();
                }
                // Positive when the finger moves up: downY 300 and current Y 280 give deltaY 20.
                int deltaY = (int) (downY - ev.getY());
                if (isNeedMove()) {
                    // At an allowed edge the delta is halved for resistance, so 20 becomes 10.
                    deltaY = deltaY / 2;
                }
                // Once the child's top offset reaches the limit, the move is dropped: there is no
                // scroll and downY is not updated.
                if (continueMoveMaxHeight > 0) {
                    switch (moveOrientation) {
                        case 0:
                            if (child.getTop() >= continueMoveMaxHeight || child.getTop() <= -continueMoveMaxHeight) {
                                return;
                            }
                            break;
                        case 1:
                            if (child.getTop() >= continueMoveMaxHeight) {
                                return;
                            }
                            break;
                        case 2:
                            if (child.getTop() <= -continueMoveMaxHeight) {
                                return;
                            }
                            break;
                        default:
                            break;
                    }
                }
                scrollBy(0, deltaY);
                downY = ev.getY();

                if (isNeedMove()) {
                    // Bounds are captured only on the first shift of a stretch, so later moves
                    // keep the original position for animation() to restore.
                    if (originRect.isEmpty()) {
                        originRect.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
                    }
                    // Shifting the child's layout reveals the gap past the edge: a finger drag of
                    // 20 px downward gives deltaY -20, halved to -10, which moves the child down
                    // by 10.
                    child.layout(child.getLeft(), child.getTop() - deltaY, child.getRight(), child.getBottom() - deltaY);
                }
                break;
        }

    }

    public void animation() {
        // The child is laid back at the saved bounds at once, and a 50 ms translation runs from
        // its dragged top to the saved top.
        TranslateAnimation anim = new TranslateAnimation(0, 0, child.getTop(), originRect.top);
        anim.setDuration(50);
        child.setAnimation(anim);
        child.layout(originRect.left, originRect.top, originRect.right, originRect.bottom);
        // Emptying the rectangle ends the stretch, so the next one captures fresh bounds.
        originRect.setEmpty();
    }

    public boolean isNeedAnimation() {
        return !originRect.isEmpty();
    }

    public boolean isNeedMove() {

        boolean flag = false;
        // offset is the largest scroll position: a child 1500 tall in a 1000-high view gives 500,
        // and scrollY must equal exactly 0 or 500 to count as an edge.
        int offset = child.getMeasuredHeight() - getHeight();
        int scrollY = getScrollY();
        switch (moveOrientation) {
            case 0:
                if (scrollY == 0 || scrollY == offset) {
                    flag = true;
                }
                break;
            case 1:
                if (scrollY == 0) {
                    flag = true;
                }
                break;
            case 2:
                if (scrollY == offset) {
                    flag = true;
                }
                break;
            default:
                break;
        }
        return flag;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
    }

    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            verticalScrolled = true;
            // verticalScrolled is set either way; the return value only reports whether vertical
            // distance dominated.
            if (Math.abs(distanceY) > Math.abs(distanceX)) {
                return true;
            }
            return false;
        }
    }


    public void setMove_orientation(int move_orientation) {
        this.moveOrientation = move_orientation;
    }

    public void setContinueMoveMaxHeight(int continueMoveMaxHeight) {
        this.continueMoveMaxHeight = continueMoveMaxHeight;
    }
}
