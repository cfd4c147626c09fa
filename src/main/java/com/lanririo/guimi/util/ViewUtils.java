/*
 * Hit-tests a point against a view's bounds in its parent's coordinates, shifted by its
 * translation rounded by adding 0.5; points on the edges count as inside.
 */
package com.lanririo.guimi.util;

import android.support.v4.view.ViewCompat;
import android.view.View;

public class ViewUtils {
	/**
	 * 判断点是否在某view里
	 */
	public static boolean isPointInView(View v, int px, int py) {
		int l, t, r, b;
		int translateX = (int) (ViewCompat.getTranslationX(v) + 0.5f);
		int translateY = (int) (ViewCompat.getTranslationY(v) + 0.5f);

		l = v.getLeft() + translateX;
		r = v.getRight() + translateX;
		t = v.getTop() + translateY;
		b = v.getBottom() + translateY;

		if ((px >= l && px <= r) && (py >= t && py <= b))
			return true;
		else
			return false;
	}
}
