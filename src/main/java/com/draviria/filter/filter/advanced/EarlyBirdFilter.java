/*
 * Vignette 0.35 leaves the corners about 66% as bright, and a blue gain of 0.85 warms white.
 */
package com.draviria.filter.filter.advanced;

import com.draviria.filter.filter.base.ColorToneFilter;

/**
 * 暖色褪色、暗角
 */
public class EarlyBirdFilter extends ColorToneFilter {

    public EarlyBirdFilter() {
        super(new float[]{1.1f, 1.0f, 0.85f}, new float[]{0.05f, 0.03f, 0.0f}, 0.8f, 0.95f, 0.35f);
    }
}
