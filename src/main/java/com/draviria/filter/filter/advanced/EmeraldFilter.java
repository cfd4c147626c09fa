/*
 * A green gain of 1.08 against red 0.9 pushes colours green, and saturation 1.1 strengthens this
 * slightly.
 */
package com.draviria.filter.filter.advanced;

import com.draviria.filter.filter.base.ColorToneFilter;

/**
 * 翠绿
 */
public class EmeraldFilter extends ColorToneFilter {

    public EmeraldFilter() {
        super(new float[]{0.9f, 1.08f, 0.95f}, new float[]{0.0f, 0.03f, 0.02f}, 1.1f, 1.05f, 0.0f);
    }
}
