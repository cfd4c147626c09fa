/*
 * Converts a camera angle into quarter turns and maps points from a rotated image back to input
 * image coordinates.
 */
package com.draviria.tracker.utils;

import android.graphics.PointF;

/**
 * 坐标旋转
 */
public class FTMathUtils {

    /**
     * 把摄像头角度换成让脸朝上要转的四分之一圈数（0 到 3）
     */
    public static int getRotationFaceUpToOrientationByDegree(int degree) {
        // Brings negative values and values over 360 into range, then truncates: -90 gives 270 and
        // so 3, 450 gives 1, and 45 gives 0.
        return ((degree % 360 + 360) % 360) / 90;
    }

    /**
     * 把朝上图像里的点转回输入图像坐标（输入为 width x height）
     */
    public static RotateResult createRotation(int quarterTurns, int width, int height) {
        return new RotateResult(quarterTurns, width, height);
    }

    public static class RotateResult {
        private final int quarterTurns;
        private final int width;
        private final int height;

        RotateResult(int quarterTurns, int width, int height) {
            this.quarterTurns = quarterTurns;
            this.width = width;
            this.height = height;
        }

        public PointF rotate(PointF p) {
            // Any value other than 1 to 3 leaves the point unchanged; with height 640, turn 1
            // sends (0, 0) to (0, 640).
            switch (quarterTurns) {
                case 1:
                    return new PointF(p.y, height - p.x);
                case 2:
                    return new PointF(width - p.x, height - p.y);
                case 3:
                    return new PointF(width - p.y, p.x);
                default:
                    return new PointF(p.x, p.y);
            }
        }
    }
}
