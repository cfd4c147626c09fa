/*
 * Feeds a RecyclerView with a video header at position 0 followed by one row per comment, so a
 * comment's adapter position is its list index plus one. The header view is kept in a field when
 * its holder is made, so that updateHeaderView and the playback methods can reach it; the playback
 * methods do nothing while it is null. Comment rows show a remark-aware name, a reply prefix when
 * the comment answers another one, and either the avatar or an anonymous placeholder. Taps and
 * long presses post VideoFeedDetailEvent messages on the default EventBus.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.VideoFeedDetailEvent;
import com.lanririo.guimi.shortvideo.view.VideoFeedHeaderView;
import com.lanririo.guimi.ui.UserInfoActivity;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.ui.widget.adapter.recycleViewEndlessAdapter.IRecyclerViewIntermediary;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.vo.Comment;
import com.lanririo.guimi.vo.NicknameRemarkManager;
import com.lanririo.guimi.vo.Userinfo;
import com.lanririo.guimi.vo.gson.VideoDetail;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Description:评论列表处理
 */
public class CommentIntermediary implements IRecyclerViewIntermediary {

    private Context context;
    private List<Comment> comments;


    public CommentIntermediary(Context context, List<Comment> comments, VideoDetail videoDetail) {
        this.context = context;
        this.comments = comments;
        this.videoDetail = videoDetail;
    }

    /**
     * Null until getViewHolder creates the header; each new header replaces the old reference.
     */
    private VideoFeedHeaderView headerView;
    private VideoDetail videoDetail;
    /**
     * Counts binds since the header was created, so that only the first bind calls bind and later
     * rebinds leave the header as it is.
     */
    int headerBindCount = 0;

