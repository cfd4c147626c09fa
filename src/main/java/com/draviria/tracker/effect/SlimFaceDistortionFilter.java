/*
 * Narrows the face horizontally at cheek points 4 and 12, radius 0.35 face widths. The second
 * constructor takes a custom fragment shader, which must declare the uniforms that initMvpLocation
 * looks up.
 */
package com.draviria.tracker.effect;

import android.graphics.PointF;

/**
 * 瘦脸：两颊横向收窄；子类可换自己的片元着色器
 */
public class SlimFaceDistortionFilter extends FaceDistortionFilter {

    public SlimFaceDistortionFilter() {
    }

    public SlimFaceDistortionFilter(String fragmentShader) {
        super(fragmentShader);
    }

    @Override
    protected void placeWarps(PointF[] points, float faceWidth) {
        warp(0, points[4], faceWidth * 0.35f, -0.3f, 0f);
        warp(1, points[12], faceWidth * 0.35f, -0.3f, 0f);
    }
}
