/*
 * A red gain of 1.08 and saturation 1.15 push tones redder, with no vignette.
 */
package com.draviria.filter.filter.advanced;

import com.draviria.filter.filter.base.ColorToneFilter;

/**
 * 红润健康
 */
public class HealthyFilter extends ColorToneFilter {

    public HealthyFilter() {
        super(new float[]{1.08f, 1.0f, 0.96f}, new float[]{0.03f, 0.01f, 0.0f}, 1.15f, 1.05f, 0.0f);
    }
}
