/*
 * Shows a row of selectable spec labels for one of two goods types, backed by either the treasure
 * spec list or the staging spec list. Exactly one list is non-null after construction, and every
 * member checks the treasure list first to pick which one to read or write. The selection lives in
 * each item's own flag, not in the adapter: getView highlights flagged items and records the last
 * one it drew in selectedPosition. A tap moves the flag from that position to the tapped one and
 * reports both changes through OnRefreshListener.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanririo.guimi.R;
import com.lanririo.guimi.vo.TreasureDetailInfo;
import com.lanririo.guimi.vo.gson.StagingGoodsDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Only one selection is expected; if several items carry the flag, selectedPosition ends up as
 * whichever was drawn last.
 */
public class GoodsParamsSelectAdapter extends BaseAdapter {

    //寻爱宝详情的规格数据
    private List<TreasureDetailInfo.GoodsSpecBean.SpecItem> treasureSpecItems = new ArrayList<>();
    //寻爱币规格详情数据
    private List<StagingGoodsDetail.ResultBean.GoodsSpecListBean.SpecItemListBean> stagingSpecItems = new ArrayList<>();
    //默认选中第一个
    private int selectedPosition = 0;

    /**
     * Called twice per change, first for the deselected position with false, then for the newly
     * selected one with true.
     */
    public interface OnRefreshListener {
        void onRefresh(int postion, boolean isSelected);
    }

    OnRefreshListener refreshListener;

    private Context context;

    /**
     * Nulling the treasure list sends getCount, getItem, getView and setIsSelected down the
     * staging branch.
     */
    public GoodsParamsSelectAdapter(Context context, String colorName, List<StagingGoodsDetail.ResultBean.GoodsSpecListBean.SpecItemListBean> specsAdpts) {
        this.context = context;
        this.stagingSpecItems = specsAdpts;
        treasureSpecItems = null;
    }

    public GoodsParamsSelectAdapter(Context context, List<TreasureDetailInfo.GoodsSpecBean.SpecItem> specItems) {
        this.context = context;
        stagingSpecItems = null;
        treasureSpecItems = specItems;
    }

    @Override
    public int getCount() {
        return null != treasureSpecItems ? treasureSpecItems.size() : stagingSpecItems.size();
    }

    @Override
    public Object getItem(int position) {
        return null != treasureSpecItems ? treasureSpecItems.get(position) : stagingSpecItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_goods_params, null);
            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) convertView.findViewById(R.id.agp_textview);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //判断是寻爱宝商品详情页的规格还是寻爱币商品的详情的规格
        if ((null != treasureSpecItems && treasureSpecItems.get(position).isSelected) || (null != stagingSpecItems && stagingSpecItems.get(position).getIs_selected() == 1)) {
            selectedPosition = position;
            viewHolder.textView.setBackgroundResource(R.drawable.goods_params_selected_bg);
            viewHolder.textView.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            viewHolder.textView.setBackgroundResource(R.drawable.goods_params_normal_bg);
            viewHolder.textView.setTextColor(context.getResources().getColor(R.color.color_33));
        }
        String itemName = null != treasureSpecItems ? treasureSpecItems.get(position).itemName : stagingSpecItems.get(position).getItem_name();
        viewHolder.textView.setText(itemName);
        // The adapter never redraws after a tap; the new colours appear only once getView runs
        // again for these rows. Example: item 1 selected, user taps 2, so lp=1, item 1 is set
        // false, item 2 true, then onRefresh(1,false) and onRefresh(2,true).
        viewHolder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the already selected label does nothing, so it cannot be deselected.
                if (position != selectedPosition) {
                    int lp = selectedPosition;
                    selectedPosition = position;
                    setIsSelected(lp, false);
                    setIsSelected(selectedPosition, true);
                    if (null != refreshListener) {
                        refreshListener.onRefresh(lp, false);
                        refreshListener.onRefresh(selectedPosition, true);
                    }
                }
            }
        });
        return convertView;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * Staging items store the flag as an int, so true becomes 1 and false 0, matching the == 1
     * test in getView.
     */
    void setIsSelected(int position, boolean is_selected) {
        if (null != treasureSpecItems) {
            treasureSpecItems.get(position).isSelected = is_selected;
        } else {
            stagingSpecItems.get(position).setIs_selected(is_selected ? 1 : 0);
        }
    }

    class ViewHolder {
        TextView textView;
    }
}
