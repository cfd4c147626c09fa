/*
 * A red lift of 0.08 with contrast 0.9 makes black's red about 0.122, tinting the shadows toward
 * red.
 */
package com.draviria.filter.filter.advanced;

import com.draviria.filter.filter.base.ColorToneFilter;

/**
 * 1977：偏粉褪色
 */
public class Filter1977 extends ColorToneFilter {

    public Filter1977() {
        super(new float[]{1.08f, 0.95f, 1.0f}, new float[]{0.08f, 0.03f, 0.05f}, 1.1f, 0.9f, 0.0f);
    }
}
