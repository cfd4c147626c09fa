/*
 * A GridView that measures to the full height of all its rows instead of scrolling, so it can be
 * placed inside another scrolling container.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ElasticGridView extends GridView {

	public ElasticGridView(Context context) {
		super(context);
	}

	public ElasticGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ElasticGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is a very large size that still fits beside the mode bits, and
		// AT_MOST lets GridView size itself to its content.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
