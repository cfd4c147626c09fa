package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.HashMap;

public abstract class DragAndPullToRefreshAdapter extends SimpleAdapter {

    /**
     * Subclasses own the data list; remove and insert let dragging move rows.
     */
    public abstract void remove(int position);

    public abstract void insert(HashMap<String, Object> map, int position);

    @Override
    public Object getItem(int position) {
        return super.getItem(position);
    }

    protected DragAndPullToRefreshAdapter(Context context) {
        // Passes null data to SimpleAdapter, so subclasses must override the data-reading methods.
        super(context, null, 0, null, null);
    }
}
