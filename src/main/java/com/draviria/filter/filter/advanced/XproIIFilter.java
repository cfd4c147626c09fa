/*
 * A blue lift of 0.08 cools the shadows and a blue gain of 0.85 yellows the highlights. Vignette
 * 0.4 leaves the corners near 61%.
 */
package com.draviria.filter.filter.advanced;

import com.draviria.filter.filter.base.ColorToneFilter;

/**
 * 交叉冲印：高饱和、黄绿高光蓝暗部、暗角
 */
public class XproIIFilter extends ColorToneFilter {

    public XproIIFilter() {
        super(new float[]{1.05f, 1.05f, 0.85f}, new float[]{0.0f, 0.0f, 0.08f}, 1.3f, 1.3f, 0.4f);
    }
}
