/*
 * Supplies rows to a RecyclerView through IRecyclerViewIntermediary, with one view type over a
 * caller-owned list of VideoGiftSendInfo. Each row shows the sender's avatar, nick name, the gift
 * with its total, and the create time. A tap builds a Userinfo that holds only the sender's aiai
 * number and starts UserInfoActivity with it under extraUserInfo.
 */
package com.lanririo.guimi.ui.widget.adapter.recycleViewEndlessAdapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.UserInfoActivity;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.vo.Userinfo;
import com.lanririo.guimi.vo.gson.VideoGiftSendInfo;

import java.util.List;

/**
 * Rows of the gifts sent to a video: the sender's head and name, the gift and how many, the
 * time. A tap opens the sender's profile.
 */
public class VideoGiftIntermidiary implements IRecyclerViewIntermediary {

    private final List<VideoGiftSendInfo> gifts;

    public VideoGiftIntermidiary(List<VideoGiftSendInfo> gifts) {
        this.gifts = gifts;
    }

    @Override
    public int getItemCount() {
        // The list must not be null. Its size is read on every call, so gifts the caller adds
        // appear once the adapter is notified.
        return gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_video_gift, parent, false));
    }

    @Override
    public void populateViewHolder(RecyclerView.ViewHolder absHolder, int position) {
        final VideoGiftSendInfo info = gifts.get(position);
        ViewHolder holder = (ViewHolder) absHolder;
        // Uri.parse runs only on a non-empty URL; otherwise the avatar view is left as it is.
        if (!TextUtils.isEmpty(info.getAvartarUrl())) {
            holder.avatar.setImageURI(Uri.parse(info.getAvartarUrl()));
        }
        holder.name.setText(info.getNick_name());
        // For example, the gift name "Rose" with a total of 3 is shown as "Rose x3".
        holder.gift.setText(info.getGift_name() + " x" + info.getGift_total());
        holder.time.setText(info.getCreate_time());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Context comes from the tapped view, so this class never holds one.
                Context context = v.getContext();
                // Only the aiai number is set; every other Userinfo field stays unset.
                Userinfo userinfo = new Userinfo();
                userinfo.setAiaiNum(info.getFrom_aiai_num());
                Intent intent = new Intent(context, UserInfoActivity.class);
                intent.putExtra(UserInfoActivity.extraUserInfo, userinfo);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Every row has type 0, so the single ViewHolder class fits every position.
        return 0;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        XAADraweeView avatar;
        TextView name;
        TextView gift;
        TextView time;

        ViewHolder(View itemView) {
            super(itemView);
            avatar = (XAADraweeView) itemView.findViewById(R.id.lvg_avatar);
            name = (TextView) itemView.findViewById(R.id.lvg_name);
            gift = (TextView) itemView.findViewById(R.id.lvg_gift);
            time = (TextView) itemView.findViewById(R.id.lvg_time);
        }
    }
}
