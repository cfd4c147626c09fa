/*
 * Gallery that replaces the horizontal fling velocity with a fixed magnitude.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class CustomGallery extends Gallery {

    public CustomGallery(Context context, AttributeSet attrs,
                         int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomGallery(Context context) {
        super(context);
    }

    // fling with a fixed velocity, keeping only the direction
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // Only the sign is kept: 1500 becomes 400, while -20 and also 0 become -400. Vertical
        // velocity is passed through unchanged.
        return super.onFling(e1, e2, velocityX > 0? 400.0F : -400.0F, velocityY);
    }
}
