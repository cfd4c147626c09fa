/*
 * Implemented by items that report how many grid columns they span.
 */
package com.lanririo.guimi.ui.widget.adapter.recycleViewEndlessAdapter;

public interface IGridItem {
    /**
     * 返回一个item占得gridSpan
     */
    int getGridSpan();
}
