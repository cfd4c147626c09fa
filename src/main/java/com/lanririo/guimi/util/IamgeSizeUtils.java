/*
 * Image sizing helpers: one fits dimensions into half the screen width while keeping the aspect
 * ratio, and the other rescales a Bitmap through a Matrix.
 */
package com.lanririo.guimi.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

public class IamgeSizeUtils {

	public static int[] computeScaledSize(Context context, int w, int h) {
		int[] result = new int[2];
		// A zero width or height is returned unchanged, which also avoids dividing by zero below.
		if (w == 0 || h == 0) {
			result[0] = w;
			result[1] = h;
			return result;
		}

		int maxLength = Tools.getScreenSize(context).x / 2;
		if (w >= h) {
			result[0] = maxLength;
			// The longer side becomes half the screen width; for example, on a 1080-wide screen,
			// 400x200 gives 540x270, using integer division.
			result[1] = result[0] * h / w;
		} else {
			result[1] = maxLength;
			result[0] = result[1] * w / h;
		}
		return result;
	}

	/**
	 * 重新计算缩放图片
	 */
	public static Bitmap scaleBitmap(Bitmap bm, float newWidth, float newHeight) {
		// On any exception, the original bitmap is returned.
		try {
			int width = bm.getWidth();
			int height = bm.getHeight();
			float scaleWidth = newWidth / width;
			float scaleHeight = newHeight / height;
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleWidth);
			bm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
		} catch (Exception e) {
		}

		return bm;
	}
}
