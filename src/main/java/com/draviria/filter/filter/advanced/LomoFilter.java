/*
 * Vignette 0.6 leaves the corners about 41% as bright, and contrast 1.3 turns 0.7 into 0.76.
 */
package com.draviria.filter.filter.advanced;

import com.draviria.filter.filter.base.ColorToneFilter;

/**
 * LOMO：高饱和高对比、重暗角
 */
public class LomoFilter extends ColorToneFilter {

    public LomoFilter() {
        super(new float[]{1.0f, 1.03f, 0.95f}, new float[]{0.0f, 0.0f, 0.0f}, 1.3f, 1.3f, 0.6f);
    }
}
