/*
 * Alien look from four warps: both eyes enlarged at strength 0.5, while the mouth (points 48–67)
 * and the chin tip (point 8) shrink.
 */
package com.draviria.tracker.effect;

import android.graphics.PointF;

/**
 * 外星人：大眼，嘴和下巴收小
 */
public class EtDistortionFilter extends FaceDistortionFilter {

    @Override
    protected void placeWarps(PointF[] points, float faceWidth) {
        warp(0, center(points, 36, 41), faceWidth * 0.22f, 0.5f, 0.5f);
        warp(1, center(points, 42, 47), faceWidth * 0.22f, 0.5f, 0.5f);
        // A negative strength pulls the area inward, so the mouth looks smaller.
        warp(2, center(points, 48, 67), faceWidth * 0.3f, -0.4f, -0.4f);
        warp(3, points[8], faceWidth * 0.35f, -0.3f, -0.3f);
    }
}
