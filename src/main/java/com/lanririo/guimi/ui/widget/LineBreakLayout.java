/*
 * Lays children out left to right and wraps to a new row when the next child would pass the
 * available width. onMeasure and onLayout walk the children with the same rule. A row's vertical
 * offset is computed from the row index times the current child's own height.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class LineBreakLayout extends ViewGroup {

	public LineBreakLayout(Context context) {
		super(context);
	}

	public LineBreakLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LineBreakLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int count = getChildCount();
		int height = 0;
		int line = 0;
		int xpos = 0;

		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);

			// Children are measured unconstrained, so each one takes its preferred size regardless
			// of this layout's width.
			child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);

			int childw = child.getMeasuredWidth();
			int childh = child.getMeasuredHeight();
			xpos += childw;
			// 高度按当前子控件高度乘以行数计算
			height = line * childh + childh;

			// When the running x passes the width, the child starts the next row with x set to
			// childw. With width 100 and children 60, 50 and 30 wide, the second child wraps (110
			// > 100) and the third fits after it (80), giving two rows.
			if (xpos > width) {
				line++;
				height = line * childh + childh;
				xpos = childw;
			}
		}

		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int line = 0;
		int xpos = 0;

		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = this.getChildAt(i);

			int childw = child.getMeasuredWidth();
			int childh = child.getMeasuredHeight();
			xpos += childw;
			// Layout repeats the measure rules, using r - l as the row width, so both methods must
			// change together.
			int ypos = line * childh + childh;

			if (xpos > r - l) {
				xpos = childw;
				line++;
				ypos = line * childh + childh;
			}
			// After advancing, xpos is the child's right edge, so the child spans xpos - childw to
			// xpos horizontally and ypos - childh to ypos vertically.
			child.layout(xpos - childw, ypos - childh, xpos, ypos);

		}

	}
}
