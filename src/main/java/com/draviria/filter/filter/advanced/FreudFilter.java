/*
 * Saturation 0.7 keeps 70% of the distance from grey, and vignette 0.2 dims the corners to about
 * 80%.
 */
package com.draviria.filter.filter.advanced;

import com.draviria.filter.filter.base.ColorToneFilter;

/**
 * 偏紫、低饱和、暗角
 */
public class FreudFilter extends ColorToneFilter {

    public FreudFilter() {
        super(new float[]{1.0f, 0.95f, 1.05f}, new float[]{0.03f, 0.0f, 0.04f}, 0.7f, 1.1f, 0.2f);
    }
}
