/*
 * Hides the soft keyboard. On a touch-down, the focused EditText loses its keyboard unless the
 * touch falls inside that EditText or inside any view in the given list. hideKeyboard does this
 * for the focused view without checking any touch.
 */
package com.lanririo.guimi.util;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.List;

public class DisplayUtils {

	public static final void hideKeyboardOnTouch(Activity acty, MotionEvent ev, List<View> inputs) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (inputs != null && !inputs.isEmpty()) {
				for (int i = 0; i < inputs.size(); i++) {
					if (isTouchInside(inputs.get(i), ev)) {
						// A touch inside any listed view returns early and leaves the keyboard as
						// it is.
						return;
					}
				}
			}
			View v = acty.getCurrentFocus();
			if (isOutsideEditText(v, ev)) {
				InputMethodManager mInputMethodManager = (InputMethodManager) acty.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (mInputMethodManager != null) {
					mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
		}
	}

	public static final boolean isTouchInside(View v, MotionEvent ev) {
		if (v == null || ev == null) {
			return false;
		}
		int[] leftTop = { 0, 0 };
		//获取输入框当前的location位置   
		v.getLocationInWindow(leftTop);
		int left = leftTop[0];
		int top = leftTop[1];
		int bottom = top + v.getHeight();
		int right = left + v.getWidth();

		// The strict comparisons leave out the edges: for a view at left 0 with width 100, only
		// raw x values strictly between 0 and 100 count as inside.
		return ev.getRawX() > left && ev.getRawX() < right && ev.getRawY() > top && ev.getRawY() < bottom;
	}

	public static final boolean isOutsideEditText(View v, MotionEvent ev) {
		// Focus on anything that is not an EditText, including null, returns false, so the
		// keyboard is not hidden.
		if (v != null && v instanceof EditText) {
			return !isTouchInside(v, ev);
		}
		return false;
	}

	public static void hideKeyboard(Activity context) {
		InputMethodManager mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		View v = context.getCurrentFocus();
		if (v != null) {
			mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

}
