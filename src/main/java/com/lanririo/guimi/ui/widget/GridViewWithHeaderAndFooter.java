/*
 * Wraps the caller's adapter in a BaseAdapter that prepends one full row per header. With h
 * headers and c columns, the first h*c positions are header cells, and the rest map to the
 * original positions shifted back by h*c. Each header row's first cell is a HeaderCell that adopts
 * the header and measures it at the grid's inner width; the other cells are empty placeholders of
 * matching height. Header cells cannot be selected. A DataSetObserver relays changes in the
 * wrapped adapter, so the grid refreshes with it.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView with header views above its items, each header spanning a whole row: its first cell
 * holds the header at the grid's full width and the other cells of the row stay empty.
 */
public class GridViewWithHeaderAndFooter extends GridView {

    /**
     * Kept in insertion order, so header i fills grid row i.
     */
    private final List<View> headers = new ArrayList<>();
    /**
     * The caller's adapter; its observer is unregistered when another adapter is set.
     */
    private ListAdapter originalAdapter;
    private BaseAdapter wrapper;
    private DataSetObserver observer;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Works before or after setAdapter; once a wrapper exists, the grid is told to lay out the new
     * row.
     */
    public void addHeaderView(View view) {
        headers.add(view);
        if (wrapper != null) {
            wrapper.notifyDataSetChanged();
        }
    }

    private int columns() {
        // getNumColumns can report AUTO_FIT (-1) before layout, and clamping to 1 keeps the header
        // arithmetic from going zero or negative.
        return Math.max(1, getNumColumns());
    }

    @Override
    public void setAdapter(final ListAdapter adapter) {
        // Detaches from the previous adapter so that its later changes no longer refresh this
        // grid.
        if (originalAdapter != null && observer != null) {
            originalAdapter.unregisterDataSetObserver(observer);
            observer = null;
        }
        originalAdapter = adapter;
        wrapper = adapter == null ? null : new BaseAdapter() {
            @Override
            public int getCount() {
                // For example, 2 headers in 3 columns give 6 header cells, so 10 items make 16
                // positions.
                return headers.size() * columns() + originalAdapter.getCount();
            }

            @Override
            public Object getItem(int position) {
                // With 6 header cells, position 7 maps to item 1; header positions give a null
                // item and id -1.
                int item = position - headers.size() * columns();
                return item < 0 ? null : originalAdapter.getItem(item);
            }

            @Override
            public long getItemId(int position) {
                int item = position - headers.size() * columns();
                return item < 0 ? -1 : originalAdapter.getItemId(item);
            }

            @Override
            public boolean isEnabled(int position) {
                // Header cells report disabled, so they cannot be clicked or selected.
                return position >= headers.size() * columns();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                int headerCells = headers.size() * columns();
                if (position >= headerCells) {
                    // A recycled HeaderCell is never passed to the caller's adapter, which could
                    // not reuse it.
                    return originalAdapter.getView(position - headerCells, convertView instanceof HeaderCell ? null : convertView, parent);
                }
                // With 3 columns, position 4 is row 1, column 1: an empty cell in the second
                // header's row.
                View header = headers.get(position / columns());
                if (position % columns() != 0) {
                    // Header cells are built fresh on every call and never taken from convertView.
                    return new HeaderCell(header, false);
                }
                return new HeaderCell(header, true);
            }
        };
        if (adapter != null) {
            observer = new DataSetObserver() {
                @Override
                public void onChanged() {
                    // Re-announces a change in the caller's data as a change of the wrapper, the
                    // adapter the grid observes.
                    wrapper.notifyDataSetChanged();
                }
            };
            adapter.registerDataSetObserver(observer);
        }
        // The grid only ever sees the wrapper, and a null adapter clears it.
        super.setAdapter(wrapper);
    }

    /**
     * A cell of a header row: the one holding the header is as wide as the grid, the others are
     * empty and as tall as the header.
     */
    private class HeaderCell extends FrameLayout {
        private final View header;
        private final boolean holdsHeader;

        HeaderCell(View header, boolean holdsHeader) {
            super(GridViewWithHeaderAndFooter.this.getContext());
            this.header = header;
            this.holdsHeader = holdsHeader;
            if (holdsHeader) {
                // A view can have only one parent, and getView builds a new cell each time a
                // header row is shown. So the header is first detached from the cell that held it
                // before.
                if (header.getParent() instanceof ViewGroup) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                addView(header);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (holdsHeader) {
                // The grid's width minus its padding spans all columns, so the one-column cell
                // lays its header across the whole row.
                int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
                        - GridViewWithHeaderAndFooter.this.getPaddingLeft() - GridViewWithHeaderAndFooter.this.getPaddingRight();
                super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            } else {
                // Empty cells take the header's measured height so the row matches it; before the
                // header has been measured, this height is 0.
                setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
            }
        }
    }
}
