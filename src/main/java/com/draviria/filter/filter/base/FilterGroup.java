/*
 * Extends FilterGroupBase with face-tracking support. dispatchTrackResult pushes one tracking
 * result to every TrackerFilter in the list, and isFilterActive reports a TrackerFilter as
 * inactive while it is disabled. The other hooks keep the group always active and leave each step
 * unchanged. findFilter and getCurrentIndex expose the filter list and the position held by the
 * base class.
 */
package com.draviria.filter.filter.base;

import android.util.Log;

import com.draviria.filter.filter.base.gpuimage.GPUImageFilter;
import com.draviria.tracker.bean.KwTrackResult;
import com.draviria.tracker.filter.TrackerFilter;

import java.util.List;

/**
 * @ClassName: FilterGroup
 * @Description: 滤镜组
 */
public class FilterGroup extends FilterGroupBase {
    /**
     * Instantiates a new Filter group.
     *
     * @param filters the filters
     */
    public FilterGroup(List<GPUImageFilter> filters) {
        super(filters);
        Log.i("Tracker", "filter group size:" + filters.size());
    }

    /**
     * 获取当前应用在第几个顺序
     *
     * @return current index
     */
    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * 下发人脸追踪结果
     * @param trackResult
     */
    public void dispatchTrackResult(KwTrackResult trackResult) {
        for (GPUImageFilter filter : filters) {
            // Filters that are not TrackerFilter are skipped, and every TrackerFilter receives the
            // same result object.
            if (filter instanceof TrackerFilter) {
                ((TrackerFilter) filter).setTrackResult(trackResult);
            }
        }
    }

    @Override
    protected boolean isFilterActive(GPUImageFilter filter) {
        if (filter instanceof TrackerFilter) {
            return !((TrackerFilter) filter).isDisabled();
        }
        // A filter that is not a TrackerFilter is always treated as active.
        return true;
    }

    @Override
    protected boolean isActive() {
        return true;
    }

    @Override
    protected int adjustStep(int step) {
        return step;
    }

    /**
     * 根据类型找到对应到滤镜类
     *
     * @param clazz
     * @return
     */
    public GPUImageFilter findFilter(Class<? extends GPUImageFilter> clazz) {
        for (GPUImageFilter f : filters) {
            // isInstance also matches subclasses, so the first filter in list order that is the
            // class or a subclass of it is returned. When nothing matches, the result is null.
            if (clazz.isInstance(f)) {
                return f;
            }
        }
        return null;
    }
}
