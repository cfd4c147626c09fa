/*
 * A red gain of 1.12 against blue 0.88 gives a golden cast, and vignette 0.1 barely dims the
 * corners.
 */
package com.draviria.filter.filter.advanced;

import com.draviria.filter.filter.base.ColorToneFilter;

/**
 * 日出：金色暖调
 */
public class SunriseFilter extends ColorToneFilter {

    public SunriseFilter() {
        super(new float[]{1.12f, 1.03f, 0.88f}, new float[]{0.04f, 0.02f, 0.0f}, 1.1f, 1.0f, 0.1f);
    }
}
