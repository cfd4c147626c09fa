/*
 * Holds a list of rows and shows only the first three until changeShow flips the fold state;
 * subclasses supply getView. Every notifyDataSetChanged, including the one changeShow makes,
 * builds each visible row through getView and measures it. It then sets the ListView's height to
 * the sum of the rows plus the dividers between them, so the nested list shows all its visible
 * rows at once. setAdapterData does not notify, so the caller calls notifyDataSetChanged after it.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Service privilege list that starts folded to its first rows; changeShow folds or unfolds it and
 * sizes the list view to its rows, since it sits inside a scrolling page.
 */
public abstract class BaseServiceDescAdapter extends BaseAdapter {

    private static final int FOLDED_COUNT = 3;

    protected Context context;
    private final ListView listView;
    private List<?> data = new ArrayList<>();
    private boolean unfolded;

    public BaseServiceDescAdapter(Context context, ListView listView) {
        this.context = context;
        this.listView = listView;
    }

    public void setAdapterData(List<?> data) {
        // A null list becomes an empty one, so getCount and getItem never see null.
        this.data = data == null ? new ArrayList<>() : data;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        fitListHeight();
    }

    protected void changeShow() {
        unfolded = !unfolded;
        notifyDataSetChanged();
    }

    private void fitListHeight() {
        if (listView == null) {
            return;
        }
        int height = 0;
        for (int i = 0; i < getCount(); i++) {
            // Rows are built without a convert view, so every change runs getView once more for
            // each visible row.
            View item = getView(i, null, listView);
            // The width is capped at the list's current width and the height is unbounded, so each
            // row reports its full natural height.
            item.measure(View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        if (params != null) {
            // For example, three rows of 60 px with a 2 px divider give 180 + 2 × 2 = 184. The max
            // with zero keeps an empty list at height 0.
            params.height = height + listView.getDividerHeight() * Math.max(0, getCount() - 1);
            listView.setLayoutParams(params);
        }
    }

    @Override
    public int getCount() {
        // For example, five items show 3 rows when folded and 5 when unfolded; two items show 2
        // rows either way.
        return unfolded ? data.size() : Math.min(data.size(), FOLDED_COUNT);
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
