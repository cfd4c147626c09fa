/*
 * Gains above 1 on every channel brighten the image, and contrast 0.9 turns 0.2 into 0.23.
 */
package com.draviria.filter.filter.advanced;

import com.draviria.filter.filter.base.ColorToneFilter;

/**
 * 明亮偏冷、低对比
 */
public class WhiteCatFilter extends ColorToneFilter {

    public WhiteCatFilter() {
        super(new float[]{1.08f, 1.1f, 1.12f}, new float[]{0.05f, 0.05f, 0.06f}, 0.85f, 0.9f, 0.0f);
    }
}
