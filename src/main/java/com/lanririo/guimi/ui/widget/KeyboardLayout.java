/*
 * Reports soft-keyboard show and hide by watching this layout's bottom edge on every layout pass.
 * The tallest bottom seen so far is kept in maxHeight; a smaller bottom counts as the keyboard
 * being open, and a return to maxHeight counts as closed.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 *监听键盘
 */
public class KeyboardLayout extends RelativeLayout {


	public interface OnKeyBoardChangeListener {
		void onKeyBoardStateChange(int state);
	}

	private OnKeyBoardChangeListener listener;

	public void setOnKeyBoardChangeListener(OnKeyBoardChangeListener listener) {
		this.listener = listener;
	}
	private boolean keyboardOpen;
	private boolean initialized;
	private int maxHeight;

	public KeyboardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public KeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KeyboardLayout(Context context) {
		super(context);
	}

	//获取键盘的状态：-1 初始化，-3 弹出，-2 隐藏
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// The first layout records the starting bottom edge as the baseline, and later layouts can
		// only raise it. For example, a bottom of 1800 and then 1100 keeps maxHeight at 1800 and
		// reports -3.
		if(!initialized) {
			initialized = true;
			maxHeight = b;
			if(listener!=null)listener.onKeyBoardStateChange(-1);
		} else {
			this.maxHeight = maxHeight < b ? b : maxHeight;
		}
		// This check runs on every layout while the bottom stays below the maximum, so -3 can be
		// sent more than once while the keyboard stays up. -2 is sent only if keyboardOpen had
		// been set.
		if(initialized&&maxHeight>b) {
			keyboardOpen = true;
			if(listener!=null)listener.onKeyBoardStateChange(-3);
		}
		if(initialized && keyboardOpen && maxHeight==b) {
			keyboardOpen = false;
			if(listener!=null)listener.onKeyBoardStateChange(-2);
		}
	}

}
