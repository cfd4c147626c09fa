/*
 * A vertical LinearLayout whose children start hidden and are flipped into view or out of view one
 * at a time with FlipAnimation. Each child is tagged with its insertion position, and taps are
 * reported with that position. The show and hide helpers take an isLast flag. Only the last
 * child's animation ends the sequence: it calls the listener, and on hide it also resets the
 * layout. The runnables wrap these helpers so a child and its index can be posted later. reset
 * drops pending handler work and hides every child.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.LinearLayout;

public class FlipDrawerLayout extends LinearLayout implements View.OnClickListener {
    private final int itemSize = 100;
    private OnAnimationListener animationListener;
    private OnItemClickListener itemClickListener;
    private boolean         animating;

    public FlipDrawerLayout(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public FlipDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public FlipDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle, 0);
    }


    void init(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        setOrientation(VERTICAL);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        Log.i("FlipDrawerLayout", "addview" + index + "params");
        // The tag is the child count before the add. For example, the third child added gets 2. If
        // a child is inserted at an earlier index, its tag no longer matches its position.
        child.setTag(getChildCount());
        // Children stay invisible until animateShowView flips them in.
        child.setVisibility(View.INVISIBLE);
        child.setOnClickListener(this);
        super.addView(child, index, params);
    }


    // dummy class
    public static class Tab{
    }

    final void animateHideView(final View view, final boolean isLast) {
        // The view turns from 0 to 90 degrees about its left edge and vertical middle. At 90
        // degrees it is edge-on and cannot be seen.
        final FlipAnimation rotateAnimation = new FlipAnimation(0, 90, 0, view.getHeight() / 2.0F);
        rotateAnimation.setDuration(100);
        // fillAfter keeps the edge-on end pose until clearAnimation runs.
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setInterpolator(new AccelerateInterpolator());
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                // The animation is cleared and the view is set to INVISIBLE, so it stays hidden
                // once the 90-degree pose is gone.
                view.clearAnimation();
                view.setVisibility(View.INVISIBLE);
                // Only the last view's end calls the listener and resets the whole layout.
                if (isLast) {
                    if (animationListener != null) {
                        animationListener.onHideAnimationEnd();
                    }
                    reset();
                    animating = false;
                }
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
            }
        });
        view.startAnimation(rotateAnimation);
    }

    final void animateShowView(final View view, final boolean isLast) {
        // The view must be visible for the flip-in to be drawn. It starts edge-on at 90 degrees,
        // so it does not flash at full size first.
        view.setVisibility(View.VISIBLE);
        FlipAnimation rotateAnimation = new FlipAnimation(90, 0, 0, view.getHeight() / 2.0F);
        rotateAnimation.setDuration(100);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setInterpolator(new AccelerateInterpolator());
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                view.clearAnimation();
                if (isLast) {
                    animating = false;
                    if (animationListener != null) {
                        animationListener.onShowAnimationEnd();
                    }
                }
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
            }
        });
        view.startAnimation(rotateAnimation);
    }



    public void reset() {
        // Passing a null token removes every pending callback and message on this view's handler,
        // including any queued show or hide runnables.
        this.getHandler().removeCallbacksAndMessages(null);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(final View v) {
        // The tag is the Integer set in addView, so the reported position is the child's insertion
        // position.
        int position = (int)v.getTag();
        if (itemClickListener != null) {
            itemClickListener.onItemClicked(v, position);
        }
    }

    public void setOnAnimationListener(OnAnimationListener listener) {
        this.animationListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnAnimationListener {
        void onHideAnimationEnd();

        void onShowAnimationEnd();
    }

    public interface OnItemClickListener {
        void onItemClicked(View item, int position);
    }

    /**
     * The caller fills view, index and layout before posting. The animation is marked last when
     * index equals the index of the last child.
     */
    static class ShowViewRunnable implements Runnable {
        View view;
        int index;
        FlipDrawerLayout layout;

        @Override
        public void run() {
            layout.animateShowView(view, index == layout.getChildCount() - 1);
        }
    }

    /**
     * The caller fills view, index and layout before posting. The runnable then flips that child
     * out of view.
     */
    static class HideViewRunnable implements Runnable {
        View view;
        double index;
        FlipDrawerLayout layout;

        @Override
        public void run() {
            // index is a double compared with the int last index.
            layout.animateHideView(view, index == layout.getChildCount() - 1);
        }
    }
}
