/*
 * A blue lift of 0.1 makes black's blue about 0.12 after contrast 0.95, while a blue gain of 0.92
 * yellows the highlights.
 */
package com.draviria.filter.filter.advanced;

import com.draviria.filter.filter.base.ColorToneFilter;

/**
 * 偏黄泛蓝的淡色
 */
public class WaldenFilter extends ColorToneFilter {

    public WaldenFilter() {
        super(new float[]{1.02f, 1.03f, 0.92f}, new float[]{0.06f, 0.06f, 0.1f}, 0.85f, 0.95f, 0.0f);
    }
}
