/*
 * Contract a drag-sort list relies on: a count, lookup by index, and moving one item to another
 * index. Each item has a stable id and a view type.
 */
package com.lanririo.guimi.ui.widget.dragSortAdapter;

/**
 * Items of a drag-sortable list, as the drag adapter reads and reorders them.
 */
public abstract class AbstractDataProvider {

    public static abstract class Data {
        public abstract long getId();

        public abstract int getViewType();
    }

    public abstract int getCount();

    public abstract Data getItem(int index);

    public abstract void moveItem(int fromPosition, int toPosition);
}
