/*
 * Lifts of up to 0.12 with contrast 0.9 make black about (0.14, 0.095, 0.158).
 */
package com.draviria.filter.filter.advanced;

import com.draviria.filter.filter.base.ColorToneFilter;

/**
 * 粉暖褪色
 */
public class NashvilleFilter extends ColorToneFilter {

    public NashvilleFilter() {
        super(new float[]{1.05f, 0.98f, 0.92f}, new float[]{0.1f, 0.05f, 0.12f}, 1.0f, 0.9f, 0.0f);
    }
}
