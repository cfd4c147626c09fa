/*
 * Enlarges both eyes with two warp zones centred on landmark groups 36–41 and 42–47, each with a
 * radius of 0.18 face widths.
 */
package com.draviria.tracker.effect;

import android.graphics.PointF;

/**
 * 大眼：两眼各一个放大区
 */
public class BigEyeFilter extends FaceDistortionFilter {

    private float scale = 0.05f;

    public BigEyeFilter() {
    }

    /**
     * 大眼程度 0 到 0.15
     */
    public void setBigEyeScale(float scale) {
        this.scale = scale;
    }

    @Override
    protected void placeWarps(PointF[] points, float faceWidth) {
        // Strength is four times the scale: the default 0.05 gives 0.2, and the top of 0.15 gives
        // 0.6.
        warp(0, center(points, 36, 41), faceWidth * 0.18f, scale * 4, scale * 4);
        warp(1, center(points, 42, 47), faceWidth * 0.18f, scale * 4, scale * 4);
    }
}
