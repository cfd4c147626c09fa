/*
 * A GridView that measures to its full content height instead of scrolling, so all rows show
 * inside a scrolling parent.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ExpandGridView extends GridView {

    public ExpandGridView(Context context) {
        super(context);
    }

    public ExpandGridView(Context context, AttributeSet set){
    	super(context,set);
    }
    
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
    	// A very large AT_MOST height lets GridView report the total height of its rows.
    	int heightSpec= MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2,MeasureSpec.AT_MOST);
    	
    	super.onMeasure(widthMeasureSpec, heightSpec);
    }

}
