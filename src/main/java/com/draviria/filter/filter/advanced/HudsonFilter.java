/*
 * A blue gain of 1.1 cools the image, and vignette 0.25 dims the corners to about 76%.
 */
package com.draviria.filter.filter.advanced;

import com.draviria.filter.filter.base.ColorToneFilter;

/**
 * 冷色明亮、暗角
 */
public class HudsonFilter extends ColorToneFilter {

    public HudsonFilter() {
        super(new float[]{0.95f, 1.0f, 1.1f}, new float[]{0.03f, 0.04f, 0.06f}, 0.9f, 1.1f, 0.25f);
    }
}
