/*
 * Shows the signed-in user's reminder tips in a pull-to-refresh list that loads 20 at a time as
 * the user scrolls, and lets the user delete one tip or clear them all. onCreate builds the list,
 * adapter and handlers and sends the first page request; TipsHandler merges each server page into
 * the shared tips list and moves nextOffset forward, while the loading flag stops a second page
 * request from starting until the current one finishes. TipAdapter binds each tip to one of two
 * row layouts, and its item listener opens the related feed, video or user profile. ClearHandler
 * applies a server-confirmed delete or clear to the same tips list and dismisses the progress
 * dialog.
 */
package com.lanririo.guimi.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.processor.IFeedsProcessor;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.FeedsProcessor;
import com.lanririo.guimi.ui.sm.smUIUtil.SmCertificationUtil;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.ui.widget.OkCancelDialog;
import com.lanririo.guimi.ui.widget.PullToRefreshListView;
import com.lanririo.guimi.ui.widget.TitleBar;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.ui.widget.XAAProgressDialog;
import com.lanririo.guimi.ui.widget.adapter.EndLessAdapter;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.Utils;
import com.lanririo.guimi.vo.Feed;
import com.lanririo.guimi.vo.NicknameRemarkManager;
import com.lanririo.guimi.vo.Tip;
import com.lanririo.guimi.vo.Userinfo;
import com.lanririo.guimi.vo.gson.VideoDetail;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TipListActivity extends BaseActivity implements PullToRefreshListView.OnRefreshListener {

    /**
     * Token read once in onCreate from AccountHandler and sent with every tip list, delete and
     * clear request.
     */
    private String accessToken;
    private TipAdapter adapter;
    private IFeedsProcessor feedsProcessor;
    private PullToRefreshListView listView;
    private LoadingLayout loadingLayout;
    /**
     * True from the moment a page request is sent until TipsHandler.onFinish runs; loadNextPage
     * and the retry click send nothing while it is set.
     */
    private boolean loading;
    /**
     * Offset of the next page to request. It starts at 0, is reset to 0 by refresh and retry, and
     * after each page that does not end the list it becomes the number of tips held. For example,
     * after two full pages of 20 it is 40.
     */
    private int nextOffset;
    private XAAProgressDialog progressDialog;
    private TipsHandler tipsHandler;
    /**
     * One list shared by the activity, the adapter and both handlers, so adding or removing a tip
     * here changes what the adapter shows once notifyDataSetChanged is called.
     */
    private List<Tip> tips;
    /**
     * Set by the TipAdapter constructor rather than here, and read by every row's click and
     * long-click listeners.
     */
    TipsListener tipsListener;
    private TitleBar titleBar;

    /**
     * Sets up the title bar: the left button closes the activity, and the right button asks for
     * confirmation before clearing all tips.
     */
    private void initActionBar() {
        this.titleBar = (TitleBar) findViewById(R.id.title_bar);
        this.titleBar.display(2);
        this.titleBar.getTitleText().setText(getString(R.string.all_remind));
        this.titleBar.getRightButton().setVisibility(View.VISIBLE);
        this.titleBar.getRightText().setVisibility(View.VISIBLE);
        this.titleBar.getRightText().setText(getString(R.string.wipe_data));

        this.titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        this.titleBar.getRightButton().setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // On confirmation, a no-argument ClearHandler is used, so a successful reply
                // empties the whole list rather than removing a single tip.
                DialogInterface.OnClickListener clearListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        feedsProcessor.clearTips(new TipListActivity.ClearHandler(),
                                accessToken);
                        progressDialog.show();
                        dialogInterface.dismiss();
                    }
                };
                OkCancelDialog dialog = new OkCancelDialog.Builder()
                        .positive(getString(R.string.clear_tips))
                        .positiveListener(clearListener)
                        .negative(getString(R.string.cancel))
                        .negativeListener(new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).build(TipListActivity.this);
                {
                    // The confirm dialog is placed at the bottom of the window with its own
                    // animation style, the same way as the single-tip delete dialog.
                    Window window = dialog.getWindow();
                    window.setGravity(Gravity.BOTTOM);
                    window.setWindowAnimations(R.style.DialogAnimationStyle);
                    dialog.show();
                }
            }
        });
    }

    /**
     * Sends a request for 20 tips from nextOffset, unless a request is already running. The flag
     * is set right after sending so that repeated last-item and refresh callbacks in the meantime
     * do nothing.
     */
    private void loadNextPage() {
        if ((this.feedsProcessor != null) && (!this.loading)) {
            this.feedsProcessor.getTipList(this.tipsHandler, this.accessToken, 20,
                    this.nextOffset);
            this.loading = true;
        }
    }

    /**
     * View lookups for the second row layout, used for tips that do not come from another user's
     * comment, like or gift.
     */
    class AdminHolder {
        XAADraweeView avatarView;
        XAADraweeView picView;
        TextView picContentView;
        TextView tipView;
        TextView timestampView;

        /**
         * Kept so that bindAdaminHolder can enable or disable the whole row depending on the tip
         * type.
         */
        View itemView;

        RelativeLayout videoFlagView;

        public AdminHolder(View v) {
            this.itemView = v;
            this.avatarView = ((XAADraweeView) v.findViewById(R.id.avatar));
            this.picView = ((XAADraweeView) v.findViewById(R.id.pic));
            this.tipView = ((TextView) v.findViewById(R.id.tip));
            this.timestampView = ((TextView) v.findViewById(R.id.timestamp));
            this.picContentView = ((TextView) v.findViewById(R.id.pic_content));
            this.videoFlagView = ((RelativeLayout) v
                    .findViewById(R.id.video_flag_video));
        }
    }

    /**
     * Handles the reply to both a delete-one and a clear-all request. The tip passed in chooses
     * which of the two it applies locally.
     */
    class ClearHandler extends JsonHttpResponseHandler {
        private Tip tip;

        public ClearHandler() {
        }

        /**
         * With a tip, a successful reply removes only that tip from the list. Without one, it
         * clears the whole list.
         */
        public ClearHandler(Tip tip) {
            this.tip = tip;
        }

        public void onFailure(int statusCode, Header[] headers, Throwable e,
                JSONObject error) {
            super.onFailure(statusCode, headers, e, error);
        }

        /**
         * The server reports success through a "ret" field equal to 0. A reply without the field,
         * or with any other value, goes to onFailure and leaves the list unchanged.
         */
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            boolean hasRet = response.has("ret");
            if ((!hasRet) || (response.optInt("ret") != 0)) {
                onFailure(statusCode, headers, null, response);
                return;
            }

            if (this.tip != null) {
                TipListActivity.this.tips.remove(this.tip);
            } else {
                TipListActivity.this.tips.clear();
            }
            if (TipListActivity.this.adapter != null) {
                TipListActivity.this.adapter.notifyDataSetChanged();
            }
            // After the change, an empty list shows the no-tips message with a star icon in the
            // loading layout, and otherwise the loading layout is hidden.
            if (TipListActivity.this.adapter.getConentCount() == 0) {
                TipListActivity.this.loadingLayout.onShow(getResources().getString(
                        R.string.no_tips), R.drawable.ic_star);
            } else {
                TipListActivity.this.loadingLayout.onHide();
            }
        }

        /**
         * Closes the progress dialog that the confirm click opened. This runs whether the request
         * succeeded or failed.
         */
        public void onFinish() {
            super.onFinish();
            if ((TipListActivity.this.progressDialog != null)
                    && (TipListActivity.this.progressDialog.isShowing())) {
                TipListActivity.this.progressDialog.dismiss();
            }
        }
    }

    /**
     * View lookups for the first row layout, used for tips coming from another user. That layout
     * has a name, a vip badge and a reply content field.
     */
    class Holder {
        XAADraweeView avatarView;
        TextView contentView;
        TextView nameView;
        TextView picContentView;
        XAADraweeView picView;
        TextView timestampView;
        XAADraweeView vipView;
        RelativeLayout videoFlagView;

        public Holder(View itemView) {
            this.avatarView = ((XAADraweeView) itemView.findViewById(R.id.avatar));
            // The default avatar placeholder is set once here. bindNormalHolder later swaps it for
            // the anonymous image, or puts it back, on each bind.
            this.avatarView.getHierarchy().setPlaceholderImage(R.drawable.fs_header_default_img);

            this.picView = ((XAADraweeView) itemView.findViewById(R.id.pic));
            this.nameView = ((TextView) itemView.findViewById(R.id.name));
            this.timestampView = ((TextView) itemView.findViewById(R.id.timestamp));
            this.contentView = ((TextView) itemView.findViewById(R.id.content));
            this.picContentView = ((TextView) itemView.findViewById(R.id.pic_content));
            // The vip badge gets a hierarchy with 3dp rounded corners. Its image comes from a
            // controller that bindNormalHolder builds.
            this.vipView = ((XAADraweeView) itemView.findViewById(R.id.isVip));
            this.vipView.setHierarchy(FrescoUtils.createHierarchyWithRadiusDp(
                    TipListActivity.this, 3));
            this.videoFlagView = ((RelativeLayout) itemView
                    .findViewById(R.id.video_flag_video));
        }
    }

    /**
     * Click callbacks that rows send by list position. The activity uses them to open the tip's
     * target or to offer deletion.
     */
    public static abstract interface TipsListener {
        public abstract void onItemClick(int position);

        public abstract void onItemLongClick(int position);
    }

    /**
     * Adapter over the shared tips list. It binds content rows in two layouts and uses the
     * EndLessAdapter footer row for the loading and no-more state.
     */
    class TipAdapter extends EndLessAdapter {
        List<Tip> tips;

        public TipAdapter(List<Tip> tips, TipsListener tipsListener) {
            this.tips = tips;
            TipListActivity.this.tipsListener = tipsListener;
        }

        /**
         * The content count is the tip count alone. The footer row is handled by EndLessAdapter.
         */
        public int getConentCount() {
            return this.tips.size();
        }

        /**
         * Two content view types, matching the values 1 and 2 returned by getContentItemViewType.
         */
        public int getContentViewTypeCount() {
            return 2;
        }

        /**
         * Comment, reply-to-comment, like and video gift tips use type 1, the user layout. Every
         * other tip type, such as top, recommend, hot or deleted notices, uses type 2, the admin
         * layout.
         */
        protected int getContentItemViewType(int position) {
            Tip tip = this.tips.get(position);
            int viewType = 2;
            switch (tip.type) {
                case Tip.TYPE_COMMENT:
                case Tip.TYPE_COMMENT_TO_COMMENT:
                case Tip.TYPE_LIKE:
                case Tip.TYPE_VIDEO_PRESENT_GIFT:
                    viewType = 1;
                    break;
            }
            return viewType;
        }

        /**
         * Builds or reuses a row for the given position. Casting the tag to Holder or AdminHolder
         * relies on convertView having been inflated for the same view type as this position.
         */
        protected View getConentView(final int position, View convertView,
                ViewGroup parent) {
            View itemView = convertView;
            final Tip tip = (Tip) getItem(position);
            switch (getContentItemViewType(position)) {
                // Type 1 arrives here through default, because the switch only names case 2.
                default: {
                    final Holder holder;
                    // A new row is inflated and its holder is stored as the view tag, so later
                    // binds skip the findViewById lookups.
                    if (itemView == null) {
                        itemView = LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.list_item_tip, null);
                        holder = new Holder(itemView);
                        itemView.setTag(holder);
                    } else
                        holder = (Holder) itemView.getTag();

                    bindNormalHolder(position, holder, tip);
                    break;
                }
                case 2: {
                    AdminHolder adminHolder;
                    if (itemView == null) {
                        itemView = LayoutInflater.from(parent.getContext()).inflate(
                                R.layout.list_item_tip_admin, null);
                        adminHolder = new AdminHolder(itemView);
                        itemView.setTag(adminHolder);
                    } else
                        adminHolder = (AdminHolder) itemView.getTag();
                    bindAdaminHolder(position, adminHolder, tip);
                    break;
                }
            }
            // Listeners are set again on every bind, for both kinds of row, because they capture
            // this position, and recycled rows would otherwise report the old position.
            itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (TipListActivity.this.tipsListener != null)
                        TipListActivity.this.tipsListener
                                .onItemClick(position);
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View view) {
                    boolean handled = false;
                    if (TipListActivity.this.tipsListener != null) {
                        TipListActivity.this.tipsListener
                                .onItemLongClick(position);
                        handled = true;
                    }
                    return handled;
                }
            });
            return itemView;
        }

        /**
         * Fills an admin row. Each media branch sets the visibility of the picture, the video flag
         * and the text preview, so a reused row does not keep the layout of the tip it showed
         * before.
         */
        private void bindAdaminHolder(int position, AdminHolder adminHolder, Tip tip) {
            adminHolder.tipView.setText(tip.desc);
            adminHolder.timestampView.setText(tip.createTime);
            adminHolder.tipView.setText(tip.desc);

            // Picture tips show a thumbnail URL built from pic1, video tips show videoThumbUrl
            // with the video flag overlaid, and any other tip shows its content as half-width
            // text.
            if (tip.isPic()) { // 图片

                adminHolder.videoFlagView.setVisibility(View.GONE);
                adminHolder.picContentView.setVisibility(View.GONE);
                adminHolder.picView.setVisibility(View.VISIBLE);
                adminHolder.picView.setImageURI(Uri.parse(Tools.toThumbUrl(tip.pic1)));
            } else if (tip.isVideo) { // 视频
                adminHolder.videoFlagView.setVisibility(View.VISIBLE);
                adminHolder.picContentView.setVisibility(View.GONE);
                adminHolder.picView.setVisibility(View.VISIBLE);
                adminHolder.picView.setImageURI(Uri.parse(tip.videoThumbUrl));
            } else { // 文字
                adminHolder.videoFlagView.setVisibility(View.GONE);
                adminHolder.picContentView.setVisibility(View.VISIBLE);
                adminHolder.picView.setVisibility(View.GONE);
                adminHolder.picContentView.setText(Utils.toHalfWidth(tip.content));
            }

            adminHolder.avatarView.setImageURI("");

            // The tip type picks the icon shown as the avatar placeholder. A deleted-feed notice
            // also disables the row, while a deleted-comment notice stays enabled.
            switch (tip.type) {
                case Tip.TYPE_TOP:
                    adminHolder.avatarView.getHierarchy().setPlaceholderImage(R.drawable.ic_tip_upest);
                    adminHolder.itemView.setEnabled(true);
                    break;
                case Tip.TYPE_RECOMAND:
                    adminHolder.avatarView.getHierarchy().setPlaceholderImage(
                            R.drawable.ic_tip_recommend);
                    adminHolder.itemView.setEnabled(true);
                    break;
                case Tip.TYPE_HOT:
                    adminHolder.avatarView.getHierarchy().setPlaceholderImage(R.drawable.ic_tip_hot);
                    adminHolder.itemView.setEnabled(true);
                    break;
                case Tip.TYPE_FEED_DELETED:
                    adminHolder.avatarView.getHierarchy().setPlaceholderImage(R.drawable.ic_tip_delete);
                    adminHolder.itemView.setEnabled(false);
                    break;
                case Tip.TYPE_COMMENT_DELETED:
                    adminHolder.avatarView.getHierarchy().setPlaceholderImage(R.drawable.ic_tip_delete);
                    adminHolder.itemView.setEnabled(true);
                    break;
                case Tip.TYPE_VIDEO_CHECK_STATUS:
                    adminHolder.avatarView.getHierarchy().setPlaceholderImage(
                            R.drawable.ic_video_check_status);
                    adminHolder.itemView.setEnabled(true);
                    break;
            }
        }

        /**
         * Fills a user row: name, avatar, timestamp, the type-specific content line, media preview
         * and vip badge. Clicking the name or the avatar opens UserInfoActivity for the tip's
         * sender.
         */
        private void bindNormalHolder(int position, Holder holder, final Tip tip) {
            holder.vipView.setVisibility(View.GONE);
            // The displayed name is the locally saved remark name for the sender's number if
            // NicknameRemarkManager has one, otherwise the tip's nickname.
            holder.nameView.setText(NicknameRemarkManager.getInstance().getRemarkName(
                    tip.fromAiaiNum, tip.nickName));
            holder.nameView.setTextColor(Tools.getTextColor(holder.nameView.getContext(),
                    tip.userType, Userinfo.isVipOrAngel(tip.isVip)));
            // Anonymous tips show the anonymous placeholder. Other tips load the sender's
            // thumbnail from picId and restore the default placeholder.
            if (tip.isAnonymous()) {
                holder.avatarView.getHierarchy().setPlaceholderImage(R.drawable.ic_header_anonymous);
                holder.avatarView.setImageURI("");
            } else {
                holder.avatarView.setImageURI(Uri.parse(Userinfo
                        .generatethumbnailUrl(tip.picId)));
                holder.avatarView.getHierarchy().setPlaceholderImage(R.drawable.fs_header_default_img);
            }

            holder.nameView.setOnClickListener(null);
            holder.nameView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Only the sender's number is set on the Userinfo passed along. The profile
                    // screen works from that number.
                    Intent intent = new Intent(TipListActivity.this,
                            UserInfoActivity.class);
                    Userinfo userinfo = new Userinfo();
                    userinfo.setAiaiNum(tip.fromAiaiNum);
                    intent.putExtra(UserInfoActivity.extraUserInfo, userinfo);
                    TipListActivity.this.startActivity(intent);
                }
            });
            holder.avatarView.setOnClickListener(null);
            holder.avatarView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Intent intent = new Intent(TipListActivity.this,
                            UserInfoActivity.class);
                    Userinfo userinfo = new Userinfo();
                    userinfo.setAiaiNum(tip.fromAiaiNum);
                    intent.putExtra(UserInfoActivity.extraUserInfo, userinfo);
                    TipListActivity.this.startActivity(intent);
                }
            });
            holder.timestampView.setText(tip.createTime);

            // Comment tips show the reply text, or a gray rounded "deleted" label at 13sp when the
            // tip is marked deleted. Size, color and background are set in both branches because
            // the row may be reused.
            switch (tip.type) {
                case Tip.TYPE_COMMENT:
                case Tip.TYPE_COMMENT_TO_COMMENT:
                    holder.contentView.setText(tip.replyContent);
                    if (tip.isDeleted()) {
                        holder.contentView
                                .setBackgroundResource(R.drawable.shape_roud_gray);
                        holder.contentView
                                .setText(TipListActivity.this
                                        .getString(R.string.has_delete));
                        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0F);
                        holder.contentView.setTextColor(holder.contentView.getResources()
                                .getColor(R.color.gray_2));
                        break;
                    }
                    holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
                    holder.contentView.setTextColor(holder.contentView.getResources()
                            .getColor(R.color.text_gray_dark));
                    holder.contentView.setBackgroundResource(R.color.transparent);
                    break;
                case Tip.TYPE_LIKE:
                    holder.contentView.setBackgroundResource(R.color.transparent);
                    // Two spaces give the span something to cover. The like icon is drawn over the
                    // whole string, so the row shows only the icon.
                    SpannableString str = new SpannableString("  ");
                    ImageSpan span = new ImageSpan(holder.contentView.getContext(),
                            R.drawable.ic_feeds_zan_selected);
                    str.setSpan(span, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.contentView.setText(str);
                    break;
                // Gift tips show their description in the gift color on a clear background.
                case Tip.TYPE_VIDEO_PRESENT_GIFT:
                    holder.contentView.setBackgroundResource(R.color.transparent);
                    holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
                    holder.contentView.setTextColor(holder.contentView.getResources()
                            .getColor(R.color.color_video_present_gift));
                    holder.contentView.setText(tip.desc);
                    break;
            }
            if (tip.isPic()) { // 图片
                holder.videoFlagView.setVisibility(View.GONE);
                holder.picContentView.setVisibility(View.GONE);
                holder.picView.setVisibility(View.VISIBLE);
                holder.picView.setImageURI(Uri.parse(Tools.toThumbUrl(tip.pic1)));
            } else if (tip.isVideo) { // 视频
                holder.videoFlagView.setVisibility(View.VISIBLE);
                holder.picContentView.setVisibility(View.GONE);
                holder.picView.setVisibility(View.VISIBLE);
                holder.picView.setImageURI(Uri.parse(tip.videoThumbUrl));
            } else { // 文字
                holder.videoFlagView.setVisibility(View.GONE);
                holder.picContentView.setVisibility(View.VISIBLE);
                holder.picView.setVisibility(View.GONE);
                holder.picContentView.setText(Utils.toHalfWidth(tip.content));
            }
            // For a named sender the badge image is loaded from the local resource given by isVip.
            // Passing the old controller lets Fresco reuse it when the row is rebound.
            if (!tip.isAnonymous()) {
                ImageRequest request = ImageRequestBuilder
                        .newBuilderWithResourceId(
                                Userinfo.getSignResource(tip.isVip)).build();
                PipelineDraweeControllerBuilder builder = (Fresco
                        .newDraweeControllerBuilder().setImageRequest(request).setOldController(holder.vipView.getController()));
                AbstractDraweeController controller = builder.build();
                holder.vipView.setController(controller);
            }
            // Any exception while applying the certification mark to the avatar is ignored, so the
            // rest of the row is still bound.
            try {
                SmCertificationUtil.setSmVip(holder.avatarView,
                        tip.vipType);

            } catch (Exception e) {

            }
        }

        /**
         * Footer row. Once the list has reached its end it shows the no-more text and hides the
         * progress indicator (8 is View.GONE). In every other state it shows the loading text with
         * the indicator visible (0 is View.VISIBLE).
         */
        protected View getEndlessView(int position, View itemView,
                ViewGroup parent) {
            View view = itemView;
            if (view == null)
                view = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.list_item_endless, parent, false);

            TextView stateView = (TextView) view.findViewById(R.id.state);
            String stateText = getLoadingState() == EndLessAdapter.LoadingState.NO_MORE_DATA ? TipListActivity.this
                    .getString(R.string.no_more)
                    : stateView.getResources().getString(
                            R.string.data_first_page_loading);

            stateView.setText(stateText);
            view.findViewById(R.id.progress).setVisibility(
                    getLoadingState() == EndLessAdapter.LoadingState.NO_MORE_DATA ? 8
                            : 0);
            return view;
        }

        /**
         * Returns null instead of throwing when the position is past the end of the list, for
         * example when the footer position is asked for.
         */
        public Object getItem(int location) {
            return (this.tips != null) && (this.tips.size() > location) ? this.tips
                    .get(location) : null;
        }

        /**
         * Every row reports id 0.
         */
        public long getItemId(int position) {
            return 0L;
        }
    }

    /**
     * Handles each page of the tip list. It merges new tips into the shared list, moves the paging
     * offset and switches between the list, the empty view and the error view.
     */
    class TipsHandler extends JsonHttpResponseHandler {

        /**
         * With nothing to show, the error fills the loading layout with a warning icon and the
         * third argument set to true. With tips already shown, those tips stay visible and the
         * error appears as a short toast.
         */
        public void onFailure(int statusCode, Header[] headers,
                Throwable throwable, JSONObject response) {
            super.onFailure(statusCode, headers, throwable, response);
            String str = ErrorProcessor.getErrorMessage(TipListActivity.this, statusCode,
                    null, response);
            if (TipListActivity.this.adapter.isEmpty()) {
                TipListActivity.this.loadingLayout.onShow(str,
                        R.drawable.ic_warning_gray, true);
            } else {
                TipListActivity.this.loadingLayout.onHide();
                Toast.makeText(TipListActivity.this, str, Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Runs after success and failure alike. It frees the loading flag so the next page or
         * refresh can be requested, and ends the pull-to-refresh animation.
         */
        public void onFinish() {
            super.onFinish();
            TipListActivity.this.loading = false;
            TipListActivity.this.listView.onRefreshComplete();
        }

        /**
         * A reply without a "ret" field, or with a nonzero "ret", returns without changing the
         * list. onFinish still clears the loading flag.
         */
        public void onSuccess(int statusCode, Header[] headers,
                JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            if ((!response.has("ret"))
                    || (response.optInt("ret") != 0))
                return;
            JSONObject result = response.optJSONObject("result");
            int is_end = result.optInt("is_end");
            JSONArray data = result.optJSONArray("data");

            // An offset of 0 means a first load, refresh or retry, so the old tips are dropped
            // before this page is added and the page replaces them.
            if (TipListActivity.this.nextOffset == 0)
                TipListActivity.this.tips.clear();

            if ((data != null) && (data.length() > 0)) {
                try {
                    ArrayList<Tip> newTips = Tip.getListFromJson(data);
                    // Tips the list already contains, as judged by contains, are skipped, so a
                    // page that overlaps the previous one adds no duplicate rows.
                    if (newTips != null && newTips.size() > 0)
                        for (Tip tip : newTips)
                            if (!TipListActivity.this.tips.contains(tip))
                                TipListActivity.this.tips.add(tip);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // When is_end is not 1, the next offset is the number of tips now held. For example, a
            // first page of 20 sets it to 20, so the next request asks for 20 tips starting at 20.
            // When is_end is 1, the footer switches to no-more and nextOffset keeps its previous
            // value.
            if (1 != is_end) {
                TipListActivity.this.nextOffset = TipListActivity.this.tips
                        .size();
                TipListActivity.this.adapter.onLoading();
            } else {
                TipListActivity.this.adapter.onNomoreData();
            }
            // isEmpty is used rather than getConentCount, so the check goes through the adapter's
            // own count.
            if (TipListActivity.this.adapter.isEmpty()) {
                TipListActivity.this.loadingLayout.onShow(TipListActivity.this
                        .getResources().getString(R.string.no_tips),
                        R.drawable.ic_star);
            } else {
                TipListActivity.this.loadingLayout.onHide();
            }
            TipListActivity.this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the screen in order: views, retry handling, the processor, handler and token, the
     * adapter over the empty tips list, and then the first page request. The processor, handler
     * and token must exist before any request is sent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_list);
        this.listView = ((PullToRefreshListView) findViewById(R.id.list));
        this.loadingLayout = ((LoadingLayout) findViewById(R.id.loading_layout));
        // While loading or showing a message, the loading layout takes touch events itself, and a
        // click on it runs the retry below.
        this.loadingLayout.setInterceptTouchEvent(true);
        this.loadingLayout.onLoading();
        this.loadingLayout
                .setOnLoadingClickListener(new LoadingLayout.OnLoadingClickListener() {
                    // Retry restarts from offset 0, so TipsHandler replaces the list instead of
                    // adding to it. It is skipped while a request is running or before the
                    // processor exists.
                    public void onLoadingClick() {
                        if ((TipListActivity.this.feedsProcessor != null)
                                && (!TipListActivity.this.loading)) {
                            TipListActivity.this.nextOffset = 0;
                            TipListActivity.this.feedsProcessor.getTipList(
                                    TipListActivity.this.tipsHandler,
                                    TipListActivity.this.accessToken, 20,
                                    TipListActivity.this.nextOffset);

                            TipListActivity.this.loading = true;
                        }
                    }
                });
        this.feedsProcessor = new FeedsProcessor(this);
        this.tipsHandler = new TipsHandler();
        this.accessToken = AccountHandler.getInstance().getAccessToken();
        this.tips = new ArrayList<>();
        this.adapter = new TipAdapter(this.tips, new TipsListener() {
            public void onItemClick(int position) {
                // Deleted tips, and notices about a deleted feed, show a toast instead of opening
                // anything.
                Tip tip = TipListActivity.this.tips.get(position);
                if (tip != null)
                    if ((tip.isDeleted()) || (tip.type == Tip.TYPE_FEED_DELETED)) {
                        ToastUtil.showToast(TipListActivity.this,
                                TipListActivity.this.getString(R.string.feed_is_deleted));
                    } else {
                        // Video tips open the video detail screen with the feed id, video URL and
                        // size taken from the tip. Other tips open FeedDetailActivity with a Feed
                        // holding only the id.
                        if (tip.isVideo) {
                            VideoDetail detail = new VideoDetail();
                            detail.setFeed_id(tip.feedId);
                            detail.setVideo_url(tip.video_url);
                            detail.setVideo_width(tip.video_width);
                            detail.setVideo_height(tip.video_height);
                            TipListActivity.this
                                    .startActivity(VideoFeedDetailActivity.buildIntent(
                                            TipListActivity.this, detail));
                        } else {
                            Feed feed = new Feed();
                            feed.id = tip.feedId;
                            Intent intent = new Intent(TipListActivity.this,
                                    FeedDetailActivity.class);
                            intent.putExtra("feed", feed);
                            TipListActivity.this.startActivity(intent);
                        }
                    }
            }

            // A long press offers deletion of this one tip through a confirm dialog at the bottom
            // of the screen.
            public void onItemLongClick(int position) {
                final Tip tip = TipListActivity.this.tips.get(position);

                DialogInterface.OnClickListener deleteListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface,
                            int which) {
                        // The delete goes through deleteTip with this tip's id. The ClearHandler
                        // holds the tip so that only this row is removed on success.
                        TipListActivity.this.feedsProcessor.deleteTip(
                                new TipListActivity.ClearHandler(tip),
                                TipListActivity.this.accessToken,
                                tip.tipId);

                        TipListActivity.this.progressDialog.show();
                        dialogInterface.dismiss();
                    }
                };

                OkCancelDialog dialog = new OkCancelDialog.Builder()
                        .positive(getString(R.string.delete_this_tip))
                        .positiveListener(deleteListener)
                        .negativeListener(new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface,
                            int which) {
                        dialogInterface.dismiss();
                    }
                }).negative(getString(R.string.cancel)).build(TipListActivity.this);

                Window window = dialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.DialogAnimationStyle);
                dialog.show();

            }
        });
        this.listView.setAdapter(this.adapter);
        this.listView.setRefreshable(true);
        this.listView.setOnRefreshListener(this);
        // First page: 20 tips starting at nextOffset, which is still 0 at this point.
        this.feedsProcessor.getTipList(this.tipsHandler, this.accessToken, 20,
                this.nextOffset);

        // The progress dialog is shown only by the delete and clear confirmations, which need a
        // user tap, so creating it after the first request is enough.
        this.progressDialog = new XAAProgressDialog(this);

        this.listView
                .setOnLastItemVisibleListener(new PullToRefreshListView.OnLastItemVisibleListener() {
                    // Reaching the last row asks for the next page. loadNextPage ignores this
                    // while a request is running.
                    public void onLastItemVisible() {
                        TipListActivity.this.loadNextPage();
                    }
                });
        this.listView
                .setOnProxyScrollListener(new PullToRefreshListView.OnProxyScrollListener() {
                    public void onScroll(AbsListView view,
                            int firstVisibleItem, int visibleCount, int totalItemCount) {
                        // Show the endless footer only when the list can actually scroll
                        if (firstVisibleItem == 0) {
                            // Example: if three tips fill half the screen, the list cannot scroll
                            // down and all items are visible, so the footer is removed. Once more
                            // tips arrive and the list can scroll, the footer is turned back on.
                            // Each change is followed by notifyDataSetChanged so the footer row
                            // appears or disappears.
                            if (TipListActivity.this.listView.canScrollVertically(1)) {
                                if (!TipListActivity.this.adapter.isEndlessEnable()) {
                                    TipListActivity.this.adapter.enableEndless();
                                    TipListActivity.this.adapter
                                            .notifyDataSetChanged();
                                }
                            } else if ((TipListActivity.this.adapter.isEndlessEnable())
                                    && (visibleCount == totalItemCount)) {
                                TipListActivity.this.adapter.disableEndless();
                                TipListActivity.this.adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    public void onScrollStateChanged(
                            AbsListView view, int scrollState) {
                    }
                });

        initActionBar();

    }

    /**
     * Pull-to-refresh resets the offset to 0 only when no request is running. During a request
     * nothing new is sent, and the refresh indicator ends when that request's onFinish runs.
     */
    public void onRefresh() {
        if (!this.loading)
            this.nextOffset = 0;

        loadNextPage();
    }

}
