/*
 * Supplies views and bindings for a staggered-grid RecyclerView of video feed items through the
 * IRecyclerViewIntermediary interface. When adUrl is non-empty, position 0 becomes a full-width
 * header showing the banner image and title, and every content position shifts down by one. Each
 * content item is either a user video (type 1: cover, avatar, nick name and text; a tap opens the
 * video detail) or an ad (type 2: image and description; a tap opens the video list).
 * resetVideoLayoutSize sizes each card to one column of the screen width, with a height taken from
 * the image's aspect ratio. For a user video, that size is also used as the decode size for the
 * cover.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.VideoFeedDetailActivity;
import com.lanririo.guimi.ui.VideoListActivity;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.ui.widget.adapter.recycleViewEndlessAdapter.IRecyclerViewIntermediary;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.net.ParamsUtils;
import com.lanririo.guimi.vo.VideoListData;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class VideoListAdapterIntermediary implements IRecyclerViewIntermediary {
    /**
     * Both item types share one layout, so this holder carries the views for both; bindContentView
     * shows or hides the user-info and ad views for each item.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        XAADraweeView coverImage;
        TextView descText;
        LinearLayout userInfoLayout;
        TextView nameText;
        XAADraweeView avatarImage;
        TextView adDescText;

        public ViewHolder(View itemView, Context context) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.avli_video_item);
            coverImage = (XAADraweeView) itemView.findViewById(R.id.avli_video_show_image);
            descText = (TextView) itemView.findViewById(R.id.avli_video_desc);
            userInfoLayout = (LinearLayout) itemView.findViewById(R.id.avli_user_info);
            avatarImage = (XAADraweeView) itemView.findViewById(R.id.avli_user_header);
            nameText = (TextView) itemView.findViewById(R.id.avli_user_name);
            adDescText = (TextView) itemView.findViewById(R.id.avli_ad_desc);

            // The cover gets a small rounded hierarchy with a placeholder drawable; a fade
            // duration of 0 makes loaded images appear without a fade-in.
            coverImage.setHierarchy(FrescoUtils.createSmallRoundedHierarchy(context, R.drawable.shape_feeds_list_zan_bg));
            coverImage.getHierarchy().setFadeDuration(0);
            avatarImage.setHierarchy(FrescoUtils.createHierarchy(context.getResources(), R.drawable.default_avatar));
        }
    }

    /**
     * Non-static inner class: its constructor reads the adapter's context field, which the adapter
     * constructor has already set.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        XAADraweeView headImage;
        TextView headDescText;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            headImage = (XAADraweeView) itemView.findViewById(R.id.lavh_image_activity_head);
            headImage.setHierarchy(FrescoUtils.createHierarchyScaled(context.getResources(), R.drawable.gray_place_bg));
            headDescText = (TextView) itemView.findViewById(R.id.lavh_tv_desc);
        }
    }

    public Context context;
    public String adUrl;
    public String adTitle;
    public int columnCount;
    public List<VideoListData> items;
    private final Random random;
    private static final SparseArray<Double> ratioCache = new SparseArray();
    private Map<Integer, Point> sizeCache;

    /**
     * The caller's list object is stored by reference, so later changes the caller makes to it
     * show up in the next count and bind.
     */
    public VideoListAdapterIntermediary(Context context, List items, int column) {
        this.sizeCache = new Hashtable();
        this.context = context;
        this.items = items;
        this.columnCount = column;
        this.random = new Random();
    }

    public void setAdUrl(String adUrl, String adTitle) {
        this.adUrl = adUrl;
        this.adTitle = adTitle;
    }

    public int getItemCount() {
        // Example: 10 items with a non-empty adUrl give 11 positions, with the header at 0.
        return StringUtils.isNotEmpty(this.adUrl) ? this.items.size() + 1 : this.items.size();
    }

    public Object getItem(int position) {
        // Indexes items directly, without the header offset that bindContentView applies.
        return this.items.get(position);
    }

    public int getItemViewType(int position) {
        // 222 marks the header and 7898 marks a content cell; getViewHolder checks the same 222
        // constant.
        return StringUtils.isNotEmpty(this.adUrl) && position == 0 ? 222 : 7898;
    }

    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
        Object holder;
        View item;
        if (viewType == 222) {
            item = LayoutInflater.from(this.context).inflate(R.layout.layout_activity_video_header, parent, false);
            // The header is 170dp tall and set to full span, so it covers every column of the
            // staggered grid.
            StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Tools.dpToPx(this.context, 170.0F));
            params.setFullSpan(true);
            item.setLayoutParams(params);
            holder = new HeaderViewHolder(item);
        } else {
            item = LayoutInflater.from(this.context).inflate(R.layout.adapter_video_list_item, parent, false);
            holder = new ViewHolder(item, this.context);
        }

        return (RecyclerView.ViewHolder) holder;
    }

    public void populateViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class rather than on the view type; this only works because
        // getViewHolder builds a HeaderViewHolder only for type 222.
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder viewholder = (HeaderViewHolder) holder;
            viewholder.headImage.setImageURI(this.adUrl);
            viewholder.headDescText.setText(this.adTitle);
        } else {
            this.bindContentView((ViewHolder) holder, position);
        }
    }

    private void bindContentView(final ViewHolder holder, int position) {
        // Turns the adapter position into an items index. Example: with a header, adapter position
        // 3 binds items[2].
        position = StringUtils.isNotEmpty(this.adUrl) ? position - 1 : position;
        final VideoListData item = this.items.get(position);
        Point point;
        ImageRequest request;
        AbstractDraweeController controller;
        int avatarSize;
        // A type value other than 1 or 2 matches no case, so the holder's views are left
        // unchanged.
        switch (item.type) {
            case 1:
                point = this.resetVideoLayoutSize(holder.container, item.videoDetail.getVideo_width(), item.videoDetail.getVideo_height());
                // If the width or height comes out as zero, a 30dp square is used instead, so
                // ResizeOptions always gets positive dimensions.
                if (point.x == 0 || point.y == 0) {
                    point.x = Tools.dpToPx(GuimiApplication.getInstance(), 30.0F);
                    point.y = Tools.dpToPx(GuimiApplication.getInstance(), 30.0F);
                }

                // Visibility is set in both directions because a recycled holder may have last
                // shown the other item type.
                holder.adDescText.setVisibility(View.GONE);
                holder.userInfoLayout.setVisibility(View.VISIBLE);
                holder.descText.setVisibility(View.VISIBLE);
                request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(item.videoDetail.getVideo_thumb_img())).setResizeOptions(new ResizeOptions(point.x, point.y)).setAutoRotateEnabled(true).build();
                // Passing the old controller lets Fresco reuse the holder's existing controller
                // when the cell is recycled.
                controller = Fresco.newDraweeControllerBuilder().setOldController(holder.coverImage.getController()).setImageRequest(request).build();
                holder.coverImage.setController(controller);
                holder.nameText.setText(item.videoDetail.getNick_name());
                holder.descText.setText(item.videoDetail.getContent());
                avatarSize = Tools.dpToPx(GuimiApplication.getInstance(), 20.0F);
                // The avatar URL is AVATAR_URL plus the item's pic id, with the common query
                // parameters appended; it is decoded as a 20dp square.
                request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(ParamsUtils.appendCommonQuery(Define.AVATAR_URL + item.videoDetail.getPic_id()))).setResizeOptions(new ResizeOptions(avatarSize, avatarSize)).setAutoRotateEnabled(true).build();
                controller = Fresco.newDraweeControllerBuilder().setOldController(holder.avatarImage.getController()).setImageRequest(request).build();
                holder.avatarImage.setController(controller);
                holder.container.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The context is cast to Activity, so the adapter must be built with an
                        // Activity for this tap to work; the same cast is used in the ad case
                        // below.
                        VideoListAdapterIntermediary.this.context.startActivity(VideoFeedDetailActivity.buildIntent((Activity) VideoListAdapterIntermediary.this.context, item.videoDetail));
                    }
                });
                break;
            case 2:
                // The returned size is ignored here, and the ad image is loaded through
                // setImageURI without resize options.
                this.resetVideoLayoutSize(holder.container, item.videoAd.adImageWidth, item.videoAd.adImageHeight);
                holder.adDescText.setVisibility(View.VISIBLE);
                holder.userInfoLayout.setVisibility(View.GONE);
                holder.descText.setVisibility(View.GONE);
                holder.adDescText.setText(item.videoAd.adDesc);
                holder.coverImage.setImageURI(Uri.parse(item.videoAd.adUrl));
                holder.container.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        VideoListAdapterIntermediary.this.context.startActivity(VideoListActivity.buildIntent((Activity) VideoListAdapterIntermediary.this.context, item.videoAd));
                    }
                });
        }

    }

    public Point resetVideoLayoutSize(RelativeLayout containerLayout, int imageWidth, int imageHeight) {
        // Example: a 1080px-wide screen with 2 columns gives 540; a 720 × 1280 image then gives
        // 1280 × 540 / 720 = 960. Multiplying before dividing keeps integer precision. columnCount
        // must not be zero.
        int columnWidth = Tools.getScreenSize(this.context).x / this.columnCount;
        int viewHeight;
        if (imageWidth != 0 && imageHeight != 0) {
            viewHeight = imageHeight * columnWidth / imageWidth;
        } else {
            // With an unknown width or height, the cell falls back to a square one column wide.
            viewHeight = columnWidth;
        }

        android.view.ViewGroup.LayoutParams params = containerLayout.getLayoutParams();
        params.width = columnWidth;
        params.height = viewHeight;
        containerLayout.setLayoutParams(params);
        // The same size set on the container is returned so the caller can decode the cover at
        // that size.
        return new Point(columnWidth, viewHeight);
    }
}
