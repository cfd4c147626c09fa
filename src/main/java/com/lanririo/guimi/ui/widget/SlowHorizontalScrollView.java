/*
 * A horizontal scroll view that flings at half the given velocity, so it coasts a shorter
 * distance.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class SlowHorizontalScrollView extends HorizontalScrollView {

    public SlowHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public SlowHorizontalScrollView(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    public SlowHorizontalScrollView(Context context) {

        super(context);
    }

    @Override
    public void fling(int velocityX) {
       // Integer division truncates toward zero: 3001 becomes 1500, and -3 becomes -1.
       super.fling(velocityX/2);
    }

}
