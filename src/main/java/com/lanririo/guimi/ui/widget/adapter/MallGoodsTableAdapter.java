/*
 * Renders the category tabs of a MallGoodsKinds result in a RecyclerView and highlights one
 * current tab with a colour and an underline. A tap on a different tab makes it current, tells the
 * OnItemClickListener, then redraws every row so the highlight moves.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanririo.guimi.R;
import com.lanririo.guimi.vo.gson.MallGoodsKinds;

/**
 * 分类标签适配器
 */
public class MallGoodsTableAdapter extends RecyclerView.Adapter<MallGoodsTableAdapter.ItemHolder> {

    private MallGoodsKinds goodsKinds;
    private Context context;
    private int startPosition;
    /**
     * Index of the highlighted tab. It starts at 0, so the first tab is highlighted until another
     * one is tapped.
     */
    private int currentPosition=0;

    public MallGoodsTableAdapter(MallGoodsKinds goodsKinds, int startPosition, Context context) {
        this.goodsKinds = goodsKinds;
        this.startPosition = startPosition;
        this.context = context;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ItemHolder holder = new ItemHolder(LayoutInflater.from(context)
                .inflate(R.layout.adapter_mall_table_item,parent,false));

        return holder;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, final int position) {
        holder.titleView.setText(goodsKinds.getResult().get(position).getCat_name());
        // Every bind sets both the colour and the underline visibility, so a recycled row never
        // keeps another tab's highlight.
        if (position == currentPosition) {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.mall_table_color));
            holder.bottomLine.setVisibility(View.VISIBLE);
        } else {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.color_33));
            holder.bottomLine.setVisibility(View.GONE);
        }

        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the current tab are ignored. currentPosition is updated before the
                // listener runs, so getCurrentPosition inside the callback already reports the new
                // tab.
                if (position != currentPosition) {
                    currentPosition = position;
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                    // A full refresh is used because both the old and the new tab need redrawing.
                    MallGoodsTableAdapter.this.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The tab count comes straight from the result list.
        return goodsKinds.getResult().size();
    }

    class ItemHolder extends RecyclerView.ViewHolder{
        TextView titleView;
        View bottomLine;

        public ItemHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.amti_title);
            bottomLine = view.findViewById(R.id.amti_bottom_line);
            titleView.getLayoutParams();
        }
    }

    public int getCurrentPosition(){
        return currentPosition;
    }

    /**
     * Optional; while it is null, taps only move the highlight.
     */
    OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener){
        this.itemClickListener= listener;
    }

    public interface OnItemClickListener{
        public void onItemClick(int position);
    }
}
