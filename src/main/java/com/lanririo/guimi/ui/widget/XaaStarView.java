/*
 * Draws one rating star. onDraw opens an offscreen layer and draws the didi_start drawable into it
 * as the star shape. It then uses SRC_ATOP to fill a rectangle in the start_selected colour, so
 * only pixels already covered by the star are tinted. In read-only mode the fill is half width
 * when half is set, or full width when selected. In clickable mode the fill is full or empty
 * depending on selected, which switchStyleOn and switchStyleOff toggle before redrawing.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.lanririo.guimi.R;
import com.lanririo.guimi.util.Tools;

/**
 * 单个评分星星控件
 */
public class XaaStarView extends View {
	private Paint paint;
	/**
	 * The 20dp defaults apply only until onMeasure receives an EXACTLY spec, such as the fixed
	 * starSize layout params that XaaStarListView gives each star.
	 */
	private int width = Tools.dpToPx(getContext(), 20.0F);
	private int height = Tools.dpToPx(getContext(), 20.0F);
	private boolean half = false;
	/**
	 * Package-private so that XaaStarListView can set the read-only fill state directly.
	 */
	boolean selected = false;//满星
	boolean clickable = false;

	public XaaStarView(Context context, @Nullable AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void setIsCanClick(boolean canClick) {
		this.clickable = canClick;
	}

	public XaaStarView(Context context) {
		this(context, null);
	}

	public XaaStarView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * 设置是否画半星
	 */
	public void setHalf(boolean xx) {
		this.half = xx;
	}

	/**
	 * 初始化画笔
	 */
	void init(Context context) {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);// 填充
		paint.setColor(context.getResources().getColor(R.color.start_selected));
		paint.setDither(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The separate layer makes SRC_ATOP composite only against the star pixels, not against
		// whatever lies behind the view; restore() at the end merges the layer back.
		canvas.saveLayer(0, 0, width, height, null, Canvas.MATRIX_SAVE_FLAG
				| Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
				| Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);// 新图层
		// 把五角星icon转化bitmap
		Drawable drawable = getResources().getDrawable(R.drawable.didi_start);
		drawableToBitamp(drawable, canvas);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));// 交集部分(源bg内图片绘制)
		drawBackGroud(canvas);
		// The xfermode is cleared so that the next onDraw draws the star shape in normal mode
		// before the fill.
		paint.setXfermode(null);
		canvas.restore();
	}

	/**
	 * 转化drawable为bitmap画到canvas上
	 */
	void drawableToBitamp(Drawable drawable, Canvas canvas) {
		int w = width;
		int h = height;
		canvas.drawBitmap(
				Bitmap.createBitmap(
						w,
						h,
						drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
								: Bitmap.Config.RGB_565), 0, 0, paint);
		// The bounds scale the drawable to the current measured width and height.
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
	}

	/**
	 * 绘制背景，判断是半开还是开,不可点击等于只读模式
	 */
	void drawBackGroud(Canvas canvas) {
		// In read-only mode the half flag takes precedence over selected, so a half star is always
		// drawn at half width.
		if (clickable == false) {// 非可点模式
			if (half) {
				canvas.drawRect(new Rect(0, 0, width / 2, height), paint);
			} else {
				if (selected)
					canvas.drawRect(new Rect(0, 0, width, height), paint);
			}
		} else {// 可点模式
			Rect rect;
			if (selected)
				rect = new Rect(0, 0, width, height);
			else
				rect = new Rect(0, 0, 0, height);
			canvas.drawRect(rect, paint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (widthMode == MeasureSpec.EXACTLY)
			width = widthSize;
		if (heightMode == MeasureSpec.EXACTLY)
			height = heightSize;
		// Without an EXACTLY spec, the view keeps its last size, which is either the 20dp default
		// or an earlier exact size.
		setMeasuredDimension(width, height);
	}

	/**
	 * 状态开
	 */
	public void switchStyleOn() {
		selected = true;
		invalidate();// 绘图变脏并重绘
	}

	/**
	 * 状态关
	 */
	public void switchStyleOff() {
		selected = false;
		invalidate();// 绘图变脏并重绘
	}
}
