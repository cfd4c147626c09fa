package com.lanririo.guimi.ui.sm.widget.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.sm.widget.SmBaseInfoView;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.ARoutUtil;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.sm.SmFrescoUtil;
import com.lanririo.guimi.vo.Userinfo;
import com.lanririo.guimi.vo.sm.SmVideoFeedInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows video feed cards two per row, using the sm_item_video_feed layout resized to 215/173 as
 * tall as it is wide. A bind copies the entry's profile fields into one shared Userinfo for the
 * info view and loads the thumbnail. It also fills the call price, sets whether the call button is
 * enabled and picks the status icon. Tapping the card opens "/sm/video_list_play" for that user,
 * and tapping the call button passes the uid to the optional call listener.
 */
public class SmVideoFeedAdapter extends RecyclerView.Adapter {
    private List<SmVideoFeedInfo.ResultBean.ListBean> videoFeedItems;
    private OnCallListener callListener;
    /**
     * One Userinfo is reused for every bind: updateUserinfo overwrites the fields it sets, and any
     * other field keeps its first value.
     */
    private Userinfo userinfo;

    public SmVideoFeedAdapter(List<SmVideoFeedInfo.ResultBean.ListBean> videoFeedItems) {
        this.videoFeedItems = videoFeedItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sm_item_video_feed, parent, false);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // 18dp is taken from the screen width and the rest is halved; at 1080px and 3x density the
        // card is (1080 - 54) / 2 = 513px wide and (int)(513 × 215 / 173) = 637px tall.
        params.width = (int) ((float) (Tools.getScreenSize(parent.getContext()).x - Tools.dpToPx(parent.getContext(), 18)) / 2);
        params.height = (int) ((float) params.width * 215 / 173);
        view.setLayoutParams(params);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder realHolder = (ViewHolder) holder;

        SmVideoFeedInfo.ResultBean.ListBean videoFeedItem = videoFeedItems.get(position);

        // Must run before setData so the info view gets this entry's values and not the last bound
        // entry's.
        updateUserinfo(videoFeedItem);
        realHolder.baseInfoLayout.setData(userinfo);

        SmFrescoUtil.loadImage(realHolder.videoImg, videoFeedItem.getVideo_thumb_img());
        // The price is put into the sm_video_price_tip format string taken from the item's
        // resources.
        realHolder.videoPriceTxt.setText(String.format(realHolder.videoPriceTxt.getResources().getString(R.string.sm_video_price_tip), videoFeedItem.getVideo_call_price()));

        // The call button is enabled only when the entry's video switch is "1" and the entry is
        // not the logged-in user's own. Comparing as "1".equals keeps a null switch value in the
        // disabled branch.
        if("1".equals(videoFeedItem.getVideo_switch())
                && !AccountHandler.getInstance().getLoginUser().getAiaiNum().equals(videoFeedItem.getUid())){
            realHolder.callVideoImg.setEnabled(true);
        }else{
            realHolder.callVideoImg.setEnabled(false);
        }

        // The listener is set whatever the enabled state; a disabled view does not pass taps on to
        // it.
        realHolder.callVideoImg.setOnClickListener((view) -> {
            if(callListener != null){
                callListener.onCall(videoFeedItem.getUid());
            }
        });

        realHolder.itemView.setOnClickListener(view -> {
            // 进入看视频界面
            Map<String, Object> bundle = new HashMap<>();
            bundle.put("currentPosition", 0);
            bundle.put("uid", videoFeedItem.getUid());
            bundle.put("firstVideoPath", videoFeedItem.getVideo_url());
            ARoutUtil.navigateWithParams("/sm/video_list_play", bundle);
        });

        // Tags 1 and 2 show the online and calling icons and tag 3 hides the icon. Any other tag
        // leaves the visibility and image as the recycled holder last had them.
        switch (videoFeedItem.getTag()){
            case 1:
                realHolder.userStatuImg.setVisibility(View.VISIBLE);
                realHolder.userStatuImg.setImageResource(R.drawable.sm_user_statu_online);
                break;
            case 2:
                realHolder.userStatuImg.setVisibility(View.VISIBLE);
                realHolder.userStatuImg.setImageResource(R.drawable.sm_user_statu_calling);
                break;
            case 3:
                realHolder.userStatuImg.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void updateUserinfo(SmVideoFeedInfo.ResultBean.ListBean videoFeedItem) {
        // The shared Userinfo is created lazily on the first bind and kept after that.
        if(userinfo == null){
            userinfo = new Userinfo();
        }

        userinfo.setVipType(videoFeedItem.getVipType());
        userinfo.setGender(videoFeedItem.getGender());
        userinfo.setNickName(videoFeedItem.getNickName());
        userinfo.setSmType(videoFeedItem.getSmType());
        userinfo.setAge(videoFeedItem.getAge());
        userinfo.setCity(videoFeedItem.getCity());
        userinfo.setAppellation_id(videoFeedItem.getAppellation_id());
    }

    @Override
    public int getItemCount() {
        return videoFeedItems.size();
    }

    public void setCallListener(OnCallListener callListener) {
        this.callListener = callListener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.video_img)
        XAADraweeView videoImg;
        @BindView(R.id.base_info_layout)
        SmBaseInfoView baseInfoLayout;
        @BindView(R.id.video_price_txt)
        TextView videoPriceTxt;
        @BindView(R.id.call_video_img)
        ImageView callVideoImg;
        @BindView(R.id.user_statu_img)
        ImageView userStatuImg;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The rounded placeholder hierarchy must be set after ButterKnife.bind has filled
            // videoImg; it is set once per holder.
            videoImg.setHierarchy(FrescoUtils.createRoundedHierarchyWithRadius(itemView.getContext(), 10, R.drawable.sm_ic_video_default));

        }
    }

    /**
     * Gets the uid of the entry whose call button was tapped.
     */
    public interface OnCallListener{
        void onCall(String uid);
    }
}
