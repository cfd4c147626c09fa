/*
 * CoordinatorLayout that, besides its normal nested-scroll dispatch, remembers in nestedScrollDown
 * whether the latest nested scroll step was a touch drag leaving negative vertical distance
 * unconsumed.
 */
package com.lanririo.guimi.ui.sm.widget;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

public class SmCoordiantorLayout extends CoordinatorLayout{
    private boolean nestedScrollDown = false;

    public SmCoordiantorLayout(Context context) {
        super(context);
    }

    public SmCoordiantorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmCoordiantorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        // Fling steps (non-touch type) and any dyUnconsumed of 0 or more clear the flag, so it
        // reflects only the most recent step.
        if (type == ViewCompat.TYPE_TOUCH && dyUnconsumed < 0) {
            nestedScrollDown = true;
        }else {
            nestedScrollDown = false;
        }
    }
}
