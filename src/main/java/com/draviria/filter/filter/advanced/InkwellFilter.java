/*
 * Saturation 0 makes mix return only the luminance, so every pixel is grey before contrast 1.1.
 */
package com.draviria.filter.filter.advanced;

import com.draviria.filter.filter.base.ColorToneFilter;

/**
 * 黑白
 */
public class InkwellFilter extends ColorToneFilter {

    public InkwellFilter() {
        super(new float[]{1.0f, 1.0f, 1.0f}, new float[]{0.0f, 0.0f, 0.0f}, 0.0f, 1.1f, 0.0f);
    }
}
