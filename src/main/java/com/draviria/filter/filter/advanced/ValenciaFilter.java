/*
 * Lifts of up to 0.05 fade the shadows, but contrast 1.05 pulls black's red back to about 0.028.
 */
package com.draviria.filter.filter.advanced;

import com.draviria.filter.filter.base.ColorToneFilter;

/**
 * 暖色褪色
 */
public class ValenciaFilter extends ColorToneFilter {

    public ValenciaFilter() {
        super(new float[]{1.06f, 1.0f, 0.9f}, new float[]{0.05f, 0.03f, 0.02f}, 0.9f, 1.05f, 0.0f);
    }
}
