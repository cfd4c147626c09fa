/*
 * Vignette 0.45 leaves the corners about 56% as bright, and a red lift of 0.05 warms the shadows.
 */
package com.draviria.filter.filter.advanced;

import com.draviria.filter.filter.base.ColorToneFilter;

/**
 * 烘烤：暖色高对比、暗角
 */
public class Toaster2Filter extends ColorToneFilter {

    public Toaster2Filter() {
        super(new float[]{1.12f, 0.98f, 0.85f}, new float[]{0.05f, 0.0f, 0.0f}, 1.0f, 1.15f, 0.45f);
    }
}
