/*
 * Four warps: a large bulge centred 0.35 face widths above point 27 toward the forehead, smaller
 * bulges on both eyes, and a shrink at chin point 8.
 */
package com.draviria.tracker.effect;

import android.graphics.PointF;

/**
 * 新外星人：额头和眼睛放大，下巴收尖
 */
public class EtNewDistortionFilter extends FaceDistortionFilter {

    @Override
    protected void placeWarps(PointF[] points, float faceWidth) {
        warp(0, up(points, points[27], faceWidth * 0.35f), faceWidth * 0.5f, 0.35f, 0.35f);
        warp(1, center(points, 36, 41), faceWidth * 0.2f, 0.3f, 0.3f);
        warp(2, center(points, 42, 47), faceWidth * 0.2f, 0.3f, 0.3f);
        warp(3, points[8], faceWidth * 0.4f, -0.35f, -0.35f);
    }
}
