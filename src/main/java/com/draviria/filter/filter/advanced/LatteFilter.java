/*
 * Black's red lands at about 0.104 after lift 0.06 and contrast 0.9, a soft floor.
 */
package com.draviria.filter.filter.advanced;

import com.draviria.filter.filter.base.ColorToneFilter;

/**
 * 拿铁：奶油色、柔和
 */
public class LatteFilter extends ColorToneFilter {

    public LatteFilter() {
        super(new float[]{1.04f, 1.0f, 0.92f}, new float[]{0.06f, 0.05f, 0.03f}, 0.85f, 0.9f, 0.0f);
    }
}
