/*
 * Pairs a bitmap to overlay with its placement, held as final references and given as fractions of
 * the frame.
 */
package com.draviria.tracker.bean;

import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * 待叠加的图片和位置（rect 为占画面的比例）
 */
public class BlendImage {
    public final Bitmap bitmap;
    public final RectF rect;

    public BlendImage(Bitmap bitmap, RectF rect) {
        this.bitmap = bitmap;
        this.rect = rect;
    }
}
