package com.lanririo.guimi.media;

import android.view.MotionEvent;
import android.view.View;

/**
 * Every touch goes to the gesture detector and is consumed. owner and its gestureDetector must be
 * set.
 */
class MediaUtils$1 implements View.OnTouchListener {
    MediaUtils owner;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        owner.gestureDetector.onTouchEvent(event);
        return true;
    }
}
