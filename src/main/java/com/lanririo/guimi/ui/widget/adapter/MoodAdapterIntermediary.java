/*
 * Supplies the views for a RecyclerView list of other users' moods through the
 * IRecyclerViewIntermediary interface, with one extra header row at position 0 for the logged-in
 * user's own mood and edit button. A host adapter, set with setmAdapter, asks this class for the
 * item count, view type, view holder and binding. Positions are offset by one, so position p maps
 * to users.get(p - 1). Tapping the follow area on an unfollowed user either shows a one-time guide
 * dialog or sends a follow request. The GuanZhuAboutHandler for that request updates the shared
 * users list and the user cache, and posts an event on the event bus.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.CancelFollowEvent;
import com.lanririo.guimi.obj.AccountInfo;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.UserProcessor;
import com.lanririo.guimi.task.UserLoader;
import com.lanririo.guimi.ui.MoodUpdateActivity;
import com.lanririo.guimi.ui.UserInfoActivity;
import com.lanririo.guimi.ui.widget.CommonUserInfoView;
import com.lanririo.guimi.ui.widget.GuideDialog;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.ui.widget.adapter.recycleViewEndlessAdapter.IRecyclerViewIntermediary;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.PrefUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.NicknameRemarkManager;
import com.lanririo.guimi.vo.Userinfo;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 中介者模式的心情适配器
 */

public class MoodAdapterIntermediary implements IRecyclerViewIntermediary {

    /**
     * View type of the header row; every other position gets item_layout, and getViewHolder tells
     * the two apart only by comparing with this value.
     */
    private static final int HEADER_FOOTER = 222;
    private static final int item_layout = 7898;
    List<Userinfo> users;
    Context context;
    /**
     * Read once in the constructor; the header row always binds from this reference.
     */
    AccountInfo loginUser;
    /**
     * Host adapter that GuanZhuAboutHandler notifies after a successful follow, so it must be set
     * through setmAdapter before a follow reply arrives.
     */
    RecyclerView.Adapter adapter;

    /**
     * Created on the first follow request and reused for later ones.
     */
    UserProcessor userProcessor;

    public void setmAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    public MoodAdapterIntermediary(List<Userinfo> users, Context context) {
        this.users = users;
        loginUser = AccountHandler.getInstance().getLoginUser();
        this.context = context;

    }

