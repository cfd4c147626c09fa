/*
 * Tracks whether the button is shown and animates its vertical offset over 200ms. hide slides it
 * down by its height plus 32dp, and show slides it back to zero.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Floating button of the lists (back to the top): show and hide slide it in and out at the
 * bottom of the screen.
 */
public class FloatActionButton extends ImageButton {

    private boolean shown = true;

    public FloatActionButton(Context context) {
        super(context);
    }

    public FloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void show() {
        // Repeated show or hide calls are no-ops, so only a change of state starts an animation.
        if (shown) {
            return;
        }
        shown = true;
        setVisibility(VISIBLE);
        animate().translationY(0).setDuration(200).start();
    }

    public void hide() {
        if (!shown) {
            return;
        }
        // Visibility stays VISIBLE; the button is only moved out of view.
        shown = false;
        // Height plus 32dp: a 96px button at density 2 moves down 96 + 64 = 160px.
        int offset = getHeight() + (int) (32 * getResources().getDisplayMetrics().density);
        animate().translationY(offset).setDuration(200).start();
    }
}
