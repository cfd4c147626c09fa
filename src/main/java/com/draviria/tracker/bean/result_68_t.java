/*
 * Public-field record of one tracked face, filled in from outside the class. getPointsArray copies
 * the landmarks into new android PointF objects, so changing the copy leaves points_array
 * untouched.
 */
package com.draviria.tracker.bean;

import android.graphics.PointF;

/**
 * 一张脸的跟踪结果：68 个特征点、人脸框、姿态角和表情
 */
public class result_68_t {
    public cv_rect_t rect;
    public cv_pointf_t[] points_array;
    public float yaw;
    public float pitch;
    public float roll;
    public boolean mouth_open;
    public boolean brow_up;
    public boolean eye_status;

    public PointF[] getPointsArray() {
        // Needs points_array to be set; the result length follows the array, not a fixed 68.
        PointF[] points = new PointF[points_array.length];
        for (int i = 0; i < points_array.length; i++) {
            points[i] = new PointF(points_array[i].x, points_array[i].y);
        }
        return points;
    }
}
