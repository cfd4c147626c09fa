/*
 * Mutable face box held as four integer edges; nothing here checks that left ≤ right or top ≤
 * bottom.
 */
package com.draviria.tracker.bean;

/**
 * 人脸框（图像像素）
 */
public class cv_rect_t {
    public int left;
    public int top;
    public int right;
    public int bottom;

    public cv_rect_t(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
