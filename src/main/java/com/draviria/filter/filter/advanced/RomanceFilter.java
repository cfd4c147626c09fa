/*
 * A red gain of 1.08 tints the image pink, and contrast 0.92 pulls 0.9 down to 0.868.
 */
package com.draviria.filter.filter.advanced;

import com.draviria.filter.filter.base.ColorToneFilter;

/**
 * 浪漫：粉色柔和
 */
public class RomanceFilter extends ColorToneFilter {

    public RomanceFilter() {
        super(new float[]{1.08f, 0.98f, 1.02f}, new float[]{0.06f, 0.03f, 0.05f}, 1.0f, 0.92f, 0.0f);
    }
}
