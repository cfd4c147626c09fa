/*
 * Saturation 0.65 pulls colour about a third toward grey, vignette 0.3 leaves the corners near
 * 71%, and a blue gain of 0.85 yellows the image.
 */
package com.draviria.filter.filter.advanced;

import com.draviria.filter.filter.base.ColorToneFilter;

/**
 * 怀旧：偏黄、低饱和、暗角
 */
public class NostalgiaFilter extends ColorToneFilter {

    public NostalgiaFilter() {
        super(new float[]{1.06f, 1.0f, 0.85f}, new float[]{0.06f, 0.04f, 0.02f}, 0.65f, 0.9f, 0.3f);
    }
}
