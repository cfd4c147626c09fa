/*
 * One warp at nose tip point 30 with a radius of one face width, stretching only vertically at
 * strength 0.4.
 */
package com.draviria.tracker.effect;

import android.graphics.PointF;

/**
 * 拉长：以脸中心纵向拉伸
 */
public class StretchDistortionFilter extends FaceDistortionFilter {

    @Override
    protected void placeWarps(PointF[] points, float faceWidth) {
        warp(0, points[30], faceWidth, 0f, 0.4f);
    }
}
