/*
 * Lifts near 0.05 with contrast 0.9 raise black to about 0.1, which softens the shadows.
 */
package com.draviria.filter.filter.advanced;

import com.draviria.filter.filter.base.ColorToneFilter;

/**
 * 柔嫩：暖色柔光
 */
public class TenderFilter extends ColorToneFilter {

    public TenderFilter() {
        super(new float[]{1.03f, 1.01f, 0.98f}, new float[]{0.06f, 0.05f, 0.05f}, 0.9f, 0.9f, 0.0f);
    }
}
