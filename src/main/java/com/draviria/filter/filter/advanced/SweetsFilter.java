/*
 * Before saturation 1.1, lift and contrast 0.9 make black about (0.122, 0.104, 0.122).
 */
package com.draviria.filter.filter.advanced;

import com.draviria.filter.filter.base.ColorToneFilter;

/**
 * 甜美：粉彩
 */
public class SweetsFilter extends ColorToneFilter {

    public SweetsFilter() {
        super(new float[]{1.05f, 1.0f, 1.04f}, new float[]{0.08f, 0.06f, 0.08f}, 1.1f, 0.9f, 0.0f);
    }
}
