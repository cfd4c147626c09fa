/*
 * Draws a horizontal row of star images: filledStarCount full stars, the last of which uses a
 * highlight image when hasHighlight is set, then empty stars up to starCount in total. The images
 * come from styled attributes read once in init, which converts them to bitmaps and scales them to
 * one star size with ImageUtils. onDraw places each star starWidth pixels to the right of the
 * previous one, along the top edge.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.lanririo.guimi.R;
import com.lanririo.guimi.util.ImageUtils;

public class FocusStarView extends View {
	private int starCount = 5;// View 星星的总个数，默认为5
	private int filledStarCount;// View星星的被选中个数
	private int starWidth, starHeight;// 每个星星的宽和高
	private boolean hasHighlight;// 最后一个星星是否被高亮
	private Context context;
	private Drawable fullStarDrawable;
	private Drawable emptyStarDrawable;
	private Bitmap fullStarBitmap;
	private Bitmap emptyStarBitmap;
	private Bitmap highlightStarBitmap;
	private Paint paint;

	public FocusStarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	// 在java代码中创建view时调用此方法
	public FocusStarView(Context context) {
		this(context, null);

	}

	// 来自布局代码中时调用此方法
	public FocusStarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

	}

	/**
	 * 获取图片资源 , 初始化
	 * 
	 * @param attrs
	 * @param defStyle
	 */

	private void init(Context context, AttributeSet attrs, int defStyle) {

		// Attributes are read by position in the FocusStarView styleable: 0 is the full star, 1
		// the empty star, 2 the filled count (default 0) and 4 the star size.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.FocusStarView);
		try {
			this.context = context;
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setDither(false);// 不使用抖动
			paint.setFilterBitmap(true);// 过滤

			emptyStarDrawable = a.getDrawable(1);
			fullStarDrawable = a.getDrawable(0);

			filledStarCount = a.getInteger(2, 0);

			// When the size attribute is absent, the empty star drawable's intrinsic height and
			// width are used.
			starHeight = (int) a.getDimension(4,
					emptyStarDrawable.getIntrinsicHeight());

			starWidth = (int) a.getDimension(4,
					emptyStarDrawable.getIntrinsicWidth());

			emptyStarBitmap = ImageUtils.scaleBitmap(
					ImageUtils.drawableToBitmap(emptyStarDrawable), starWidth,
					starHeight);
			fullStarBitmap = ImageUtils.scaleBitmap(
					ImageUtils.drawableToBitmap(fullStarDrawable), starWidth,
					starHeight);
			highlightStarBitmap = ImageUtils.scaleBitmap(
					highlightStarBitmap, starWidth, starHeight);

		} finally {
			// Recycling in finally releases the TypedArray even if reading or scaling throws.
			a.recycle();
		}

	}
	/**
	 * 测量view， 包括建议的width和height
	 */

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Uses View's default measurement, so the star count and star size play no part in the
		// measured size.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int offsetX = 0;
		// With 5 stars, 3 filled and starWidth 20, full stars are drawn at x 0, 20 and 40, and
		// empty ones at 60 and 80.
		for (int i = 0; i < filledStarCount; i++) {
			if (i == filledStarCount - 1 && hasHighlight) {
				canvas.drawBitmap(highlightStarBitmap, offsetX, 0, paint);
			} else {
				canvas.drawBitmap(fullStarBitmap, offsetX, 0, paint);
			}
			offsetX += starWidth;
		}

		// If filledStarCount exceeds starCount the difference is negative and no empty star is
		// drawn.
		for (int i = 0; i < starCount - filledStarCount; i++) {
			canvas.drawBitmap(emptyStarBitmap, offsetX, 0, paint);
			offsetX += starWidth;
		}
	}
}
