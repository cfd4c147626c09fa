/*
 * Shows the user's own videos as thumbnail tiles, two per row, each tile 215/173 as tall as it is
 * wide. The tile view is the image view itself, and the view holder gives it a rounded
 * placeholder. Tapping a tile opens the "/sm/delete_video" route and passes the video's URL, size,
 * thumbnail and id.
 */
package com.lanririo.guimi.ui.sm.widget.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.ARoutUtil;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.sm.SmMyVideoInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmMyVideoAdapter extends RecyclerView.Adapter {
    /**
     * Kept as the caller's list; getItemCount and binding read it directly.
     */
    private List<SmMyVideoInfo.ResultBean.ListBean> videoItems;

    public SmMyVideoAdapter(List<SmMyVideoInfo.ResultBean.ListBean> videoItems) {
        this.videoItems = videoItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view has no hierarchy yet; the ViewHolder constructor sets the rounded one.
        XAADraweeView view = new XAADraweeView(parent.getContext());

        // 29dp is taken from the screen width and the rest is split in two; at 1080px and 3x
        // density, (1080 - 87) / 2 = 496.5, so the tile is 496px wide and (int)(496.5 × 215 / 173)
        // = 617px tall.
        float width = (float) (Tools.getScreenSize(parent.getContext()).x - Tools.dpToPx(parent.getContext(), 29)) / 2;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int)width, (int)(width * 215 / 173));
        view.setLayoutParams(params);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder realHolder = (ViewHolder) holder;

        SmMyVideoInfo.ResultBean.ListBean videoItem = videoItems.get(position);
        FrescoUtils.loadImage(videoItem.getVideo_thumb_img(), realHolder.thumbView);

        realHolder.itemView.setOnClickListener((view) -> {
            // These keys go to ARoutUtil.navigateWithParams exactly as written, so renaming one
            // changes what the destination receives.
            Map<String, Object> bundle = new HashMap<>();
            bundle.put("mDVideoPath", videoItem.getVideo_url());
            bundle.put("dVideoHeight", videoItem.getVideo_height());
            bundle.put("dVideoWidht", videoItem.getVideo_width());
            bundle.put("dThumbleImgPath", videoItem.getVideo_thumb_img());
            bundle.put("videoId", videoItem.getVideo_id());
            ARoutUtil.navigateWithParams("/sm/delete_video", bundle);
        });
    }

    @Override
    public int getItemCount() {
        return videoItems.size();
    }

    /**
     * The rounded hierarchy (radius 10, default video icon) is set once per holder rather than on
     * every bind.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        XAADraweeView thumbView;

        public ViewHolder(View itemView) {
            super(itemView);
            thumbView = (XAADraweeView) itemView;
            thumbView.setHierarchy(FrescoUtils.createRoundedHierarchyWithRadius(itemView.getContext(), 10, R.drawable.sm_ic_video_default));
        }
    }
}
