/*
 * Supplies a fixed count of 50 rows, each inflated from the mood list layout. Binding leaves each
 * row exactly as inflated, so every row shows its layout defaults.
 */
package com.lanririo.guimi.ui.widget.adapter.recycleViewAdapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.FrescoUtils;

public class MoodAdapter extends RecyclerView.Adapter<MoodAdapter.ViewHolder> {

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lsit_item_mood_other,null);
        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 50;
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        XAADraweeView avatar;
        ImageView vipIcon;
        TextView titleText;
        TextView priceText;
        TextView contentText;

        public ViewHolder(View itemView) {
            super(itemView);
            // Looks up the content, title, avatar, VIP and price views once per holder, so later
            // code need not search the view tree again.
            contentText = (TextView)itemView.findViewById(R.id.content);
            titleText = (TextView)itemView.findViewById(R.id.title);
            avatar = (XAADraweeView) itemView.findViewById(R.id.avatar);
            vipIcon = (ImageView)itemView.findViewById(R.id.vip);
            priceText = (TextView) itemView.findViewById(R.id.price);

            // The avatar gets a default Fresco hierarchy with the default header image as
            // placeholder, which it shows while no image URI is set.
            avatar.setHierarchy(FrescoUtils.createDefaultHierarchy(itemView.getContext()));
            avatar.getHierarchy().setPlaceholderImage(R.drawable.fs_header_default_img);
        }
    }
}
