/*
 * With contrast and saturation at 1, white ends near (1.0, 1.0, 0.9) after clamping.
 */
package com.draviria.filter.filter.advanced;

import com.draviria.filter.filter.base.ColorToneFilter;

/**
 * 暖色调
 */
public class WarmFilter extends ColorToneFilter {

    public WarmFilter() {
        super(new float[]{1.1f, 1.02f, 0.9f}, new float[]{0.02f, 0.01f, 0.0f}, 1.0f, 1.0f, 0.0f);
    }
}
