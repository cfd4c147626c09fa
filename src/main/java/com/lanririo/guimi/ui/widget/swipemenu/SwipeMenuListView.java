/*
 * Puts every row of the caller's adapter inside a horizontally scrolling SwipeRow, whose content
 * is as wide as the list and is followed by the menu buttons. setAdapter installs a wrapper
 * adapter that delegates data and view types and builds a fresh SwipeRow in getView. Each row asks
 * the SwipeMenuCreator for its own menu, sends button taps to the OnMenuItemClickListener and
 * sends content taps to performItemClick. Releasing a drag snaps a row fully open or shut.
 */
package com.lanririo.guimi.ui.widget.swipemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose rows can be swiped left to reveal the menu the SwipeMenuCreator builds; a tap on
 * a menu button goes to the OnMenuItemClickListener with the row position and button index, a
 * tap on the row to the usual item click listener.
 */
public class SwipeMenuListView extends ListView {

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    @Override
    public void setAdapter(final ListAdapter adapter) {
        // The wrapper forwards everything except getView, and a null adapter clears the list.
        super.setAdapter(adapter == null ? null : new BaseAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public Object getItem(int position) {
                return adapter.getItem(position);
            }

            @Override
            public long getItemId(int position) {
                return adapter.getItemId(position);
            }

            @Override
            public int getViewTypeCount() {
                return adapter.getViewTypeCount();
            }

            @Override
            public int getItemViewType(int position) {
                return adapter.getItemViewType(position);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Only the inner content of a recycled row is passed back to the caller's adapter;
                // a new SwipeRow is built every time, so the menu is rebuilt and the row shows
                // closed.
                View content = convertView instanceof SwipeRow ? ((SwipeRow) convertView).content : null;
                return new SwipeRow(position, adapter.getView(position, content, parent));
            }
        });
        if (adapter != null) {
            // Without this, changes announced on the caller's adapter would not reach the wrapper
            // that the list actually observes.
            adapter.registerDataSetObserver(new android.database.DataSetObserver() {
                @Override
                public void onChanged() {
                    ((BaseAdapter) getAdapter()).notifyDataSetChanged();
                }
            });
        }
    }

    private class SwipeRow extends HorizontalScrollView {
        final View content;
        private int menuWidth;

        SwipeRow(final int position, View content) {
            super(SwipeMenuListView.this.getContext());
            this.content = content;
            setHorizontalScrollBarEnabled(false);
            // A recycled content view still sits in its old row's layout, and a view that has a
            // parent cannot be added again.
            if (content.getParent() instanceof ViewGroup) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            LinearLayout row = new LinearLayout(getContext());
            // Content as wide as the list fills the visible area and leaves the menu off screen to
            // the right; before layout, the screen width is used instead.
            int width = SwipeMenuListView.this.getWidth() > 0 ? SwipeMenuListView.this.getWidth()
                    : getResources().getDisplayMetrics().widthPixels;
            row.addView(content, new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT));
            // Replaces any click listener the caller's adapter set on the content, and reports
            // this row as the clicked view.
            content.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    performItemClick(SwipeRow.this, position, getItemIdAtPosition(position));
                }
            });
            final SwipeMenu menu = new SwipeMenu(getContext());
            if (menuCreator != null) {
                // Without a creator the menu stays empty, menuWidth stays 0 and the row always
                // snaps shut.
                menuCreator.create(menu);
            }
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItems().get(i);
                ImageView button = new ImageView(getContext());
                button.setBackgroundDrawable(item.getBackground());
                button.setImageDrawable(item.getIcon());
                button.setScaleType(ImageView.ScaleType.CENTER);
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (menuItemClickListener != null) {
                            // position and index are captured when the row is built; index is the
                            // button's place in getMenuItems.
                            menuItemClickListener.onMenuItemClick(position, menu, index);
                        }
                        smoothScrollTo(0, 0);
                    }
                });
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER_VERTICAL;
                row.addView(button, params);
                menuWidth += item.getWidth();
            }
            addView(row);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            boolean handled = super.onTouchEvent(ev);
            int action = ev.getActionMasked();
            // Two buttons 120 wide give menuWidth 240: a row let go at scroll 130 opens to 240,
            // and one let go at 100 closes.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // Snaps open when swiped past half the menu, shut otherwise.
                smoothScrollTo(getScrollX() > menuWidth / 2 ? menuWidth : 0, 0);
                return true;
            }
            return handled;
        }
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }
}
