/*
 * Contrast 1.25 spreads the tones: a value of 0.4 after tint drops to 0.375.
 */
package com.draviria.filter.filter.advanced;

import com.draviria.filter.filter.base.ColorToneFilter;

/**
 * 暗调冷色、高对比
 */
public class BlackCatFilter extends ColorToneFilter {

    public BlackCatFilter() {
        super(new float[]{0.9f, 0.92f, 0.98f}, new float[]{0.0f, 0.0f, 0.02f}, 0.9f, 1.25f, 0.3f);
    }
}
