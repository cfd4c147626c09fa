/*
 * Gains of 1.15 on red and 0.85 on blue turn white orange-red, and the corners dim to near 80%.
 */
package com.draviria.filter.filter.advanced;

import com.draviria.filter.filter.base.ColorToneFilter;

/**
 * 日落：橙红
 */
public class SunsetFilter extends ColorToneFilter {

    public SunsetFilter() {
        super(new float[]{1.15f, 0.97f, 0.85f}, new float[]{0.04f, 0.01f, 0.0f}, 1.15f, 1.05f, 0.2f);
    }
}
