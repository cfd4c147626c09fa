/*
 * A blue gain of 0.85 against red 1.05 turns white yellow, and contrast 1.2 turns 0.6 into 0.62.
 */
package com.draviria.filter.filter.advanced;

import com.draviria.filter.filter.base.ColorToneFilter;

/**
 * 低饱和高对比、偏黄
 */
public class BrannanFilter extends ColorToneFilter {

    public BrannanFilter() {
        super(new float[]{1.05f, 1.02f, 0.85f}, new float[]{0.03f, 0.02f, 0.0f}, 0.7f, 1.2f, 0.1f);
    }
}
