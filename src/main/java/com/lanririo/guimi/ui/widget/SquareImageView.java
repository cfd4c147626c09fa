/*
 * A drawee image view that forces its height to equal its width.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

public class SquareImageView extends SimpleDraweeView {

	public SquareImageView(Context context) {
		super(context);
	}

	public SquareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measuring from the specs alone first gives the available width.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));

		//获取图片的宽和高
		int childWidthSize = getMeasuredWidth();
		getMeasuredHeight();

		//设置他们的格式
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize,
				MeasureSpec.EXACTLY);

		// The exact width spec is passed for both dimensions, so a 300px-wide slot yields a
		// 300×300 view whatever height was offered.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}

}
