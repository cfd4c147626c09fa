/*
 * Shows feed labels as a single-select row of chips, driven by selectedPosition. onBindViewHolder
 * styles the matching row as selected and every other row as normal. A click reads the row's
 * position from the item view's tag, moves the selection and redraws all rows. It then hands the
 * clicked label object to the listener set with setOnLabelItemClickListener.
 */
package com.lanririo.guimi.ui.sm.widget.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanririo.guimi.R;
import com.lanririo.guimi.vo.sm.SmFeedLabelInfo;

import java.util.List;

public class SmFeedLabelAdatper extends RecyclerView.Adapter {

    /**
     * Starts at 0, so the first label is highlighted until the user picks another.
     */
    private int selectedPosition = 0;
    private List<SmFeedLabelInfo.ResultBean.ListBean> labelList;
    private OnLabelItemClickListener labelClickListener;

    public SmFeedLabelAdatper(List<SmFeedLabelInfo.ResultBean.ListBean> labelList) {
        this.labelList = labelList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sm_item_feed_label, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final ViewHolder realHolder = (ViewHolder) holder;
        realHolder.feedLabelTxt.setText(labelList.get(position).getTitle());
        // getPaint returns the TextView's own paint, so setting fake bold on it changes how this
        // row's text is drawn. Both branches set it because holders are reused.
        TextPaint textPaint = realHolder.feedLabelTxt.getPaint();
        if (position == selectedPosition) {
            realHolder.feedLabelTxt.setTextColor(Color.parseColor("#FF151729"));
            textPaint.setFakeBoldText(true);
            realHolder.feedLabelTxt.setBackgroundResource(R.drawable.sm_shape_feed_label_selected);

        } else {
            realHolder.feedLabelTxt.setTextColor(Color.parseColor("#F2FFFFFF"));
            realHolder.feedLabelTxt.setBackgroundResource(R.drawable.sm_shape_feed_label_normal);
            textPaint.setFakeBoldText(false);
        }

        // The position is stored as the view's tag at bind time and read back on click;
        // notifyDataSetChanged rebinds every row, so the tags are refreshed after each selection.
        // For a click on the third chip, selectedPosition becomes 2 and labelList.get(2) goes to
        // the listener.
        realHolder.itemView.setTag(position);
        realHolder.itemView.setOnClickListener(v -> {
            selectedPosition = (int) v.getTag();
            notifyDataSetChanged();
            if (labelClickListener != null) {
                labelClickListener.onLabelItemClick(labelList.get(selectedPosition));
            }

        });
    }

    @Override
    public int getItemCount() {
        return labelList.size();
    }

    public void setOnLabelItemClickListener(OnLabelItemClickListener listener) {
        this.labelClickListener = listener;
    }

    public interface OnLabelItemClickListener {
        void onLabelItemClick(SmFeedLabelInfo.ResultBean.ListBean labelItemData);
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
