/*
 * Vignette 0.5 cuts corner brightness to about 51%, while saturation 0.6 and contrast 1.15 darken
 * the mood.
 */
package com.draviria.filter.filter.advanced;

import com.draviria.filter.filter.base.ColorToneFilter;

/**
 * 暗调紫棕、重暗角
 */
public class SutroFilter extends ColorToneFilter {

    public SutroFilter() {
        super(new float[]{1.0f, 0.92f, 0.98f}, new float[]{0.0f, 0.0f, 0.0f}, 0.6f, 1.15f, 0.5f);
    }
}
