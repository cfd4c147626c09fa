/*
 * Shows a row of topic pictures followed by one extra trailing cell. getItemCount reports one more
 * than the list size, and onBindViewHolder treats the position equal to items.size() as that extra
 * cell. Tapping a picture opens ThemeFeedsActivity with the tapped TopicListItem passed under
 * "topicThem". Tapping the trailing cell opens TopicActivity.
 */
package com.lanririo.guimi.ui.widget.adapter.recycleViewAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.ThemeFeedsActivity;
import com.lanririo.guimi.ui.TopicActivity;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.vo.TopicListItem;

import java.util.List;

public class TopicRecyclerAdapter extends RecyclerView.Adapter{

    /**
     * The adapter keeps the caller's list reference, so later changes to that list show up on the
     * next bind or count.
     */
    List<TopicListItem> items;

    public TopicRecyclerAdapter(List<TopicListItem> items){
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        ViewHolder viewHolder = (ViewHolder) holder;
        // This position only exists because getItemCount adds one. With 3 items, positions 0–2
        // show pictures and position 3 shows the more-topics selector drawable.
        if(position == items.size()){
            viewHolder.image.setImageResource(R.drawable.selector_more_topic);
            viewHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(),TopicActivity.class);
                    v.getContext().startActivity(intent);
                }
            });
        }else{
            viewHolder.image.setImageURI(items.get(position).pic);
            viewHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), ThemeFeedsActivity.class);
                    Bundle bundle = new Bundle();
                    // The listener reads items.get(position) when the click happens, using the
                    // position captured as final at bind time.
                    bundle.putParcelable("topicThem",items.get(position));
                    intent.putExtras(bundle);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    v.getContext().startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The plus one is the trailing cell, so an empty list still gives one cell.
        return items.size()+1;
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        XAADraweeView image;
         public ViewHolder(View view){
             super(view);
             image=(XAADraweeView) view.findViewById(R.id.img);
             image.setHierarchy(FrescoUtils.createHierarchyWithRadiusDp(image.getContext(), 0));
             // The gray colour shows until the picture URI finishes loading, on a hierarchy built
             // with a corner radius of 0.
             image.getHierarchy().setPlaceholderImage(R.color.gray_1);
         }
    }
}
