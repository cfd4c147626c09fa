/*
 * Contrast 0.85 lifts black's red to about 0.135, and vignette 0.2 dims the corners to near 80%.
 */
package com.draviria.filter.filter.advanced;

import com.draviria.filter.filter.base.ColorToneFilter;

/**
 * 柔和褪色、暗角
 */
public class SierraFilter extends ColorToneFilter {

    public SierraFilter() {
        super(new float[]{1.02f, 1.0f, 0.97f}, new float[]{0.07f, 0.06f, 0.05f}, 0.8f, 0.85f, 0.2f);
    }
}
