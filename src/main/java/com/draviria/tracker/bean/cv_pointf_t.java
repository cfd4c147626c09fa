/*
 * Mutable x and y float pair for one landmark point.
 */
package com.draviria.tracker.bean;

/**
 * 特征点坐标（图像像素）
 */
public class cv_pointf_t {
    public float x;
    public float y;

    public cv_pointf_t(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
