/*
 * Shows VIP membership options as list rows and keeps one of them marked as selected. Each bind
 * paints the row background from selectedPosition, fills in the title, price, original price and
 * limit text, and installs a click handler. A click stores the new position, redraws every row so
 * only that one keeps the selected background, and then tells the optional listener.
 */
package com.lanririo.guimi.ui.sm.widget.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanririo.guimi.R;
import com.lanririo.guimi.vo.sm.SmVipKindInfo;

import java.util.ArrayList;
import java.util.List;

public class SmVipKindAdapter extends RecyclerView.Adapter {

    private OnVipItemSelectedLister itemSelectedListener;

    /**
     * Starts at 0, so the first row shows as selected before any click.
     */
    private int selectedPosition;

    public interface OnVipItemSelectedLister {
        void onVipItemSelected(int position);
    }

    private List<SmVipKindInfo.ResultBean.MemberListBean.ListBean> items = new ArrayList<>();

    public SmVipKindAdapter(List<SmVipKindInfo.ResultBean.MemberListBean.ListBean> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sm_item_vip_kind, parent, false);
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;

        if (selectedPosition != position) {
            viewHolder.itemView.setBackgroundResource(R.drawable.sm_shape_item_buy_vip_normal_bg);
        } else {
            viewHolder.itemView.setBackgroundResource(R.drawable.sm_shape_item_buy_vip_slected_bg);
        }

        // The position is kept in the tag so the click handler reads the row's position as of its
        // last bind.
        holder.itemView.setTag(position);
        viewHolder.itemView.setOnClickListener(v -> {
            selectedPosition = (int) v.getTag();
            // Rebinding all rows is what removes the selected background from the previously
            // chosen row.
            notifyDataSetChanged();
            if (itemSelectedListener != null)
                itemSelectedListener.onVipItemSelected(selectedPosition);
        });

        SmVipKindInfo.ResultBean.MemberListBean.ListBean dataBean = items.get(position);
        viewHolder.dataLimitTxt.setText(dataBean.getExt_content());
        viewHolder.previousTxt.setText(String.valueOf(dataBean.getOriginal_price()));
        try {
            // Shows the rmb amount divided by 100 in whole units. Integer division drops the
            // remainder, so 2990 is shown as 29. If this step throws, the raw rmb value is shown
            // instead.
            int price = dataBean.getRmb()/100;
            viewHolder.priceTxt.setText(String.valueOf(price));
        } catch (Exception ex) {
            viewHolder.priceTxt.setText(String.valueOf(dataBean.getRmb()));
        }
        viewHolder.vipTitleTxt.setText(dataBean.getTitle());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.vip_title_txt)
        TextView vipTitleTxt;
        @BindView(R.id.price_txt)
        TextView priceTxt;
        @BindView(R.id.previous_txt)
        TextView previousTxt;
        @BindView(R.id.line_view)
        View lineView;
        @BindView(R.id.data_limit_txt)
        TextView dataLimitTxt;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public void setOnVipItemSelectedLister(OnVipItemSelectedLister listener) {
        this.itemSelectedListener = listener;
    }
}
