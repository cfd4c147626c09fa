/*
 * Declares a RecyclerView adapter whose holder finds the price, service fee, selected icon and
 * item layout views of adapter_staging_info. getItemCount returns 0, so RecyclerView never asks it
 * to create or bind a row.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanririo.guimi.R;

public class StagingInfoAdapter extends RecyclerView.Adapter<StagingInfoAdapter.ContentViewHolder> {

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root drops the layout parameters of the XML root element.
        return new ContentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_staging_info, null));
    }

    @Override
    public void onBindViewHolder(ContentViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }

    class ContentViewHolder extends RecyclerView.ViewHolder{
        TextView priceText;
        TextView serviceFeeText;
        ImageView selectedIcon;
        RelativeLayout itemLayout;
        public ContentViewHolder(View itemView) {
            super(itemView);
            priceText = (TextView) itemView.findViewById(R.id.asi_staging_price);
            serviceFeeText = (TextView) itemView.findViewById(R.id.asi_staging_service_fee);
            selectedIcon = (ImageView) itemView.findViewById(R.id.asi_img_selected);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.asi_layout_item);
        }
    }

    /**
     * Declares no methods.
     */
    public interface OnItemSelectedListener{
    }
}
