/*
 * Saturation 0.6 keeps 60% of the colour, and vignette 0.3 darkens the corners to about 71%.
 */
package com.draviria.filter.filter.advanced;

import com.draviria.filter.filter.base.ColorToneFilter;

/**
 * 旧照片：偏棕、低饱和、暗角
 */
public class AntiqueFilter extends ColorToneFilter {

    public AntiqueFilter() {
        super(new float[]{1.08f, 0.98f, 0.80f}, new float[]{0.05f, 0.03f, 0.0f}, 0.6f, 0.9f, 0.3f);
    }
}
