/*
 * Black becomes about 0.05 after lift, and contrast 0.85 raises it to about 0.118. There is no
 * vignette.
 */
package com.draviria.filter.filter.advanced;

import com.draviria.filter.filter.base.ColorToneFilter;

/**
 * 柔和偏冷、低饱和
 */
public class CalmFilter extends ColorToneFilter {

    public CalmFilter() {
        super(new float[]{0.97f, 1.0f, 1.04f}, new float[]{0.05f, 0.05f, 0.06f}, 0.8f, 0.85f, 0.0f);
    }
}
