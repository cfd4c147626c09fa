/*
 * Resets a drawable to the empty state set; a null drawable is ignored.
 */
package com.lanririo.guimi.util;

import android.graphics.drawable.Drawable;

public class DrawableUtils {

	private static final int[] emptyState = new int[] {};

	public static void clearState(Drawable d) {
		if (d != null) {
			d.setState(emptyState);
		}
	}
}
