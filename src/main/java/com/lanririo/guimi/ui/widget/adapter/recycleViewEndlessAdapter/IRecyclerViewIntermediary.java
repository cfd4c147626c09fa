/*
 * Contract that a RecyclerView adapter delegates to. getItemViewType picks a type for each
 * position, getViewHolder builds a holder for that type, and populateViewHolder binds the data at
 * a position.
 */
package com.lanririo.guimi.ui.widget.adapter.recycleViewEndlessAdapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public interface IRecyclerViewIntermediary {
    /**
     * 返回有多少个item
     * @return  可能包含empty或data
     */
    int getItemCount();
    /**
     * 返回一个item
     * @return  item data
     */
    Object getItem(int position);
    /**
     * 关键接口，根据不同的viewType返回不同的viewHolder
     */
    RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType);

    /**
     * 绑定数据
     */
    void populateViewHolder(RecyclerView.ViewHolder holder, int position);

    /**
     * getViewHolder方法中传入的viewType的来源
     */
    int getItemViewType(int position);
}
