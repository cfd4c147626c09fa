/*
 * Immutable value holding an adjustment's name, type code, range bounds and default; only the type
 * is exposed through a getter.
 */
package com.lanririo.guimi.ui.widget;

/**
 * One beauty adjustment of the video filters (whitening, smoothing, saturation): its name, the
 * filter type code the engine knows it by, and its value range and default.
 */
public class FilterAdjuster {

    private final String name;
    private final int type;
    /**
     * start and end bound the adjustment's value, and defaultValue is its starting setting.
     */
    private final float start;
    private final float end;
    private final float defaultValue;

    public FilterAdjuster(String name, int type, float start, float end, float defaultValue) {
        this.name = name;
        this.type = type;
        this.start = start;
        this.end = end;
        this.defaultValue = defaultValue;
    }

    public int getType() {
        return type;
    }
}
