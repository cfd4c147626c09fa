/*
 * One wide warp at nose tip point 30, with a radius of 0.8 face widths, bulging more across (0.35)
 * than down (0.15).
 */
package com.draviria.tracker.effect;

import android.graphics.PointF;

/**
 * 胖脸：以鼻尖为中心横向鼓起
 */
public class FatFaceDistortionFilter extends FaceDistortionFilter {

    @Override
    protected void placeWarps(PointF[] points, float faceWidth) {
        warp(0, points[30], faceWidth * 0.8f, 0.35f, 0.15f);
    }
}
