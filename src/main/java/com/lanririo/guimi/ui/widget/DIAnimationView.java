/*
 * Lottie animation view that pauses while pressed and plays again on release or cancel.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.airbnb.lottie.LottieAnimationView;

public class DIAnimationView extends LottieAnimationView {


    public DIAnimationView(Context context) {
        super(context);
    }

    public DIAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DIAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:// 按下
            {
                try {
                    if (isAnimating()) {
                        // Any exception from pausing is swallowed, so the touch still reaches the
                        // base handler.
                        pauseAnimation();
                    }
                } catch (Exception e) {
                }
            }
            break;
            case MotionEvent.ACTION_UP: // 弹起
            case MotionEvent.ACTION_CANCEL:
            {
                // Playback starts only if the animation is not already running, which covers both
                // the paused case and a finished animation.
                if (!isAnimating()){
                    playAnimation();
                }

            }
            break;
        }

        // The event is always handed on, so the base view's own click and touch handling still
        // run.
        return super.onTouchEvent(event);
    }
}
