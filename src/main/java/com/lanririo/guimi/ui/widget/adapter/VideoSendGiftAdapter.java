/*
 * A list adapter showing the avatars of users who sent gifts to a video feed, with a "more" slot
 * at the end. The count equals the number of gift entries, and the final position always shows the
 * three-dot icon instead of that entry's data. Tapping an avatar opens that sender's profile;
 * tapping the last slot opens VideoPresentGIftActivity with the feed id and aiai number as extras.
 * Views are recycled through a ViewHolder stored in each view's tag.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.UserInfoActivity;
import com.lanririo.guimi.ui.VideoPresentGIftActivity;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.Userinfo;
import com.lanririo.guimi.vo.gson.VideoDetail;

import java.util.List;

public class VideoSendGiftAdapter extends BaseAdapter {
    private Context context;
    private List<VideoDetail.PresentGiftListBean> gifts;
    /**
     * feedId and aiaiNum are only forwarded as intent extras when the "more" slot is tapped.
     */
    private String feedId;
    private String aiaiNum;

    public VideoSendGiftAdapter(Context context, List<VideoDetail.PresentGiftListBean> gifts, String feedId, String aiaiNum) {
        this.context = context;
        this.gifts = gifts;

        this.feedId = feedId;
        this.aiaiNum = aiaiNum;
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The holder and its lookups are created once per inflated view and then recovered from
        // the tag when the view is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_video_give_gift_item, null);
            holder.giftImage = (XAADraweeView) convertView.findViewById(R.id.avggi_image_header);
            // The avatar gets a hierarchy with 3dp rounded corners.
            holder.giftImage.setHierarchy(FrescoUtils.createHierarchyWithRadiusDp(context, 3));
            holder.vipImage = (XAADraweeView) convertView.findViewById(R.id.vip_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Example: with 5 entries, positions 0–3 show senders and position 4 shows the "more"
        // icon; with 1 entry, only the icon is shown.
        if (position < gifts.size()-1) {
            final VideoDetail.PresentGiftListBean gift = gifts.get(position);
            String url = Tools.getSignedUrl(gifts.get(position).getPic_id());
            holder.giftImage.setImageURI(url);
            // is_vip is parsed with Integer.valueOf, so a value that is not numeric throws
            // NumberFormatException during binding.
            holder.vipImage.setImageResource(Userinfo.getSignResource(Integer.valueOf(gifts.get(position).getIs_vip())));
            holder.giftImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, UserInfoActivity.class);
                    // The profile screen receives a Userinfo with only the sender's aiai number
                    // set.
                    Userinfo info = new Userinfo();
                    info.setAiaiNum(gift.getAiai_num());
                    intent.putExtra(UserInfoActivity.extraUserInfo, info);
                    context.startActivity(intent);
                }
            });
        } else {
            holder.giftImage.setImageURI(FrescoUtils.resourceUri(R.drawable.ic_three_point_purple));
            // Both branches replace the click listener on every bind, because a recycled view may
            // still hold the other branch's listener.
            holder.giftImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), VideoPresentGIftActivity.class);
                    intent.putExtra("feed_id_key", feedId);
                    intent.putExtra("aiai_num_key", aiaiNum);
                    v.getContext().startActivity(intent);
                }
            });
        }
        return convertView;
    }

    class ViewHolder {
        XAADraweeView giftImage;
        XAADraweeView vipImage;
    }
}
