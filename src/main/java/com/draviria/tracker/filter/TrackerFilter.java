/*
 * Marks filters that use face tracking results; isDisabled defaults to false, so a filter is
 * enabled unless it overrides that method.
 */
package com.draviria.tracker.filter;

import com.draviria.tracker.bean.KwTrackResult;

/**
 * 需要人脸跟踪结果的滤镜；被停用的滤镜在滤镜组里跳过
 */
public interface TrackerFilter {
    void setTrackResult(KwTrackResult trackResult);

    default boolean isDisabled() {
        return false;
    }
}
