/*
 * With saturation and contrast at 1, only tint and lift act, so white ends at about (0.92, 0.98,
 * 1.0) after clamping.
 */
package com.draviria.filter.filter.advanced;

import com.draviria.filter.filter.base.ColorToneFilter;

/**
 * 冷色调
 */
public class CoolFilter extends ColorToneFilter {

    public CoolFilter() {
        super(new float[]{0.92f, 0.98f, 1.10f}, new float[]{0.0f, 0.01f, 0.03f}, 1.0f, 1.0f, 0.0f);
    }
}
