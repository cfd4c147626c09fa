/*
 * Black maps to the lift values, and contrast 0.95 then raises its red to about 0.063.
 */
package com.draviria.filter.filter.advanced;

import com.draviria.filter.filter.base.ColorToneFilter;

/**
 * 偏亮微暖、略褪色
 */
public class AmaroFilter extends ColorToneFilter {

    public AmaroFilter() {
        super(new float[]{1.05f, 1.03f, 0.98f}, new float[]{0.04f, 0.03f, 0.05f}, 1.1f, 0.95f, 0.2f);
    }
}
