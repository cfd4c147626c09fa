/*
 * Black's red becomes about 0.101 after lift 0.08 and contrast 0.95, so the shadows lean pink.
 */
package com.draviria.filter.filter.advanced;

import com.draviria.filter.filter.base.ColorToneFilter;

/**
 * 樱花：粉色明亮
 */
public class SakuraFilter extends ColorToneFilter {

    public SakuraFilter() {
        super(new float[]{1.06f, 0.98f, 1.03f}, new float[]{0.08f, 0.04f, 0.07f}, 1.05f, 0.95f, 0.0f);
    }
}
