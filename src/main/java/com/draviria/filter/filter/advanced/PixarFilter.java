/*
 * Saturation 1.35 pushes each channel 35% further from its luminance, and the final clamp caps the
 * extremes.
 */
package com.draviria.filter.filter.advanced;

import com.draviria.filter.filter.base.ColorToneFilter;

/**
 * 鲜艳明亮
 */
public class PixarFilter extends ColorToneFilter {

    public PixarFilter() {
        super(new float[]{1.03f, 1.03f, 1.05f}, new float[]{0.02f, 0.02f, 0.03f}, 1.35f, 1.1f, 0.0f);
    }
}
