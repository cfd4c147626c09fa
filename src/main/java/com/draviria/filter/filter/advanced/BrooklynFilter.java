/*
 * A green lift of 0.07 raises black's green to about 0.113 after contrast 0.9.
 */
package com.draviria.filter.filter.advanced;

import com.draviria.filter.filter.base.ColorToneFilter;

/**
 * 褪色偏绿
 */
public class BrooklynFilter extends ColorToneFilter {

    public BrooklynFilter() {
        super(new float[]{0.98f, 1.04f, 0.98f}, new float[]{0.06f, 0.07f, 0.05f}, 0.9f, 0.9f, 0.0f);
    }
}
