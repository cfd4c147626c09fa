/*
 * Vignette 0.1 only dims the corners to about 90%, and the green gain of 1.05 sets the cast.
 */
package com.draviria.filter.filter.advanced;

import com.draviria.filter.filter.base.ColorToneFilter;

/**
 * 常青：偏绿
 */
public class EvergreenFilter extends ColorToneFilter {

    public EvergreenFilter() {
        super(new float[]{0.92f, 1.05f, 0.98f}, new float[]{0.02f, 0.04f, 0.03f}, 0.95f, 1.0f, 0.1f);
    }
}
