/*
 * A neutral tint and zero lift leave colour unchanged, so only contrast and saturation 1.1 act:
 * 0.6 becomes 0.61.
 */
package com.draviria.filter.filter.advanced;

import com.draviria.filter.filter.base.ColorToneFilter;

/**
 * 自动调整：略提对比度和饱和度
 */
public class ImageAdjustFilter extends ColorToneFilter {

    public ImageAdjustFilter() {
        super(new float[]{1.0f, 1.0f, 1.0f}, new float[]{0.0f, 0.0f, 0.0f}, 1.1f, 1.1f, 0.0f);
    }
}
