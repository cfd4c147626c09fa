/*
 * Two warps that act only horizontally: a bulge 0.15 face widths above chin point 8 and a shrink
 * 0.3 face widths above point 27. Their y strength is 0, so height is untouched.
 */
package com.draviria.tracker.effect;

import android.graphics.PointF;

/**
 * 梨形脸：下半脸横向放宽，额头收窄
 */
public class PearFaceDistortionFilter extends FaceDistortionFilter {

    @Override
    protected void placeWarps(PointF[] points, float faceWidth) {
        warp(0, up(points, points[8], faceWidth * 0.15f), faceWidth * 0.7f, 0.45f, 0f);
        warp(1, up(points, points[27], faceWidth * 0.3f), faceWidth * 0.5f, -0.25f, 0f);
    }
}
