/*
 * Wraps any adapter that is set in a one-row adapter whose only row is columnsRow, a horizontal
 * layout of two equal-weight vertical columns. The list therefore scrolls a single tall row
 * between its header and footer. Each time that row is requested, placeItems rebinds every item,
 * reusing the cached view for its position. Only views without a parent are appended, each to the
 * column whose running bottom is smallest. A change in the item adapter is forwarded to the row
 * adapter, which runs the placement again.
 */
package com.lanririo.guimi.ui.widget.extendableListView;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.lanririo.guimi.ui.widget.PullToRefreshListView;

import java.util.Arrays;

/**
 * Pull-to-refresh list that lays its adapter's items out staggered in two columns: each item goes
 * under the column that is shortest so far. The columns form one row of the list, between the
 * list's header and footer views. Item views are kept in cachedItems by position and re-bound
 * on data changes; clearing cachedItems starts the columns afresh.
 */
public class PullToRefreshStaggeredListView extends PullToRefreshListView {

    private static final int COLUMN_COUNT = 2;

    /**
     * Public so callers can clear it. Clearing it while the columns still hold views makes the
     * next placement empty the columns and lay every item out again from the top.
     */
    public final SparseArray<View> cachedItems = new SparseArray<>();
    private final LinearLayout[] columns = new LinearLayout[COLUMN_COUNT];
    /**
     * Only ever filled with zeros; initColumnBottoms copies these values to reset the bottoms.
     */
    private final int[] columnTops = new int[COLUMN_COUNT];
    /**
     * Running height of each column, summed from the measured heights of the items placed in it;
     * the smallest decides where the next new item goes.
     */
    private final int[] columnBottoms = new int[COLUMN_COUNT];
    private LinearLayout columnsRow;
    private ListAdapter itemAdapter;
    private BaseAdapter rowAdapter;
    private DataSetObserver itemObserver;

    public PullToRefreshStaggeredListView(Context context) {
        super(context);
        initColumns(context);
    }

    public PullToRefreshStaggeredListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initColumns(context);
    }

    private void initColumns(Context context) {
        columnsRow = new LinearLayout(context);
        columnsRow.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < COLUMN_COUNT; i++) {
            columns[i] = new LinearLayout(context);
            columns[i].setOrientation(LinearLayout.VERTICAL);
            columnsRow.addView(columns[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    public int getColumnWidth() {
        // Before the view has a width, the screen width is used. For example, a 1080 px screen
        // with 20 px padding on each side gives (1080 − 40) / 2 = 520.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        return (width - getPaddingLeft() - getPaddingRight()) / COLUMN_COUNT;
    }

    public void initColumnBottoms() {
        System.arraycopy(columnTops, 0, columnBottoms, 0, COLUMN_COUNT);
    }

    /**
     * Empties the columns; the items are placed again on the next layout.
     */
    public void initColumnTops() {
        Arrays.fill(columnTops, 0);
        for (LinearLayout column : columns) {
            column.removeAllViews();
        }
        initColumnBottoms();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The observer leaves the old adapter, so that adapter's changes no longer trigger
        // placement.
        if (itemAdapter != null && itemObserver != null) {
            itemAdapter.unregisterDataSetObserver(itemObserver);
            itemObserver = null;
        }
        itemAdapter = adapter;
        rowAdapter = adapter == null ? null : new BaseAdapter() {
            @Override
            public int getCount() {
                // There is one row while there are items and none when the list is empty, so an
                // empty adapter shows no columns row.
                return itemAdapter.getCount() > 0 ? 1 : 0;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Placement runs inside getView, so every request for the row rebinds all items.
                // Views that already have a parent are not added again, so repeated calls do not
                // duplicate them.
                placeItems();
                return columnsRow;
            }
        };
        if (adapter != null) {
            itemObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    rowAdapter.notifyDataSetChanged();
                }
            };
            adapter.registerDataSetObserver(itemObserver);
        }
        super.setAdapter(rowAdapter);
    }

    /**
     * Binds every item into its cached view and puts each view not yet placed under the shortest
     * column.
     */
    private void placeItems() {
        boolean placed = false;
        for (LinearLayout column : columns) {
            placed |= column.getChildCount() > 0;
        }
        // Placed views with an empty cache means the cache was cleared from outside. The columns
        // are emptied and the bottoms reset so every item is placed again from the top.
        if (cachedItems.size() == 0 && placed) {
            initColumnTops();
        }
        int columnWidth = getColumnWidth();
        for (int position = 0; position < itemAdapter.getCount(); position++) {
            View cached = cachedItems.get(position);
            View item = itemAdapter.getView(position, cached, columnsRow);
            cachedItems.put(position, item);
            // Views already in a column keep their column and order when they are rebound. Their
            // column bottoms are not changed even if their height changes.
            if (item.getParent() == null) {
                // Ties go to the lower index: with bottoms {300, 300} the item goes left, and with
                // {300, 250} it goes right.
                int shortest = 0;
                for (int i = 1; i < COLUMN_COUNT; i++) {
                    if (columnBottoms[i] < columnBottoms[shortest]) {
                        shortest = i;
                    }
                }
                // The item is measured at exactly the column width with free height, so the height
                // added to the bottom matches the width the column gives it.
                item.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                columnBottoms[shortest] += item.getMeasuredHeight();
                columns[shortest].addView(item);
            }
        }
        // Cached views at or past the new count are dropped from the end and detached from their
        // columns. For example, 10 cached views and 7 items remove indices 9, 8 and 7.
        for (int position = cachedItems.size() - 1; position >= itemAdapter.getCount(); position--) {
            View stale = cachedItems.valueAt(position);
            if (stale.getParent() instanceof ViewGroup) {
                ((ViewGroup) stale.getParent()).removeView(stale);
            }
            cachedItems.removeAt(position);
        }
    }
}
