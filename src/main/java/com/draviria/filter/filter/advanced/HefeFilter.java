/*
 * With zero lift, contrast 1.2 takes black to -0.1, which clamps to 0. Vignette 0.4 leaves the
 * corners near 61%.
 */
package com.draviria.filter.filter.advanced;

import com.draviria.filter.filter.base.ColorToneFilter;

/**
 * 暖色高对比、暗角
 */
public class HefeFilter extends ColorToneFilter {

    public HefeFilter() {
        super(new float[]{1.1f, 1.02f, 0.88f}, new float[]{0.0f, 0.0f, 0.0f}, 1.2f, 1.2f, 0.4f);
    }
}
