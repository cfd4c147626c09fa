/*
 * Wraps an IRecyclerViewIntermediary so a RecyclerView shows a pull-to-refresh header at position
 * 0, the intermediary's items at positions 1 to n, and a loading footer after them once the
 * intermediary holds at least 10 items. Every call that reaches the intermediary shifts the
 * position down by one to skip the header. The layout manager given to the constructor sets
 * layoutType, which decides the layout params that header and footer get so they stretch across
 * all columns. The footer's text follows noMoreData when it is bound, so a setNoMoreData change
 * shows on the next footer bind or through the exposed footerHolder.
 */
package com.lanririo.guimi.ui.widget.adapter.recycleViewEndlessAdapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.PullToRefreshRecycleView;
import com.lanririo.guimi.ui.widget.pullToRrefreshForAnyView.PtrClassicDefaultHeader;

public class RecycleViewAdapterEndlessLoading extends RecyclerView.Adapter {
    public FooterViewHolder footerHolder;
    private PullToRefreshRecycleView recyclerView;
    /**
     * Defaults to true, so a footer bound before any setNoMoreData call shows the no-more-data
     * text with the progress bar hidden.
     */
    public boolean noMoreData = true;
    /**
     * Positions 1 to extHeader are treated as full-width rows in grids; 0 turns this off.
     */
    private int extHeader = 0;// 附加国定头数目


    /**
     * 2 for grid, 1 for linear, 3 for staggered grid, 0 for any other manager; written by
     * setManager and read by onBindViewHolder.
     */
    private int layoutType;
    private RecyclerView.LayoutManager layoutManager;
    private IRecyclerViewIntermediary intermediary;

    private android.content.Context context;

    public RecycleViewAdapterEndlessLoading(RecyclerView.LayoutManager manager, IRecyclerViewIntermediary intermediary, Context context) {
        setManager(manager);
        this.intermediary = intermediary;
        this.context = context;
    }

    /**
     * Needs to be called before the header holder is created, because onCreateViewHolder hands the
     * new header to this view as its pull-to-refresh UI handler only when it is non-null.
     */
    public void setmRecycleView(PullToRefreshRecycleView recycleView) {
        this.recyclerView = recycleView;
    }

    private void setManager(RecyclerView.LayoutManager manager) {
        this.layoutManager = manager;
        // GridLayoutManager extends LinearLayoutManager, so the grid test has to come first or
        // grids would be taken as layoutType 1.
        if (this.layoutManager instanceof GridLayoutManager) {
            layoutType = 2;
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(spanSizeLookup);
        } else if (this.layoutManager instanceof LinearLayoutManager) {
            layoutType = 1;
        } else if (this.layoutManager instanceof StaggeredGridLayoutManager) {
            // Staggered grids get the gap strategy that lets items move between spans to close
            // gaps.
            layoutType = 3;
            ((StaggeredGridLayoutManager) layoutManager).setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        } else {
            layoutType = 0;
        }
    }

    /***
     * 设置附加固定头的数量
     *
     * @param extHeader
     */
    public void setExtHeader(int extHeader) {
        this.extHeader = extHeader;
    }

    boolean isSingleColumn(int position) {
        // Example with extHeader 2: positions 0, 1 and 2 and the footer count as full-width; with
        // extHeader 0 only the header and footer do.
        return isFooter(position) || isHeader(position) || (extHeader > 0 && position <= extHeader);
    }

    /**
     * Returns number of columns used by this item in grid based layout
     *
     * @param position item position
     * @return columns used by this item as integer
     */
    public int getGridSpan(int position) {
        // Full-width rows take the whole span count; other rows ask the item at position - 1 for
        // its span if it implements IGridItem, otherwise they take one column. Example: with 3
        // spans a plain item at position 4 gets 1 and the header gets 3.
        return isSingleColumn(position) ? getSpan() :
                intermediary.getItem(position - 1) instanceof IGridItem
                        ? ((IGridItem) intermediary.getItem(position - 1)).getGridSpan()
                        : 1;
    }

    /**
     * Returns adapter`s grid span
     *
     * @return number of columns
     */
    private int getSpan() {
        // Linear and any other manager count as a single column.
        return (layoutManager instanceof GridLayoutManager
                ? ((GridLayoutManager) layoutManager).getSpanCount()
                : (layoutManager instanceof StaggeredGridLayoutManager
                ? ((StaggeredGridLayoutManager) layoutManager).getSpanCount() : 1));
    }

