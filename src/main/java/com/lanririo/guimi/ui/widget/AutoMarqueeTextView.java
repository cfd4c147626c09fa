/*
 * A TextView that acts as if it always had focus, so its marquee keeps running.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class AutoMarqueeTextView extends TextView {

	public AutoMarqueeTextView(Context context) {
		super(context);
	}
	
	public AutoMarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public AutoMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Reports focus at all times, so TextView treats the view as focused when it decides whether
	 * to scroll.
	 */
	public boolean isFocused() {
		return true;
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction,
                                  Rect previouslyFocusedRect) {
		// Only focus gain reaches TextView; losing focus is dropped, so the scroll does not stop.
		if (focused) {
			super.onFocusChanged(focused, direction, previouslyFocusedRect);
		
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {	
		// Likewise, the window losing focus is not passed on.
		if (hasWindowFocus) {
			super.onWindowFocusChanged(hasWindowFocus);
		}
	}
}
