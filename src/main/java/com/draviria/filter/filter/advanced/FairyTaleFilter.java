/*
 * Black becomes the lift values, and contrast 0.85 then gives its blue about 0.16, a bluish
 * shadow.
 */
package com.draviria.filter.filter.advanced;

import com.draviria.filter.filter.base.ColorToneFilter;

/**
 * 童话：明亮梦幻、粉蓝
 */
public class FairyTaleFilter extends ColorToneFilter {

    public FairyTaleFilter() {
        super(new float[]{1.04f, 1.0f, 1.08f}, new float[]{0.08f, 0.06f, 0.1f}, 0.9f, 0.85f, 0.0f);
    }
}