    /**
     * A field initializer runs before the constructor body, so this lookup already exists when the
     * constructor calls setManager.
     */
    private GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            return getGridSpan(position);
        }
    };

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // 7888 and 7899 are the header and footer types from getItemViewType; every other type is
        // built by the intermediary.
        if (viewType == 7888) {
            PtrClassicDefaultHeader ptrClassicDefaultHeader = new PtrClassicDefaultHeader(context);
            if (recyclerView != null) {
                recyclerView.setmPtrUIHandler(ptrClassicDefaultHeader);
            }
            holder = new HeaderViewHolder(ptrClassicDefaultHeader);
        } else if (viewType == 7899) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.list_item_endless, parent, false);
            holder = new FooterViewHolder(view);
        } else {
            // 其他视图回调中来
            holder = intermediary.getViewHolder(parent, viewType);

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (isFooter(position)
                || isHeader(position)) {

            // Header and footer get MATCH_PARENT width params of the manager's own type; in a
            // staggered grid setFullSpan makes them cover every column, while in a
            // GridLayoutManager the span lookup already gives them the full span.
            if (layoutType == 3) {
                StaggeredGridLayoutManager.LayoutParams p = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                p.setFullSpan(true);
                holder.itemView.setLayoutParams(p);
            }
            if (layoutType == 1) {
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                holder.itemView.setLayoutParams(p);

            }
            if (layoutType == 2) {
                GridLayoutManager.LayoutParams p = new GridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                holder.itemView.setLayoutParams(p);
            }

            if (holder instanceof FooterViewHolder) {
                // The last bound footer is kept so callers can switch its state without waiting
                // for a rebind.
                footerHolder = (FooterViewHolder) holder;
                if (noMoreData) {
                    ((FooterViewHolder) holder).noMoreDataShow();
                } else {
                    ((FooterViewHolder) holder).loadingShow();
                }

            }

            if (holder instanceof HeaderViewHolder) {
                final PtrClassicDefaultHeader header = (PtrClassicDefaultHeader) ((HeaderViewHolder) holder).headerView;

            }
            return;
        }

        // Content rows sit one below their adapter position because of the header.
        intermediary.populateViewHolder(holder, position - 1);
    }

    @Override
    public int getItemCount() {
        // Example: 12 items give 14 rows (header, 12 items, footer); 9 items give 10 rows and no
        // footer, so short lists show no loading row.
        return intermediary.getItemCount() >= 10 ? intermediary.getItemCount() + 2 : intermediary.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 12 items: 0 is 7888, positions 1 to 12 take the intermediary's types for
        // items 0 to 11, and 13 is 7899. Intermediary types equal to 7888 or 7899 would be built
        // as header or footer.
        return position == 0 ? 7888 : position > 0 && position < (intermediary.getItemCount() + 1) ? intermediary.getItemViewType(position - 1) : 7899;
    }

    /**
     * 是否是recyclerview最底部的footerview
     *
     * @param position
     * @return
     */
    private boolean isFooter(int position) {
        // Mirrors getItemCount: with fewer than 10 items there is no footer row, so this is false
        // for every position.
        return intermediary.getItemCount() >= 10 && position >= getItemCount() - 1;
    }

    private boolean isHeader(int position) {
        return position == 0;
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public TextView stateText;
        public ProgressBar progressBar;
        public View rootView;

        public FooterViewHolder(View view) {
            super(view);
            this.rootView = view;
            stateText = (TextView) view.findViewById(R.id.state);
            progressBar = (ProgressBar) view.findViewById(R.id.progress);
        }

        public void loadingShow() {
            stateText.setVisibility(View.VISIBLE);
            stateText.setText(GuimiApplication.getInstance().getString(R.string.being_loaded_in));
            progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Hides the progress bar but keeps the state text visible.
         */
        public void noMoreDataShow() {
            stateText.setText(GuimiApplication.getInstance().getString(R.string.no_more_data));
            progressBar.setVisibility(View.GONE);
            stateText.setVisibility(View.VISIBLE);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public View headerView;

        public HeaderViewHolder(View view) {
            super(view);
            this.headerView = view;
        }
    }

    public void setNoMoreData(boolean noMore) {
        noMoreData = noMore;
    }
}
