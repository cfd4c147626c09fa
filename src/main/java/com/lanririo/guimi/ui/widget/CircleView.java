package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose content is clipped to a circle centred in the view, with radius half the width.
 * A non-square view gets a circle sized by width only.
 */
public class CircleView extends ImageView {

	public CircleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	PaintFlagsDrawFilter drawFilter;

	public CircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	Paint paint;

	private void init() {
		drawFilter = new PaintFlagsDrawFilter(Paint.DITHER_FLAG,Paint.ANTI_ALIAS_FLAG| Paint.FILTER_BITMAP_FLAG);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setDither(false);
		paint.setFilterBitmap(true);
	}

	private Path path = new Path();

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// The path is reset on each draw, so it holds a single circle. With a 100x100 view the
		// circle is centred at (50,50) with radius 50.
		path.reset();
		path.addCircle(w / 2, h / 2, w / 2, Path.Direction.CW);
		canvas.clipPath(path);
		// Enables bitmap filtering and anti-aliasing for the image drawn through this canvas,
		// after the clip is set.
		canvas.setDrawFilter(drawFilter);
		super.onDraw(canvas);
	}

	public CircleView(Context context) {
		super(context);
		init();
	}
}
