/*
 * Shows a list of group tags as single-select chips in a RecyclerView. onBindViewHolder styles
 * each row as selected or not by comparing its position with selectedPosition. A row click moves
 * that selection, redraws every row with notifyDataSetChanged and passes the tag's id to the
 * listener registered through setOnTagClickListener. The constructor stores the list by reference,
 * so getItemCount and binding follow later changes made to that same list.
 */
package com.lanririo.guimi.ui.sm.widget.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanririo.guimi.R;
import com.lanririo.guimi.vo.sm.LyGroupTagListInfo;

import java.util.List;

public class LyGroupTagAdapter extends RecyclerView.Adapter {

    /**
     * Index of the highlighted chip; it starts at 0, so the first tag shows as selected before any
     * click.
     */
    private int selectedPosition = 0;
    private List<LyGroupTagListInfo.ResultBean.TagListBean> tagList;
    private OnTagClickListener tagClickListener;

    public LyGroupTagAdapter(List<LyGroupTagListInfo.ResultBean.TagListBean> tagList) {
        this.tagList = tagList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sm_item_feed_label, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final ViewHolder realHolder = (ViewHolder) holder;
        LyGroupTagListInfo.ResultBean.TagListBean groupLabelData = tagList.get(position);
        realHolder.feedLabelTxt.setText(groupLabelData.getTag_name());

        // At most one row matches selectedPosition, so at most one chip gets the highlighted
        // background, color and fake-bold text. The else branch resets all three because a
        // recycled holder may still carry the selected style.
        if (position == selectedPosition) {
            //对应icon。
            realHolder.feedLabelTxt.setBackgroundResource(R.drawable.sm_shape_base_btn_bg);
            realHolder.feedLabelTxt.setTextColor(Color.parseColor("#FF151729"));
            realHolder.feedLabelTxt.getPaint().setFakeBoldText(true);//加粗
        } else {
            realHolder.feedLabelTxt.setBackgroundResource(R.drawable.shape_enter_group_btn_disable_click);
            realHolder.feedLabelTxt.setTextColor(Color.parseColor("#FF9C9C9C"));
            realHolder.feedLabelTxt.getPaint().setFakeBoldText(false);
        }
        realHolder.itemView.setOnClickListener(v -> {
            // getAdapterPosition is read at click time rather than using the bound position, so
            // the selection follows the row's current place in the adapter.
            selectedPosition = realHolder.getAdapterPosition();
            notifyDataSetChanged();
            if (tagClickListener != null) {
                tagClickListener.onTagClick(groupLabelData.getTag_id());
            }

        });
    }

    @Override
    public int getItemCount() {
        return tagList.size();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.tagClickListener = listener;
    }

    public interface OnTagClickListener {
        void onTagClick(String tagId);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.feed_label_txt)
        TextView feedLabelTxt;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
