/*
 * Lists filter groups, with each row being one SmFiterLableView that is given the group's title,
 * its options and its visible count. The chosen option of each group is kept in the group's own
 * params map under the group's tag. When a recycled row is rebound, the view is told which option
 * to mark, or -1 when none is stored.
 */
package com.lanririo.guimi.ui.sm.widget.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.sm.widget.SmFiterLableView;
import com.lanririo.guimi.vo.sm.SmFilterLabelLayoutInfo;

import java.util.List;
import java.util.Map;

public class SmFilterLableLayoutAdpater extends RecyclerView.Adapter {

    private List<SmFilterLabelLayoutInfo> filterLabelList;

    public SmFilterLableLayoutAdpater(List<SmFilterLabelLayoutInfo> filterLabelList) {
        this.filterLabelList = filterLabelList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sm_item_layout_filter_lable, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final ViewHolder realHolder = (ViewHolder) holder;
        // Raw cast: the group's params map is treated as holding Integer click positions keyed by
        // tag.
        final Map<String, Integer> posiontParms = (Map) filterLabelList.get(position).getParamsMap();
        String what=filterLabelList.get(position).getTag();
        // With tag "age" and map {age=2} the view marks option 2; with no entry it gets -1. The
        // listener set below writes clicks back into this same map, which belongs to the data
        // item, so a recycled row shows the right choice when it is rebound.
        if(posiontParms.get(what)!=null){
            realHolder.layoutFilterLable.setClickePosiont(posiontParms.get(what));
        }else{
            realHolder.layoutFilterLable.setClickePosiont(-1);
        }
        realHolder.layoutFilterLable.setListData(filterLabelList.get(position).getmList(),filterLabelList.get(position).getShowCount());
        realHolder.layoutFilterLable.setTitle(filterLabelList.get(position).getTitle());
        // 记录该标签下被点击的位置
        realHolder.layoutFilterLable.setOnItemLabelClickListenr(integer -> posiontParms.put(what,integer));
    }

    @Override
    public int getItemCount() {
        return filterLabelList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.layout_filter_lable)
        SmFiterLableView layoutFilterLable;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