    @Override
    public int getItemCount() {
        // One more than the user count for the header row, so an empty list still shows the header
        // alone.
        return users.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView moodText;
        TextView nameText;
        XAADraweeView avatarView;
        ImageView vipView;
        CommonUserInfoView commentView;
        ImageView editView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            moodText = (TextView) itemView.findViewById(R.id.mood);
            nameText = (TextView) itemView.findViewById(R.id.name);
            avatarView = (XAADraweeView) itemView.findViewById(R.id.avatar);
            vipView = (ImageView) itemView.findViewById(R.id.vip);
            commentView = (CommonUserInfoView) itemView.findViewById(R.id.comment_view);
            avatarView.setHierarchy(FrescoUtils.createDefaultHierarchy(itemView.getContext()));
            avatarView.getHierarchy().setPlaceholderImage(R.drawable.fs_header_default_img);
            editView = (ImageView) itemView.findViewById(R.id.img_edit);
        }

    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEADER_FOOTER) {
            View view = (LayoutInflater.from(parent.getContext())).inflate(R.layout.list_item_mood_mine, null);
            return new HeaderViewHolder(view);
        } else {
            View view = (LayoutInflater.from(parent.getContext())).inflate(R.layout.lsit_item_mood_other,
                    null);
            return new ViewHolder(view);
        }
    }

    /**
     * Called from the follow area's click listener with the adapter position, which is one past
     * the user's index in users.
     */
    void doAttentionOperation(final int position, final View view) {
        view.setEnabled(true);
        Userinfo userinfo = users.get(position - 1);
        // The first tap on an unfollowed user, tracked by the has_attention preference, only sets
        // the flag and shows a guide dialog. The dialog's button replays the click on the same
        // view, and since the flag is now set, that second pass sends the follow request.
        if (!PrefUtils.getBoolean("has_attention", false) && userinfo.getIsFollow() == 0) {
            PrefUtils.putBoolean("has_attention", true);
            String tip = context.getString(R.string.follow_tip);
            GuideDialog dialog = new GuideDialog(context, tip);
            dialog.show();
            dialog.setListener(new GuideDialog.onButtonClickListener() {
                @Override
                public void onButtonClick() {
                    view.performClick();
                }
            });
        } else {
            if (userProcessor == null) {
                userProcessor = new UserProcessor(context);
            }
            // The handler keeps the position and the view so the reply updates the right user.
            userProcessor.followUser(new GuanZhuAboutHandler(position, view), AccountHandler.getInstance()
                    .getAccessToken(), userinfo.getAiaiNum());
        }
    }

    @Override
    public void populateViewHolder(final RecyclerView.ViewHolder viewholder, final int position) {
        if (viewholder instanceof HeaderViewHolder) {
            HeaderViewHolder holder = (HeaderViewHolder) viewholder;
            holder.nameText.setText(NicknameRemarkManager.getInstance().getRemarkName(loginUser.getAiaiNum(),
                    loginUser.getNickName()));
            holder.avatarView.setImageURI(Uri.parse(loginUser.getAvartarUrl()));
            // An empty mood falls back to the my_mood_my_place string before being formatted into
            // mood_tip.
            String mood = StringUtils.isNotEmpty(loginUser.getMood()) ? loginUser.getMood() : context.getString(R.string.my_mood_my_place);
            holder.moodText.setText(String.format(holder.moodText.getContext().getString(R.string.mood_tip), mood));
            holder.vipView.setImageResource(loginUser.getSignResource());
            holder.nameText.setTextColor(Tools.getTextColor(holder.nameText.getContext(), loginUser.getUser_type(),
                    loginUser.isVipOrAngel()));
            holder.commentView.setDataFromAccountInfo(loginUser);

            holder.editView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // Opening the mood editor needs complete account info; otherwise
                    // checkInfoComplete runs with the clicked view's context.
                    if (!AccountHandler.getInstance().isInfoComplete()) {
                        AccountHandler.getInstance().checkInfoComplete(v.getContext());
                    } else {
                        Intent intent = new Intent(context, MoodUpdateActivity.class);
                        context.startActivity(intent);
                    }
                }
            });
        } else {
            // User rows read index position - 1 because position 0 is the header.
            final Userinfo user = users.get(position - 1);
            final ViewHolder viewHolder = (ViewHolder) viewholder;
            viewHolder.nameText.setText(NicknameRemarkManager.getInstance().getRemarkName(user.getAiaiNum(),
                    user.getNickName()));
            viewHolder.avatarView.setImageURI(Uri.parse(user.getAvartarUrl()));
            viewHolder.activeTimeText.setText(user.getActiveTime());
            viewHolder.followLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the list at click time, so once a reply has marked the user as
                    // followed, later taps do nothing; the scale pulse plays only when a follow is
                    // attempted.
                    if (users.get(position - 1).getIsFollow() == 0) {
                        doAttentionOperation(position, view);
                        view.startAnimation(getScaleAnimation());
                    }
                }
            });
            // A follow state of 1 shows the followed icon; any other value shows the unfollowed
            // one.
            viewHolder.attentionImage.setImageResource(user.getIsFollow() == 1 ? R.drawable.mood_follow : R.drawable.mood_unfollow);
            viewHolder.moodText.setText(user.getMood());
            viewHolder.vipView.setImageResource(user.getSignResource());
            viewHolder.nameText.setTextColor(Tools.getTextColor(viewHolder.nameText.getContext(),
                    user.getUser_type(), user.isVipOrAngel()));
            viewHolder.commentView.setDataFromUserInfo(user);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(viewHolder.avatarView.getContext(), UserInfoActivity.class);
                    // The whole Userinfo object travels as an intent extra under
                    // UserInfoActivity.extraUserInfo.
                    intent.putExtra(UserInfoActivity.extraUserInfo, user);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    viewHolder.avatarView.getContext().startActivity(intent);

                }
            });
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView moodText;
        TextView nameText;
        XAADraweeView avatarView;
        ImageView vipView;
        CommonUserInfoView commentView;
        TextView activeTimeText;
        View followLayout;
        ImageView attentionImage;

        public ViewHolder(View itemView) {
            super(itemView);
            moodText = (TextView) itemView.findViewById(R.id.mood);
            nameText = (TextView) itemView.findViewById(R.id.name);
            avatarView = (XAADraweeView) itemView.findViewById(R.id.avatar);
            vipView = (ImageView) itemView.findViewById(R.id.vip);
            commentView = (CommonUserInfoView) itemView.findViewById(R.id.comment_view);
            avatarView.setHierarchy(FrescoUtils.createDefaultHierarchy(itemView.getContext()));
            avatarView.getHierarchy().setPlaceholderImage(R.drawable.fs_header_default_img);
            activeTimeText = (TextView) itemView.findViewById(R.id.active_time_tv);
            followLayout = itemView.findViewById(R.id.follow_layout);
            attentionImage = (ImageView) itemView.findViewById(R.id.attention_image);
        }
    }

    /**
     * Response handler for one follow request, bound to the adapter position and the tapped view.
     */
    class GuanZhuAboutHandler extends JsonHttpResponseHandler {

        int position;
        View view;

        public GuanZhuAboutHandler(int position, View view) {
            this.position = position;
            this.view = view;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            try {
                // Success needs a ret field equal to 0. A missing ret or any other value takes the
                // else branch, which shows errormsg when present and resets the follow state to 0.
                if (response.has("ret") && response.getInt("ret") == 0) {
                    users.get(position - 1).setIsFollow(1);
                    adapter.notifyItemChanged(position + 1);
                    // When UserLoader holds a cached copy of this user, that copy is marked as
                    // followed too. A CancelFollowEvent with false is then posted on the default
                    // EventBus for its subscribers.
                    if (UserLoader.getInstance().getUser(users.get(position - 1).getAiaiNum()) != null)
                        UserLoader.getInstance().getUser(users.get(position - 1).getAiaiNum()).setIsFollow(1);
                    EventBus.getDefault().post(new CancelFollowEvent(users.get(position - 1).getAiaiNum(), false));
                    // The success toast shows once per logged-in account, keyed by the account
                    // number followed by attention_tip.
                    if (!PrefUtils.getBoolean(AccountHandler.getInstance().getLoginUser().getAiaiNum() + "attention_tip", false)) {
                        ToastUtil.showToast(context, context.getString(R.string.attention_success_tip));
                        PrefUtils.putBoolean(AccountHandler.getInstance().getLoginUser().getAiaiNum() + "attention_tip", true);
                    }
                } else {
                    if (response.has("errormsg")) {
                        ToastUtil.showToast(context, response.getString("errormsg"));
                    }
                    users.get(position - 1).setIsFollow(0);
                }
            } catch (Exception e) {
                ToastUtil.showToastById(context, R.string.net_error_fail_comment_tip);
                users.get(position - 1).setIsFollow(0);
            }
        }

        @Override
        public void onFailure(int errorCode, Header[] headers, String response, Throwable e) {
            // On an HTTP failure the message comes from ErrorProcessor, the follow state goes back
            // to 0 and the tapped view is enabled again.
            String msg = ErrorProcessor.getErrorMessage(context, errorCode, e, null);
            ToastUtil.showToast(context, msg);
            users.get(position - 1).setIsFollow(0);
            view.setEnabled(true);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? HEADER_FOOTER : item_layout;
    }

    private ScaleAnimation getScaleAnimation() {
        // Grows the view from 1.0 to 1.5 times on both axes around its center over 200 ms;
        // fill-after is not set, so the view returns to normal size when the animation ends.
        ScaleAnimation animation = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(200);
        return animation;
    }
}