    @Override
    public int getItemCount() {
        // One extra position for the header.
        return comments.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        // The index is used as a comment index; no header offset is subtracted here.
        return comments.get(i);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
        // 222 is the header type from getItemViewType. Creating a header resets the bind counter
        // so the new view gets its first bind.
        if (viewType == 222) {
            headerView = new VideoFeedHeaderView(context);
            headerBindCount = 0;
            return new HeaderViewHolder(headerView);
        } else {
            // With no parent given, the layout params of the XML root are not applied to the row.
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_comment, null);
            return new ContentViewHolder(itemView);
        }
    }

    @Override
    public void populateViewHolder(RecyclerView.ViewHolder itemHolder, final int position) {
        if (itemHolder instanceof HeaderViewHolder) {
            VideoFeedHeaderView videoFeedHeaderView = (VideoFeedHeaderView) itemHolder.itemView;
            videoDetail.setVideo_url(videoDetail.getVideo_url());
            // The first bind draws the header with a feed height of 0; updateHeaderView later
            // rebinds it with a real height.
            if(headerBindCount <= 0){
                videoFeedHeaderView.bind(videoDetail, 0);
            }
            headerBindCount ++;
        } else {
            onBindViewHolder((ContentViewHolder) itemHolder, position);
        }
    }



    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header (222); every other position is a comment row (7898).
        return position == 0 ? 222 : 7898;
    }

    private void onBindViewHolder(ContentViewHolder holder, final int position) {

        // Adapter position 1 is the first comment, so the index is position - 1, and only that
        // first comment shows the comment icon.
        final Comment comment = comments.get(position - 1);
        holder.commentIcon.setVisibility(position == 1?View.VISIBLE:View.GONE);
        holder.nameText.setText(NicknameRemarkManager.getInstance().getRemarkName(comment.aiaiNum, comment.nickName));
        // Anonymous names are grey and the others use the link colour.
        holder.nameText.setTextColor(comment.isAnonymous() ? context.getResources().getColor(R.color.text_gray) :  context.getResources().getColor(R.color.link_color));
        // A comment counts as a reply only when the target comment id and target number are both
        // present and the id is not "0". Otherwise only the reply text is shown. A reply shows the
        // reply_at string, the target's remark name, ": " and then the text.
        if (TextUtils.isEmpty(comment.toCommentId) || TextUtils.isEmpty(comment.toAiaiNum) || "0".equals(comment.toCommentId)) {
            holder.contentText.setText(comment.replyContent);
        } else {
            holder.contentText.setText(context.getString(R.string.reply_at) + NicknameRemarkManager.getInstance().getRemarkName(comment.toAiaiNum, comment.toNickName)
                    + ": " + comment.replyContent);
        }
        holder.timeText.setText(comment.createTime);

        // Made visible first because a reused row may have hidden it for an anonymous comment.
        holder.signIcon.setVisibility(View.VISIBLE);
        if (comment.isAnonymous()) {
            // Clearing the tag makes the next non-anonymous bind of this view always load its
            // avatar.
            holder.avatarImage.getHierarchy().setPlaceholderImage(R.drawable.ic_header_anonymous);
            holder.avatarImage.setImageURI("");
            holder.avatarImage.setTag(null);
            holder.signIcon.setVisibility(View.GONE);
        } else {
            holder.avatarImage.getHierarchy().setPlaceholderImage(R.drawable.fs_header_default_img);
            // The tag holds the picId last loaded into this avatar, so a rebind with the same
            // picId skips the reload.
            if(comment.picId != null && !comment.picId.equals(holder.avatarImage.getTag())){
                holder.avatarImage.setImageURI(Uri.parse(Userinfo.generatethumbnailUrl(comment.picId)));
            }
            holder.avatarImage.setTag(comment.picId);
        }
        int resourceId = Userinfo.getSignResource(comment.isVip);
        holder.signIcon.setImageResource(resourceId);

        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoUserInfoActivity(comment);
            }
        });
        holder.avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoUserInfoActivity(comment);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap posts code 3 with the comment, the row's height in pixels and position +
                // 1. A long press posts code 6 with only the comment.
                EventBus.getDefault().post(new VideoFeedDetailEvent(3, comment,view.getHeight(), (position + 1)));
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                EventBus.getDefault().post(new VideoFeedDetailEvent(6, comment));
                // Returning true consumes the long press so the click does not also fire.
                return true;
            }
        });
    }


    /**
     * 跳转到用户信息界面
     */
    private void gotoUserInfoActivity(Comment comment) {
        // Nothing opens for anonymous commenters. The user extra is attached only when the
        // commenter is not the logged-in user, so one's own comment opens the profile screen with
        // no user extra.
        if (!comment.isAnonymous()) {
            Intent intent = new Intent(context, UserInfoActivity.class);
            Userinfo user = new Userinfo();
            user.setAiaiNum(comment.aiaiNum);
            if (!AccountHandler.getInstance().getLoginUser().getAiaiNum().equals(user.getAiaiNum())) {
                intent.putExtra(UserInfoActivity.extraUserInfo, user);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Replaces the stored detail and rebinds the header with the given height. headerView must
     * already have been created by getViewHolder.
     */
    public void updateHeaderView(VideoDetail videoDetail, int feedHeight) {
        this.videoDetail = videoDetail;
        this.headerView.bind(this.videoDetail, feedHeight);
    }
    public class ContentViewHolder extends RecyclerView.ViewHolder {
        public XAADraweeView avatarImage;
        public ImageView signIcon,commentIcon;
        public TextView nameText;
        public TextView contentText;
        public TextView timeText;
        /**
         * Finds the row views once and gives the avatar 3 dp corners and the default placeholder,
         * which onBindViewHolder switches for anonymous comments.
         */
        public ContentViewHolder(View itemView) {
            super(itemView);
            avatarImage = (XAADraweeView) itemView.findViewById(R.id.avatar);
            avatarImage.setHierarchy(FrescoUtils.createHierarchyWithRadiusDp(avatarImage.getContext(), 3));
            avatarImage.getHierarchy().setPlaceholderImage(R.drawable.fs_header_default_img);
            signIcon = (ImageView) itemView.findViewById(R.id.sign);
            commentIcon = (ImageView) itemView.findViewById(R.id.iv_comment);
            nameText = (TextView) itemView.findViewById(R.id.name);
            contentText = (TextView) itemView.findViewById(R.id.comment);
            timeText = (TextView) itemView.findViewById(R.id.timestamp);
        }

    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }

    }


    /**
     * The flag is passed to setPaused unchanged.
     */
    public void setVideoPlayOrStop(boolean playOrStop) {
        if (headerView != null) {
            headerView.setPaused(playOrStop);
        }
    }

    public boolean isVideoIsPlaying() {

        if (headerView != null) {
            return headerView.isPlaying();
        }
        return false;
    }

    /**
     * This and the other lifecycle calls reach the header only once it has been created.
     */
    public void onResume(boolean IsPlayingCurItem) {
        if (headerView != null) {
            headerView.playIfVisible(IsPlayingCurItem);
        }
    }

    public void onPause() {
        if (headerView != null) {

            headerView.refreshPreview();//停止播放，显示预览图
        }
    }

    public void onDestroy() {
        if (headerView != null) {

            headerView.release();
        }
    }
}
