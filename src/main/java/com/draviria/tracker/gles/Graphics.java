/*
 * Shared constants for drawing quads with indexed triangles, plus a conversion from pixel
 * coordinates to device coordinates.
 */
package com.draviria.tracker.gles;

import android.graphics.PointF;

/**
 * 画四边形用的索引、顶点颜色和坐标换算
 */
public class Graphics {
    /**
     * 顶点顺序：左上、左下、右上、右下，两个三角形
     */
    public static final short[] index = {0, 1, 2, 1, 3, 2};
    public static final float[] colorData = {
            1f, 1f, 1f, 1f,
            1f, 1f, 1f, 1f,
            1f, 1f, 1f, 1f,
            1f, 1f, 1f, 1f,
    };

    public enum BlendMode {
        /**
         * 按源图 alpha 混合
         */
        ALPHA,
        /**
         * 相加
         */
        ADD
    }

    /**
     * 图像像素坐标换成 GL 的标准化设备坐标，y 向上
     */
    public static PointF translatScreenPoint(PointF p, int imageWidth, int imageHeight) {
        // For a 720x1280 image, (360, 0) maps to (0, 1), the top centre, and (0, 1280) maps to
        // (-1, -1).
        return new PointF(p.x * 2f / imageWidth - 1f, 1f - p.y * 2f / imageHeight);
    }
}
