/*
 * Renders a list of Feed posts in a RecyclerView, one inflated feed row per item. onBindViewHolder
 * takes the Feed at that position and fills in the avatar, nickname, tags, certification badge,
 * text, picture grid, theme label, time, like count and comment count. The picture grid receives
 * whichever SmFeedPicContainerLayout.Callback was last passed to setCallback. The ViewHolder
 * captures the like icon's drawable and the count's colors when it is created, so unliked rows can
 * be restored after a recycled holder has shown a liked feed.
 */
package com.lanririo.guimi.ui.sm.widget.adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanririo.guimi.Define;
import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.sm.smUIUtil.SmCertificationUtil;
import com.lanririo.guimi.ui.sm.widget.SmFeedPicContainerLayout;
import com.lanririo.guimi.ui.sm.widget.SmPersonTagView;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.net.ParamsUtils;
import com.lanririo.guimi.util.sm.SmFrescoUtil;
import com.lanririo.guimi.vo.Feed;

import java.util.List;

public class SmFeedAdapter extends RecyclerView.Adapter {

    private List<Feed> feedList;
    /**
     * Shared by every row's picture grid; rows bound before setCallback keep the value they were
     * given until they are rebound.
     */
    private SmFeedPicContainerLayout.Callback callback;

    public SmFeedAdapter(List<Feed> feedList) {
        this.feedList = feedList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sm_item_feed, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ViewHolder realHolder = (ViewHolder) holder;
        Feed feed = feedList.get(position);

        realHolder.nickName.setText(feed.nickName);

        // The avatar URL is the download base plus the picture id and the /s suffix, with the
        // common query parameters then appended; for picId 42 the path ends in 42/s before the
        // query is added.
        SmFrescoUtil.loadImage(realHolder.avatarLayout, ParamsUtils.appendCommonQuery(Define.downloadPicPathUrl + feed.picId + "/s"));
        realHolder.tagLayout.setTagData(feed.smType, feed.gender, feed.appellation_id);

        // If the certification check throws, the exception is caught and ignored, and the badge
        // keeps whatever visibility the recycled holder already had.
        try {
            if (SmCertificationUtil.isUserInfoCertifyPass(feed.certifyStatus)) {
                realHolder.certificationFlagTxt.setVisibility(View.VISIBLE);
            } else {
                realHolder.certificationFlagTxt.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }

        realHolder.contentTxt.setText(feed.content);
        realHolder.picContainLayout.set(feed.picList);
        //九宫格跳转
        realHolder.picContainLayout.setCallback(callback);

        // An empty or null theme_name hides the label; otherwise the name is wrapped in hashes, so
        // "music" shows as #music#.
        if (!TextUtils.isEmpty(feed.theme_name)) {
            realHolder.feedLabelTxt.setText(String.format("#%s#", feed.theme_name));
            realHolder.feedLabelTxt.setVisibility(View.VISIBLE);
        } else {
            realHolder.feedLabelTxt.setVisibility(View.GONE);
        }
        realHolder.timeTxt.setText(feed.time);

        if (feed.isOwn()) {
            realHolder.deleteTxt.setVisibility(View.GONE);
            realHolder.reportImg.setVisibility(View.VISIBLE);
        } else {
            realHolder.deleteTxt.setVisibility(View.GONE);
            realHolder.reportImg.setVisibility(View.VISIBLE);
        }

        realHolder.zanNumTxt.setText(feed.allLikeNum);
        //已经点赞后不能再点
        if (feed.isLiked()) {
            realHolder.zanImg.setImageResource(R.drawable.ic_feeds_zan_selected);
            realHolder.zanImg.setOnClickListener(null);
            realHolder.zanNumTxt.setTextColor(Color.parseColor("#FFF9CD32"));
        } else {
            realHolder.zanImg.setImageDrawable(realHolder.zanDefaultDrawable);
            realHolder.zanNumTxt.setTextColor(realHolder.zanNumDefaultColors);
        }
        realHolder.commentNumTxt.setText(feed.allCommentNum);
    }

    public void setCallback(SmFeedPicContainerLayout.Callback callback) {
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return feedList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.avatar_layout)
        XAADraweeView avatarLayout;
        @BindView(R.id.nick_name)
        TextView nickName;
        @BindView(R.id.tag_layout)
        SmPersonTagView tagLayout;
        @BindView(R.id.certification_flag_txt)
        TextView certificationFlagTxt;
        @BindView(R.id.content_txt)
        TextView contentTxt;
        @BindView(R.id.pic_contain_layout)
        SmFeedPicContainerLayout picContainLayout;
        @BindView(R.id.feed_label_txt)
        TextView feedLabelTxt;
        @BindView(R.id.time_txt)
        TextView timeTxt;
        @BindView(R.id.delete_txt)
        TextView deleteTxt;
        @BindView(R.id.bottom_line_1)
        View bottomLine1;
        @BindView(R.id.zan_img)
        ImageView zanImg;
        @BindView(R.id.zan_num_txt)
        TextView zanNumTxt;
        @BindView(R.id.comment_img)
        ImageView commentImg;
        @BindView(R.id.comment_num_txt)
        TextView commentNumTxt;
        @BindView(R.id.report_img)
        ImageView reportImg;
        /**
         * Like-icon drawable and like-count colors read from the freshly inflated layout in the
         * constructor; they are used to reset unliked rows.
         */
        Drawable zanDefaultDrawable;
        ColorStateList zanNumDefaultColors;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // These reads must come after ButterKnife.bind, because that call is what assigns
            // zanImg and zanNumTxt.
            zanDefaultDrawable = zanImg.getDrawable();
            zanNumDefaultColors = zanNumTxt.getTextColors();
        }
    }
}
