/*
 * Draws a horizontal row of indicator dots from drawables read from XML attributes, each dot one
 * intrinsic width after the previous one. init reads the drawables and the dot count once, at
 * construction. onMeasure sizes the view from the selected drawable, and onDraw places the dots
 * using that same width, so the selected-drawable attribute is required for both measuring and
 * drawing.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanririo.guimi.R;

/**
 * 显示点
 * 
 */
public class ImageIndicatorView extends ImageView {

	private Context context;
	
	/**
	 * Holds the number of dots. The default of 5 is replaced in init by the styleable value, which
	 * falls back to 0 when the attribute is absent.
	 */
	private int count = 5;

	// 画笔
	private Paint paint;

	// 图片
	private Drawable unselectedDrawable;

	private Drawable selectedDrawable;

	public ImageIndicatorView(Context context) {
		this(context, null);
	}

	public ImageIndicatorView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ImageIndicatorView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs, defStyleAttr);
	}

	/**
	 * 初始化参数
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	private void init(Context context, AttributeSet attrs, int defStyle) {
		// Styleable indices 0, 1 and 2 are read as the selected drawable, the unselected drawable
		// and the count, in that order. The array is recycled in finally so it is released even if
		// reading throws.
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.ImageIndicatorView);
		try {
			this.context = context;
			// Anti-aliasing and bitmap filtering are set on the paint once, here, at construction.
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setDither(false);
			paint.setFilterBitmap(true);

			unselectedDrawable = ta.getDrawable(1);
			selectedDrawable = ta.getDrawable(0);
			count = ta.getInteger(2, 0);


		} finally {
			ta.recycle();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// Without an EXACTLY width the view is count drawables wide. Height always comes from
		// the selected drawable's intrinsic height.
		int useWidth = selectedDrawable.getIntrinsicWidth() * count;
		setMeasuredDimension(
			(widthMode == MeasureSpec.EXACTLY) ? MeasureSpec
						.getSize(widthMeasureSpec) : useWidth,
				selectedDrawable.getIntrinsicHeight());
	}


	@Override
	protected void onDraw(Canvas canvas) {
		// 计算第一个小圆点起点
		int left = 0;

		// Each pass places the selected drawable at the current left edge and then advances left
		// by its intrinsic width. With count 3 and a 10 px drawable, the dots start at 0, 10 and
		// 20, which matches the 30 px width that onMeasure reports.
		for (int i = 0; i < count; i++) {
			selectedDrawable.setBounds(left,0,left+selectedDrawable.getIntrinsicWidth(),selectedDrawable.getIntrinsicHeight());
			selectedDrawable.draw(canvas);
			left += selectedDrawable.getIntrinsicWidth();
		}
		for (int i = 0; i < count - count; i++) {
			unselectedDrawable.draw(canvas);
			unselectedDrawable.setBounds(left,0,left+unselectedDrawable.getIntrinsicWidth(),unselectedDrawable.getIntrinsicHeight());
			left += selectedDrawable.getIntrinsicWidth();
		}
	}

}
