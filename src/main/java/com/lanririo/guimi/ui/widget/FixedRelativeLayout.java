/*
 * A RelativeLayout that always takes the width its parent allows and sets its height to that width
 * divided by 1.4. Its children are then measured against that exact size.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class FixedRelativeLayout extends RelativeLayout {
    public FixedRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FixedRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedRelativeLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a minimum of 0, getDefaultSize returns the spec size for EXACTLY and AT_MOST, and 0
        // for UNSPECIFIED.
        int lastWidth = getDefaultSize(0, widthMeasureSpec);
        int lastHeight = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(lastWidth, lastHeight);
        int w = getMeasuredWidth();
        // The result is truncated toward zero. For example, a width of 700 gives a height of 700 /
        // 1.4 = 500, and a width of 701 gives 500.
        int h = Double.valueOf(getMeasuredWidth()/1.4).intValue();
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        // Both specs are EXACTLY, so the RelativeLayout measure pass lays out the children in a
        // box of exactly w by h.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
