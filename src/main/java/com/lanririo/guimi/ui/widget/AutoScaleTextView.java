package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.lanririo.guimi.util.Tools;

public class AutoScaleTextView extends TextView {

	private Paint paint;
	private Context context;

	public AutoScaleTextView(final Context context) {
		super(context);
		initialise(context);
	}

	public AutoScaleTextView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initialise(context);
	}

	private void initialise(Context context) {
		this.context = context;
		paint = new Paint();
		paint.set(this.getPaint());
	}

	/* Re size the font so the specified text fits in the text box
	 * assuming the text box is the specified width. */
	private void refitText(String text, int textWidth) {
		if (textWidth <= 0)
			return;
		int targetWidth = textWidth - this.getPaddingLeft()
				- this.getPaddingRight();
		float hi = Tools.dpToPx(context, 16);
		float lo = 2;

		paint.set(this.getPaint());
		final float threshold = 0.5f; // How close we have to be

		while ((hi - lo) > threshold) {
			float size = (hi + lo) / 2;
			paint.setTextSize(size);
			if (paint.measureText(text) >= targetWidth)
				hi = size; // too big
			else
				lo = size; // too small
		}
		// Use lo so that we undershoot rather than overshoot
		this.setTextSize(TypedValue.COMPLEX_UNIT_PX, lo);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
		int height = getMeasuredHeight();
		// 这种方式只允许一行
		refitText(this.getText().toString(), parentWidth);

		// Takes the full width offered by the spec but keeps the height measured at the old text
		// size.
		this.setMeasuredDimension(parentWidth, height);
	}

	@Override
	protected void onTextChanged(final CharSequence text, final int start,
                                 final int before, final int after) {
		refitText(text.toString(), this.getWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (w != oldw) {
			refitText(this.getText().toString(), w);
		}
	}
}
