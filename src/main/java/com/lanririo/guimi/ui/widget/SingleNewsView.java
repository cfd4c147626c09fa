/*
 * Shows one feed entry as a tappable card. A video feed shows its thumbnail with a play icon, a
 * feed with pictures shows the first picture's thumbnail, and a text-only feed shows its content.
 * setData chooses which views are visible and stores the feed. onClick reads that stored feed to
 * open either the video detail screen or the feed detail screen. The image view gets rounded
 * corners, a fade-in and a placeholder once, at inflation.
 */
package com.lanririo.guimi.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.FeedDetailActivity;
import com.lanririo.guimi.ui.VideoFeedDetailActivity;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.net.ParamsUtils;
import com.lanririo.guimi.vo.Feed;
import com.lanririo.guimi.vo.gson.VideoDetail;

public class SingleNewsView extends RelativeLayout implements View.OnClickListener {

    private XAADraweeView newsImage;
    private TextView      titleText, contentText, bottomTipsText;
    private Context       context;
    private ImageView videoIcon;

    public RelativeLayout parentLayout;

    public SingleNewsView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public SingleNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private View      itemView;
    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_single_news, this);
        titleText = (TextView) this.findViewById(R.id.lsn_tv_title);
        contentText = (TextView) this.findViewById(R.id.lsn_tv_content);
        bottomTipsText = (TextView) this.findViewById(R.id.lsn_tv_bottom_tips);
        newsImage = (XAADraweeView) this.findViewById(R.id.lsn_img_news);
        parentLayout = (RelativeLayout) findViewById(R.id.lsn_layout_parent);
        videoIcon = (ImageView) findViewById(R.id.lsn_view_video);
        itemView = findViewById(R.id.lsn_view);
        // The tips text starts hidden; setData only clears its text.
        bottomTipsText.setVisibility(View.GONE);

        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(this.getResources());
        // Corners are rounded by 3dp, images fade in over 300 ms, and a grey placeholder shows
        // until the image loads.
        RoundingParams roundingParams = RoundingParams.fromCornersRadius((float) Tools.dpToPx(getContext(), 3.0F));
        builder.setRoundingParams(roundingParams).setFadeDuration(300).setPlaceholderImage(getResources().getDrawable(R.drawable.gray_place_bg));
        newsImage.setHierarchy(builder.build());
    }

    private Feed feed;
    public void setData(Feed feed) {
        // A null feed leaves the views and the stored feed as they were and attaches no click
        // listener.
        if(feed == null) {
            feed = new Feed();
        } else {
            this.feed = feed;
            if (feed.isVideoFeed()) {
                newsImage.setVisibility(View.VISIBLE);
                videoIcon.setVisibility(View.VISIBLE);
                newsImage.setImageURI(Uri.parse(feed.videoThumbUrl));
                contentText.setVisibility(View.GONE);
            } else {
                videoIcon.setVisibility(View.GONE);
                // picList must be non-null; an empty list means a text-only card.
                if(feed.picList.size()==0){
                    contentText.setVisibility(View.VISIBLE);
                    contentText.setText(feed.content);
                	newsImage.setVisibility(View.GONE);
                }else{
                    newsImage.setVisibility(View.VISIBLE);
                    // Only the first picture is shown, converted to a thumbnail URL with the
                    // shared query parameters appended.
                    newsImage.setImageURI(Uri.parse(ParamsUtils.appendCommonQuery(Tools.toThumbUrl(feed.picList.get(0)))));
                    contentText.setVisibility(View.GONE);
                }
            	bottomTipsText.setText("");
            }
            // The listener goes on the inner lsn_view, whose id is the one onClick matches.
            itemView.setOnClickListener(this);
       }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lsn_view:
                if (feed != null) {
                    if (feed.isVideoFeed()) {
                        VideoDetail detail = new VideoDetail();
                        detail.setFeed_id(feed.id);
                        detail.setVideo_url(feed.videoUrl);
                        detail.setVideo_width(feed.videoWidth);
                        detail.setVideo_height(feed.videoHeight);
                        // buildIntent takes an Activity, so this view must be created with an
                        // Activity context.
                        context.startActivity(VideoFeedDetailActivity.buildIntent((Activity) context, detail));
                    } else {
                        Intent intent = new Intent(context, FeedDetailActivity.class);
                        // The whole feed travels as the "feed" extra for the detail screen.
                        intent.putExtra("feed", feed);
                        context.startActivity(intent);
                    }
                }
                break;
            default:
                break;
        }
    }

    public interface OnViewClickListener {

    }
}
