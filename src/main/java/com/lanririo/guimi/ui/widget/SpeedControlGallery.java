/*
 * A Gallery that ignores the actual horizontal fling speed and always flings at a fixed 200 in the
 * swipe's direction.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class SpeedControlGallery extends Gallery {

    public SpeedControlGallery(Context context) {
        super(context);
    }

    public SpeedControlGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpeedControlGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2,float velocityX, float velocityY) {
        // Any positive velocity becomes 200 and zero or negative becomes -200, so 5000 and 1 both
        // give 200.
        return super.onFling(e1, e2, (velocityX>0?200:-200), velocityY);
    }

}
