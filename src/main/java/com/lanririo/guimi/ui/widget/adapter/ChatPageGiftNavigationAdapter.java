/*
 * Shows gift categories as tabs in a RecyclerView, highlighting the one at selectedPosition with
 * the action-bar colour and a bottom line. A tap on an unselected tab only reports its position to
 * the listener. The highlight moves only when the caller then calls selectPosition, which redraws
 * every row.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanririo.guimi.R;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.vo.GiftTypeModel;

import java.util.List;

public class ChatPageGiftNavigationAdapter extends RecyclerView.Adapter<ChatPageGiftNavigationAdapter.GiftViewHolder> {

    private List<GiftTypeModel> giftTypes;

    private Context context;

    private int selectedPosition = 0; //初始选中礼物种类默认第一个

    public ChatPageGiftNavigationAdapter(List<GiftTypeModel> giftTypes, Context context) {
        this.giftTypes = giftTypes;
        this.context = context;
    }

    @Override
    public ChatPageGiftNavigationAdapter.GiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_gift_nav_item, parent, false);
        return new ChatPageGiftNavigationAdapter.GiftViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ChatPageGiftNavigationAdapter.GiftViewHolder holder, final int position) {
        String typeName = giftTypes.get(position).giftGroupTypeName;
        // Falls back to "Gift:" plus giftGroupType when the name is empty, so type 3 shows
        // "Gift:3".
        if(!StringUtils.isNotEmpty(typeName)){
            typeName = "Gift:"+giftTypes.get(position).giftGroupType;
        }
        holder.typeNameView.setText(typeName);
        if (selectedPosition == position) {
            holder.typeNameView.setTextColor(context.getResources().getColor(R.color.action_bar_color));
            holder.bottomLine.setVisibility(View.VISIBLE);
        } else {
            holder.typeNameView.setTextColor(context.getResources().getColor(R.color.color_33));
            holder.bottomLine.setVisibility(View.GONE);
        }
        // position is captured at bind time; taps on the highlighted tab are ignored, as are all
        // taps while no listener is set.
        holder.typeNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedPosition != position) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return giftTypes.size();
    }

    /**
     * Package-visible, null until setOnItemClickListener is called.
     */
    OnItemClickListener itemClickListener;

    /**
     * Redraws all rows because both the old and new tab change style; a position outside the list
     * leaves no tab highlighted.
     */
    public void selectPosition(int position) {
        selectedPosition = position;
        this.notifyDataSetChanged();
    }

    public int getSelectPostion(){
        return selectedPosition;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    /**
     * Holds the tab's label and underline, looked up once per holder.
     */
    class GiftViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout layoutItem;
        TextView typeNameView;
        View bottomLine;

        public GiftViewHolder(View v) {
            super(v);
            layoutItem = (RelativeLayout) v.findViewById(R.id.agni_layout_item);
            typeNameView = (TextView) v.findViewById(R.id.agni_tv_gift_type_name);
            bottomLine = v.findViewById(R.id.agni_view_bottom_line);
        }
    }
}
