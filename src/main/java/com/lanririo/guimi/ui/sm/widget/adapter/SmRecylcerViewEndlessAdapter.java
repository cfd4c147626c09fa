/*
 * Wraps another adapter and adds one footer row after its items, but only once the inner adapter
 * holds at least 20 items. Inner rows keep their positions and view types, and every call for them
 * is passed to the inner adapter. The footer shows the noMoreData flag, which setNoMoreData
 * changes.
 */
package com.lanririo.guimi.ui.sm.widget.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public class SmRecylcerViewEndlessAdapter extends RecyclerView.Adapter {

    /**
     * Any view type equal to this number is treated as the footer, so the inner adapter must not
     * use it.
     */
    private static final int VIEW_TYPE_FOOTER = 9999;
    private RecyclerView.Adapter innerAdapter;
    private boolean noMoreData = false;

    public SmRecylcerViewEndlessAdapter(RecyclerView.Adapter innerAdapter) {
        this.innerAdapter = innerAdapter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType){
            case VIEW_TYPE_FOOTER:
                viewHolder = SmFootViewHolder.getFootView(parent);
                break;
            default:
                viewHolder = innerAdapter.onCreateViewHolder(parent, viewType);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if(viewType == VIEW_TYPE_FOOTER){
            SmFootViewHolder footerViewHolder = (SmFootViewHolder)holder;
            footerViewHolder.setState(noMoreData);
        }else{
            innerAdapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only a position equal to the inner count is the footer; that position exists only when
        // getItemCount added the extra row.
        return position == innerAdapter.getItemCount() ? VIEW_TYPE_FOOTER : innerAdapter.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // With 20 inner items the count is 21 and the footer is at position 20; with 19 items the
        // count stays 19 and there is no footer.
        return innerAdapter.getItemCount() >= 20 ? innerAdapter.getItemCount() + 1 : innerAdapter.getItemCount();
    }

    public void setNoMoreData(boolean noMoreData) {
        // When there is no footer (fewer than 20 items), this refreshes the last inner row
        // instead.
        this.noMoreData = noMoreData;
        // 最后一个footer view更新
        notifyItemChanged(getItemCount() - 1);
    }
}
