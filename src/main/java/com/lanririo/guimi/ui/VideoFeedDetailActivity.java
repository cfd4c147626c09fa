/*
 * Shows one video feed post with its paginated comment list, and lets the user comment, reply,
 * send the post's gift, follow the author, report and delete. onCreate first fills the header and
 * list from the VideoDetail passed in the intent. It then fetches the full detail, and that
 * success path refreshes the header and requests the first comment page. Later pages load as the
 * list is scrolled to its end, using lastCommentId as the cursor. Comments sent here are added to
 * the same comments list and also kept in sentComments, so later pages skip them. List-row actions
 * arrive as VideoFeedDetailEvent through EventBus, which is registered only between onResume and
 * onPause.
 */
package com.lanririo.guimi.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.VideoFeedDetailEvent;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.ui.widget.GlobalMsgView;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.ui.widget.ObservableScrollView.ObservableRecyclerVIew;
import com.lanririo.guimi.ui.widget.ReportDialog;
import com.lanririo.guimi.ui.widget.SendGiftDialog;
import com.lanririo.guimi.ui.widget.SimpleDialog;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.ui.widget.adapter.CommentIntermediary;
import com.lanririo.guimi.ui.widget.adapter.recycleViewEndlessAdapter.RecycleViewAdapterEndlessLoading;
import com.lanririo.guimi.util.DiskLruCache;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.PayUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.Utils;
import com.lanririo.guimi.vo.Comment;
import com.lanririo.guimi.vo.CommentDataManager;
import com.lanririo.guimi.vo.FeedDataManager;
import com.lanririo.guimi.vo.Gift;
import com.lanririo.guimi.vo.GiftDataManager;
import com.lanririo.guimi.vo.NicknameRemarkManager;
import com.lanririo.guimi.vo.UserDataManager;
import com.lanririo.guimi.vo.Userinfo;
import com.lanririo.guimi.vo.VideoDetailManager;
import com.lanririo.guimi.vo.gson.VideoDetail;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements TextWatcher for the comment box and View.OnClickListener for the header and input
 * buttons, so initEvent can register this activity itself as the listener.
 */
public class VideoFeedDetailActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    private VideoDetail videoDetail;
    private LinearLayout userInfoLayout;
    private XAADraweeView headerImage;
    private TextView nameText;
    private TextView levelText;
    private ImageView genderImage;
    private TextView valueText;
    private ImageView followImage;
    private ImageView closeImage;

    private RelativeLayout inputContainer;
    private ImageView giftImage;
    private Button commentButton;
    private EditText editText;
    private TextView editHint;
    /**
     * Comment being replied to, or null for a top-level comment; set from a reply event, sent as
     * replyCommentId and cleared after a send or failure, or on a list touch with an empty input.
     */
    private Comment replyTarget;
    /**
     * True while a comment page request is in flight; the scroll listener checks it so at most one
     * page request runs at a time.
     */
    private boolean loadingMore;

    ObservableRecyclerVIew recyclerView;
    LoadingLayout loadingLayout;
    LinearLayoutManager layoutManager;
    RecycleViewAdapterEndlessLoading adapter;

    private CommentIntermediary commentAdapter;
    GlobalMsgView globalMsgView;

    /**
     * Paging cursor: empty before the first page, then the id of the last comment of the most
     * recent non-empty page.
     */
    private String lastCommentId = "";
    private List<Comment> comments = new ArrayList<>();
    /**
     * Set when a page returns fewer than 20 comments; the scroll listener then stops asking for
     * more.
     */
    private boolean noMoreData = false;
    /**
     * Set to true only in setTopUserInfo when the computed aspect ratio is not positive, and never
     * reset, so it then stays true for this screen's lifetime.
     */
    private boolean useHalfGrayHeader = false;
    /**
     * When true, the input bar stays visible whatever the header style; computed from the video
     * size by isNeedShowCommentLayoutFirst.
     */
    private boolean commentLayoutFirst = false;
    /**
     * Running sum of vertical scroll deltas in pixels, used to switch the header between gray and
     * white styles.
     */
    private float scrollDistance = 0;
    /**
     * Comments posted from this screen; onLoadMoreItems leaves out page items that List.contains
     * finds here, so a just-sent comment is not listed twice.
     */
    private List<Comment> sentComments = new ArrayList<>();

    InputMethodManager inputMethodManager;
    boolean showGiftDialogOnStart = false;
    boolean isCommentOnStart = false;

    /**
     * Carries only the VideoDetail; the "show_send_gift_dialog" and "is_comment" flags read by
     * getDataFromIntent must be added by the caller, and default to false.
     */
    public static Intent buildIntent(Activity activity, VideoDetail videoDetail) {
        Intent intent = new Intent(activity, VideoFeedDetailActivity.class);
        intent.putExtra("video_detail", videoDetail);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        // Full screen with no status bar; isNeedShowCommentLayoutFirst still subtracts
        // Tools.statusBarHeight from the screen height.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_feed_detail);
        getDataFromIntent();
        initView();
        initEvent();
        // These lookups must stay before showVideoDetailFromSimpleData, which sets up recyclerView
        // and hides loadingLayout.
        recyclerView = (ObservableRecyclerVIew) findViewById(R.id.scroll);
        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        // Shows the intent data right away and builds the list adapter; getVideoDetail then
        // replaces it with the server copy.
        showVideoDetailFromSimpleData(true);
        getVideoDetail();

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Touching the list closes the keyboard; with an empty input it also drops any pending
        // reply target and its hint.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                if(TextUtils.isEmpty(editText.getText().toString())) {
                    editHint.setText("");
                    replyTarget = null;
                }
                // Returning false leaves the touch unconsumed, so the RecyclerView still scrolls
                // and handles clicks.
                return false;
            }
        });

        if(isCommentOnStart) {
            // Open the comment input with the keyboard shortly after start
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The 300 ms delay lets the layout settle before focus and keyboard are
                    // requested.
                    if(editText!=null) {
                        inputContainer.setVisibility(View.VISIBLE);
                        editText.requestFocus();
                        Utils.showKeyboard(editText);
                    }
                }
            }, 300);

        }
    }

    private void getDataFromIntent() {
        videoDetail = (VideoDetail) getIntent().getSerializableExtra("video_detail");
        showGiftDialogOnStart = getIntent().getBooleanExtra("show_send_gift_dialog", false);
        isCommentOnStart = getIntent().getBooleanExtra("is_comment", false);
        // finish() only schedules the close; onCreate still continues after this returns.
        if(videoDetail == null) {
            finish();
        }
    }

    private void initView() {
        userInfoLayout = (LinearLayout) findViewById(R.id.avfd_layout_user_info);
        headerImage = (XAADraweeView) userInfoLayout.findViewById(R.id.lvdui_image_header);
        headerImage.setHierarchy(FrescoUtils.createHierarchy(getResources(), R.drawable.default_avatar));
        nameText = (TextView) userInfoLayout.findViewById(R.id.lvdui_tv_name);
        levelText = (TextView) userInfoLayout.findViewById(R.id.lvdui_tv_level);
        genderImage = (ImageView) userInfoLayout.findViewById(R.id.lvdui_img_gender);
        valueText = (TextView) userInfoLayout.findViewById(R.id.lvdui_tv_value);
        followImage = (ImageView) userInfoLayout.findViewById(R.id.lvdui_img_follow);
        closeImage = (ImageView) userInfoLayout.findViewById(R.id.lvdui_img_close);

        inputContainer = (RelativeLayout) this.findViewById(R.id.input_container);
        giftImage = (ImageView) this.findViewById(R.id.avfd_img_gift);
        commentButton = (Button) this.findViewById(R.id.avfd_btn_comment);
        editText = (EditText) this.findViewById(R.id.edit_text);
        editHint = (TextView) this.findViewById(R.id.edit_hint);
        globalMsgView = (GlobalMsgView) this.findViewById(R.id.layout_global_msg);

    }

    private void initEvent() {
        headerImage.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        followImage.setOnClickListener(this);
        giftImage.setOnClickListener(this);
        editText.addTextChangedListener(this);
        commentButton.setOnClickListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Whitespace is trimmed, so "   " keeps the send button disabled and the hint shown, while
        // " a" enables it.
        if(!TextUtils.isEmpty(s.toString().trim())) {
            editHint.setVisibility(View.GONE);
            commentButton.setEnabled(true);
        } else {
            editHint.setVisibility(View.VISIBLE);
            commentButton.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void getVideoDetail(){

        // Asks the server for the full detail of this feed id; a null result or a failure leaves
        // the intent data on screen, and no comments are requested in that case.
        VideoDetailManager.getInstance().getVideoDetail(this, videoDetail.getFeed_id(), new VideoDetailManager.OnGetVideoDetailListener() {
            @Override
            public void onSuccess(VideoDetail feedDetail) {
                if(feedDetail!=null) {
                    VideoFeedDetailActivity.this.loadingLayout.onHide();
                    showVideoDetail(feedDetail);
                }
            }

            @Override
            public void onFail(String errorMessage) {
            }
        });

    }

    /**
     * Requests the next comment page after lastCommentId and appends it to comments; called once
     * from showVideoDetail and then from the scroll listener.
     */
    private void onLoadMoreItems() {
        loadingMore = true;
        CommentDataManager.getInstance().getCommentList(VideoFeedDetailActivity.this, videoDetail.getFeed_id(), lastCommentId, new CommentDataManager.OnGetCommentListListener() {
            @Override
            public void onSuccess(List<Comment> newComments, boolean isFinish) {
                loadingMore = false;
                // A page shorter than 20 is taken as the last one: with 15 results noMoreData
                // becomes true, and with exactly 20 another request is allowed.
                if(newComments.size()<20) {
                    noMoreData = true;
                    adapter.setNoMoreData(true);
                } else {
                    noMoreData = false;
                    adapter.setNoMoreData(false);
                }
                // An empty page leaves lastCommentId unchanged and only refreshes the adapter, for
                // example so it can show its no-more-data state.
                if(newComments.size()==0) {
                    adapter.notifyDataSetChanged();
                    return;
                }

                // The cursor advances before filtering, so a page made up only of already-sent
                // comments still moves paging forward.
                lastCommentId = newComments.get(newComments.size()-1).commentId;
                int prevSize = adapter.getItemCount();
                for (Comment comment : newComments) {
                    if(!sentComments.contains(comment)) {
                        comments.add(comment);
                    }
                }
                int currentSize = comments.size();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(String errorMessage) {
                loadingMore = false;
                ToastUtil.showToast(VideoFeedDetailActivity.this, errorMessage);
            }
        });
    }

    /**
     * With isFirstRequest true, sets up the layout manager, adapters, decoration and scroll
     * listener; otherwise only refreshes the list header with the current videoDetail. Both paths
     * refresh the top bar first and hide the loading layout at the end.
     */
    private void showVideoDetailFromSimpleData(boolean isFirstRequest) {
        setTopUserInfo(videoDetail);
        if(isFirstRequest) {
            layoutManager = new LinearLayoutManager(this);
            // The comments list is handed to the adapter; later code changes comments and then
            // calls notify methods on the outer adapter.
            commentAdapter = new CommentIntermediary(this, comments, videoDetail);

            // The endless-loading adapter wraps commentAdapter, and is the one attached to the
            // RecyclerView.
            adapter = new RecycleViewAdapterEndlessLoading(layoutManager, commentAdapter, this);
            adapter.setmRecycleView(recyclerView);
            adapter.noMoreData = false;
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            recyclerView.setHasFixedSize(true);
            recyclerView.addItemDecoration(new VerticalSpaceItemDecoration());
            recyclerView.setRefreshable(false);
            // Each scroll event checks whether to load more and updates the header style from the
            // total scroll distance.
            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                    int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
                    // Loads only with more than 10 items and the last item fully visible: with 21
                    // items and position 20 fully visible it loads, but a list of 8 never triggers
                    // loading here.
                    if (lastVisibleItem >= totalItemCount - 1 && !loadingMore && totalItemCount > 10) {
                        if(!noMoreData) {
                            onLoadMoreItems();
                        }
                    }

                    scrollDistance += dy;
                    if(useHalfGrayHeader) {
                        Log.i("scrollDistance", (scrollDistance>250f?250f:scrollDistance)/250f+"");
                        // The header stays gray within the first 50 dp of scroll and turns white
                        // beyond it; this runs only when the gray style was chosen in
                        // setTopUserInfo.
                        if(scrollDistance <= Tools.dpToPx(VideoFeedDetailActivity.this, 50f)) {
                            setTopUserInfoBg(true);
                        } else {
                            setTopUserInfoBg(false);
                        }
                    }
                }
            });

        } else {
            // Refreshes the list header after the full detail arrives; header updates here pass 4,
            // after a gift 1 and after comment count changes 3.
            commentAdapter.updateHeaderView(videoDetail, 4);
        }

        loadingLayout.onHide();
    }

    /**
     * Success path of getVideoDetail: stores the server copy, refreshes the header, requests the
     * first comment page and, if asked by the intent, opens the gift dialog.
     */
    private void showVideoDetail(VideoDetail videoDetail) {
        this.videoDetail = videoDetail;
        showVideoDetailFromSimpleData(false);
        onLoadMoreItems();
        if(showGiftDialogOnStart) {
            // Deferred 200 ms; the click goes through onClick, which opens the dialog only when
            // gift_info is present.
            giftImage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    giftImage.performClick();
                }
            }, 200);
        }
    }

    /**
     * Fills the top user bar and decides commentLayoutFirst and the initial header style; runs on
     * every header refresh.
     */
    private void setTopUserInfo(VideoDetail videoDetail) {
        commentLayoutFirst = isNeedShowCommentLayoutFirst(videoDetail);
        headerImage.setImageURI(Uri.parse(Tools.getSignedUrl(videoDetail.getPic_id())));
        nameText.setText(NicknameRemarkManager.getInstance().getRemarkName(videoDetail.getAiai_num(), videoDetail.getNick_name()));
        levelText.setText(videoDetail.getLevel());
        // Gender "1" shows the male icon with the recharge total on a wealth background; any other
        // value, null included, shows the female icon with the charm total.
        if("1".equals(videoDetail.getGender())) {
            genderImage.setImageResource(R.drawable.icon_male);
            valueText.setBackgroundResource(R.drawable.ic_video_wealth);
            valueText.setText(videoDetail.getRecharged_total()+"");
            valueText.setTextColor(getResources().getColor(R.color.color_wealth));
        } else {
            genderImage.setImageResource(R.drawable.icon_female);
            valueText.setBackgroundResource(R.drawable.ic_video_charm);
            valueText.setText(videoDetail.getCharm_total()+"");
            valueText.setTextColor(getResources().getColor(R.color.color_charm));
        }

        // A height of 0 or less gives ratio 0 and forces the gray header, avoiding a divide by
        // zero.
        float aspectRatio = videoDetail.getVideo_height() > 0 ? videoDetail.getVideo_width() / videoDetail.getVideo_height() : 0;
        if(aspectRatio<=0) {
            useHalfGrayHeader = true;
        }
        setTopUserInfoBg(useHalfGrayHeader);
    }

    /**
     * Switches the top bar between the gray style (white icons) and the white style (purple
     * icons). It also shows or hides the comment input, which is hidden only in the gray style and
     * only when commentLayoutFirst is false.
     */
    public void setTopUserInfoBg(boolean isGrayBg) {
        if(isGrayBg) {
            userInfoLayout.setBackgroundResource(R.drawable.ic_video_feed_detail_half_gray_head);
            // Any is_follow value other than 1 shows the unfollow icon.
            if(videoDetail.getIs_follow() != 1) {
                followImage.setImageResource(R.drawable.ic_in_video_unfollow_white);
            } else {
                followImage.setImageResource(R.drawable.ic_in_video_follow_white);
            }
            closeImage.setImageResource(R.drawable.ic_close_white);
        } else {
            userInfoLayout.setBackgroundResource(R.color.white);
            if(videoDetail.getIs_follow() != 1) {
                followImage.setImageResource(R.drawable.ic_in_video_unfollow_purple);
            } else {
                followImage.setImageResource(R.drawable.ic_in_video_follow);
            }
            closeImage.setImageResource(R.drawable.ic_close_purple);
        }
        //isGrayBg 是 false 的時候，代表已經滑到使用白底紫字的狀態
        if(commentLayoutFirst) {
            inputContainer.setVisibility(View.VISIBLE);
        } else {
            inputContainer.setVisibility(isGrayBg ? View.GONE : View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avfd_img_gift:
                // Users with incomplete profile info are sent to the completion check instead of
                // the gift dialog; comment and follow use the same gate.
                if (!AccountHandler.getInstance().isInfoComplete()){
                    AccountHandler.getInstance().checkInfoComplete(this);
                    return;
                }

                // The gift comes from the feed's own gift_info; with no gift_info the click does
                // nothing.
                if(videoDetail.getGift_info()!=null) {
                    final Gift gift = new Gift();
                    gift.giftId = Integer.parseInt(videoDetail.getGift_info().getGift_id());
                    gift.name = videoDetail.getGift_info().getGift_name();
                    gift.sourceUrl = videoDetail.getGift_info().getGift_pic();
                    gift.giftType = Integer.parseInt(videoDetail.getGift_info().getGift_type());
                    gift.price = Integer.parseInt(videoDetail.getGift_info().getGift_price());

                    final SendGiftDialog sendGiftDialog = new SendGiftDialog(this);
                    sendGiftDialog.setGift(gift);
                    sendGiftDialog.setOnSendGiftListener(new SendGiftDialog.OnSendGiftListener() {
                        @Override
                        public void onConfirmSend(Dialog dialog, Gift gift, int quantity, boolean enableVoice) {
                            sendGiftDialog.dismiss();
                            // Balance check before sending: price 10 with quantity 3 costs 30, so
                            // a balance of 25 opens the insufficient balance dialog and nothing is
                            // sent.
                            int totalPrice = gift.price * quantity;
                            int balance = AccountHandler.getInstance().getLoginUser().getAiaiCoins();
                            if(balance < totalPrice) {
                                PayUtils.showInsufficientBalanceDialog(VideoFeedDetailActivity.this);
                                return;
                            }
                            sendGift(gift.giftId, quantity, gift.price, enableVoice);
                        }
                    });
                    sendGiftDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            sendGiftDialog.dismiss();
                        }
                    });
                    sendGiftDialog.show();
                }
                break;

            case R.id.avfd_btn_comment:
                if (!AccountHandler.getInstance().isInfoComplete()){
                    AccountHandler.getInstance().checkInfoComplete(this);
                    return;
                }
                sendComment();
                break;
            case R.id.lvdui_image_header:
                // The profile screen is opened with a Userinfo that holds only the author's
                // number.
                Userinfo userinfo = new Userinfo();
                userinfo.setAiaiNum(videoDetail.getAiai_num());
                Intent intent = new Intent(this, UserInfoActivity.class);
                intent.putExtra(UserInfoActivity.extraUserInfo, userinfo);
                startActivity(intent);
                break;
            case R.id.lvdui_img_follow:
                if (!AccountHandler.getInstance().isInfoComplete()){
                    AccountHandler.getInstance().checkInfoComplete(this);
                    return;
                }
                // Already following only shows a toast; a blocked author gets a dialog instead of
                // a follow request.
                if(videoDetail.getIs_follow()==1) {
                    ToastUtil.showToast(this, getString(R.string.already_attention));
                    return;
                }
                if(videoDetail.getIs_block() == 1){
                    ComDialog comDialog = new ComDialog(this,"",
                            getString(R.string.dialog_you_must_remove_the_one_from_blacklist_before_follow),
                            1,false);
                    comDialog.show();
                }else {
                    followUser();
                }
                break;
            case R.id.lvdui_img_close:
                finish();
                break;
        }
    }

    /**
     * Sends the gift to the feed author for this feed id through GiftDataManager; on success with
     * a non-empty gift list, stores it and its total on videoDetail and refreshes the header.
     */
    private void sendGift(int giftId, int giftNum,int totalCoins, boolean notLive) {
        GiftDataManager.getInstance().sendGift(VideoFeedDetailActivity.this, giftId, giftNum, totalCoins, videoDetail.getAiai_num(), notLive, videoDetail.getFeed_id(), new GiftDataManager.OnSendGiftListener() {
            @Override
            public void onSendSuccess(List<VideoDetail.PresentGiftListBean> presentGiftList, int presentGiftTotal) {
                ToastUtil.showToast(VideoFeedDetailActivity.this, getString(R.string.send_gift_success));
                if(presentGiftList != null && presentGiftList.size()!=0) {
                    videoDetail.setPresent_gift_list(presentGiftList);
                    videoDetail.setPresent_gift_total(presentGiftTotal);
                    commentAdapter.updateHeaderView(videoDetail, 1);
                }
            }

            @Override
            public void onFail(String errorMessage) {
                ToastUtil.showToast(VideoFeedDetailActivity.this, errorMessage);
            }
        });

    }

    /**
     * Guards against a second send while one request is in flight; cleared when the request
     * finishes.
     */
    private boolean commentSending = false;
    /**
     * Posts the input text as a comment on this feed, or as a reply when replyTarget is set, then
     * appends the returned comment to the list.
     */
    private void sendComment() {
        String text = editText.getText().toString();
        if (StringUtils.isNotEmpty(text)) {
            if (commentSending)
                return;
            commentSending = true;
            // An empty reply id means a top-level comment.
            String replyCommentId = "";
            if(replyTarget !=null) {
                replyCommentId = replyTarget.commentId;
            }
            FeedDataManager.getInstance().commentFeed(videoDetail.getFeed_id(), text, replyCommentId, false, new FeedDataManager.OnCommentListener() {

                @Override
                public void onCommentSuccess(Comment comment, int commentCount) {
                    if (comment != null) {
                        ToastUtil.showToast(VideoFeedDetailActivity.this, getString(R.string.comment_success));
                        // Fills in what the server response may leave blank: the avatar from the
                        // logged-in user, and the reply recipient from replyTarget. The author
                        // fields are always overwritten with the logged-in user.
                        if (!StringUtils.isNotEmpty(comment.picId))
                            comment.picId = AccountHandler.getInstance().getLoginUser().getLoginUserPicId();
                        if (!StringUtils.isNotEmpty(comment.toAiaiNum) && replyTarget !=null)
                            comment.toAiaiNum = replyTarget.aiaiNum;
                        if (!StringUtils.isNotEmpty(comment.toNickName) && replyTarget !=null)
                            comment.toNickName = replyTarget.nickName;
                        comment.aiaiNum = AccountHandler.getInstance().getLoginUser().getAiaiNum();
                        comment.isVip = AccountHandler.getInstance().getLoginUser().getIsVip();
                        comment.nickName = AccountHandler.getInstance().getLoginUser().getNickName();
                        // Recorded in sentComments so a later page that contains the same comment
                        // does not add it again.
                        sentComments.add(comment);
                        comments.add(comment);
                        int prevSize = adapter.getItemCount();
                        adapter.notifyItemRangeInserted(prevSize, 1);
                        commentSending = false;
                        replyTarget = null;
                        editText.setText("");

                        // The server's new count replaces the header's comment total.
                        videoDetail.setComment_total(commentCount+"");
                        commentAdapter.updateHeaderView(videoDetail, 3);
                        hideKeyboard();
                    }
                }

                @Override
                public void onFail(String errorMessage) {
                    commentSending = false;
                    replyTarget = null;
                    ToastUtil.showToast(VideoFeedDetailActivity.this, errorMessage);
                }
            });
        }
    }


    /**
     * Sends a follow request behind the blocking request dialog; on success, marks videoDetail as
     * followed so a second tap only shows the toast.
     */
    private void followUser() {
        requestDialog.show();
        UserDataManager.getInstance().followUser(this, videoDetail.getAiai_num(), new UserDataManager.OnFollowUserListener() {
            @Override
            public void onFollowSuccess() {
                requestDialog.dismiss();
                videoDetail.setIs_follow(1);
                followImage.setImageResource(R.drawable.ic_in_video_follow);
                ToastUtil.showToast(VideoFeedDetailActivity.this, getString(R.string.follow_success));
            }

            @Override
            public void onFail(String message) {
                requestDialog.dismiss();
                ToastUtil.showToast(VideoFeedDetailActivity.this, message);
            }
        });
    }

    /**
     * Receives row actions from the comment list: 1 opens the gift flow, 3 starts a reply, 4
     * deletes the feed, 5 reports the feed or a comment, and 6 opens the long-press menu. It only
     * receives them while resumed.
     */
    @Subscribe
    public void onReceiveVideoFeedEvent(final VideoFeedDetailEvent event) {
        switch (event.feedPosition) {
            case 1:
                if (!AccountHandler.getInstance().isInfoComplete()){
                    AccountHandler.getInstance().checkInfoComplete(this);
                    return;
                }
                giftImage.performClick();
                break;
            case 3:
                if (!AccountHandler.getInstance().isInfoComplete()){
                    AccountHandler.getInstance().checkInfoComplete(this);
                    return;
                }
                // Replies are offered only on comments that are not the user's own.
                if (AccountHandler.getInstance().checkInfoComplete(this) && !event.comment.isOwn()) {
                    if(event.commentPosition>0) {
                        recyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Scrolls so the item at event.replyPosition sits at an offset
                                // from the list top equal to the list height minus
                                // event.commentPosition; delayed 300 ms to run after the keyboard
                                // starts opening.
                                layoutManager.scrollToPositionWithOffset(event.replyPosition, recyclerView.getHeight() - event.commentPosition);
                            }
                        }, 300);
                    }

                    replyTarget = event.comment;
                    editText.requestFocus();
                    Utils.showKeyboard(editText);
                    if(replyTarget !=null) {
                        editHint.setVisibility(View.VISIBLE);
                        editHint.setText(getString(R.string.reply_at) + replyTarget.nickName);
                    } else {
                        editHint.setText("");
                    }
                }
                break;
            case 4:
                FeedDataManager.getInstance().deleteFeed(videoDetail.getFeed_id(), new FeedDataManager.OnDeleteFeedListener() {
                    @Override
                    public void onDeleteFeedSuccess() {
                        ToastUtil.showToast(VideoFeedDetailActivity.this, getString(R.string.delete_success));
                        // Unregisters first so the event posted next does not come back to this
                        // subscriber before the activity finishes.
                        if (EventBus.getDefault().isRegistered(VideoFeedDetailActivity.this)) {
                            EventBus.getDefault().unregister(VideoFeedDetailActivity.this);
                        }
                        EventBus.getDefault().post(new VideoFeedDetailEvent(4, videoDetail.getFeed_id()));
                        finish();
                    }

                    @Override
                    public void onFail(String message) {
                        ToastUtil.showToast(VideoFeedDetailActivity.this, message);
                    }
                });
                break;
            case 5:
                // Report type "0" with the feed id for the post itself, "1" with the comment id
                // for a comment.
                if(event.comment==null) {
                    showReportDialog("0",videoDetail.getFeed_id());
                } else {
                    showReportDialog("1",event.comment.commentId);
                }
                break;
            case 6:
                if(event.comment!=null)
                    onCommentLongClick(event.comment);
                break;
        }
    }

    /**
     * Long-press menu: the user's own comments (by isOwn or by matching author number) get copy
     * and delete; others get copy and report. The list dialog closes after either choice.
     */
    private void onCommentLongClick(final Comment comment) {
        SimpleDialog dialog;
        if(comment.isOwn() || comment.aiaiNum.equals(AccountHandler.getInstance().getLoginUser().getAiaiNum())) {   //评论自己的
            dialog = new SimpleDialog.Builder()
                    .list(new String[]{getString(R.string.copy), getString(R.string.delete)})
                    .build(this);
            dialog.setOnListItemClickListener(new SimpleDialog.OnListItemClickListener() {
                @Override
                public void onSelection(Dialog d, View view, int position) {
                    switch (position) {
                        case 0:
                            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            cm.setPrimaryClip(ClipData.newPlainText("", comment.replyContent));
                            Toast.makeText(VideoFeedDetailActivity.this, getString(R.string.copy_complete), Toast.LENGTH_SHORT).show();
                            break;
                        case 1:
                            // The blocking dialog is shown after the request is started and
                            // dismissed in both callbacks; on success the comment is removed
                            // locally and the header count updated.
                            FeedDataManager.getInstance().deleteComment(comment.commentId, new FeedDataManager.OnDeleteCommentListener() {
                                @Override
                                public void onDeleteCommentSuccess(String comment_id, int comment_total) {
                                    requestDialog.dismiss();
                                    ToastUtil.showToast(VideoFeedDetailActivity.this, getString(R.string.delete_success));
                                    videoDetail.setComment_total(comment_total+"");
                                    commentAdapter.updateHeaderView(videoDetail, 3);
                                    comments.remove(comment);
                                    adapter.notifyDataSetChanged();
                                }

                                @Override
                                public void onFail(String message) {
                                    requestDialog.dismiss();
                                    ToastUtil.showToast(VideoFeedDetailActivity.this, message);
                                }
                            });
                            requestDialog.show();
                            break;
                    }
                    d.dismiss();
                }
            });
        } else {    //评论别人
            dialog = new SimpleDialog.Builder()
                    .list(new String[]{getString(R.string.copy), getString(R.string.report)})
                    .build(this);
            dialog.setOnListItemClickListener(new SimpleDialog.OnListItemClickListener() {
                @Override
                public void onSelection(Dialog d, View view, int position) {
                    switch (position) {
                        case 0:
                            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            cm.setPrimaryClip(ClipData.newPlainText("", comment.replyContent));
                            Toast.makeText(VideoFeedDetailActivity.this, getString(R.string.copy_complete), Toast.LENGTH_SHORT).show();
                            break;
                        case 1:
                            // Reporting a comment uses type "1" with its id; the report dialog is
                            // placed at the bottom of the screen with the shared dialog animation.
                            final ReportDialog mreportDialog = new ReportDialog(VideoFeedDetailActivity.this);
                            mreportDialog.setreportDialogListener(new ReportDialog.reportDialogListener() {
                                @Override
                                public void reportByReason(String reason) {
                                    FeedDataManager.getInstance().reportFeed("", "1", comment.commentId, reason, new FeedDataManager.OnReprotListener() {
                                        @Override
                                        public void onReportSuccess() {
                                            mreportDialog.dismiss();
                                            requestDialog.dismiss();
                                            ToastUtil.showToast(VideoFeedDetailActivity.this, getString(R.string.report_success));
                                        }

                                        @Override
                                        public void onFail(String message) {
                                            requestDialog.dismiss();
                                            ToastUtil.showToast(VideoFeedDetailActivity.this,message);
                                        }
                                    });
                                    requestDialog.show();
                                }
                            });

                            Window mWindow = mreportDialog.getWindow();
                            mWindow.setGravity(Gravity.BOTTOM);
                            mWindow.setWindowAnimations(R.style.DialogAnimationStyle);
                            mreportDialog.show();
                            break;
                    }
                    d.dismiss();
                }
            });
        }
        dialog.show();
    }

    /**
     * Opens the bottom report dialog; the chosen reason is sent with the given type and item id,
     * behind the request dialog.
     */
    private void showReportDialog(final String type, final String itemId) {
        final ReportDialog mreportDialog = new ReportDialog(VideoFeedDetailActivity.this);
        mreportDialog.setreportDialogListener(new ReportDialog.reportDialogListener() {
            @Override
            public void reportByReason(String reason) {
                FeedDataManager.getInstance().reportFeed("",type, itemId , reason, new FeedDataManager.OnReprotListener() {
                    @Override
                    public void onReportSuccess() {
                        requestDialog.dismiss();
                        ToastUtil.showToast(VideoFeedDetailActivity.this, getString(R.string.report_success));
                    }

                    @Override
                    public void onFail(String message) {
                        requestDialog.dismiss();
                        ToastUtil.showToast(VideoFeedDetailActivity.this,message);
                    }
                });
                requestDialog.show();
            }
        });

        Window mWindow = mreportDialog.getWindow();
        mWindow.setGravity(Gravity.BOTTOM);
        mWindow.setWindowAnimations(R.style.DialogAnimationStyle);
        mreportDialog.show();
    }

    @Override
    protected void onPause() {
        // Unregistered here and registered in onResume, so events reach this screen only while it
        // is in the foreground.
        EventBus.getDefault().unregister(this);
        super.onPause();
        // A playing video is stopped and remembered, so onResume can restart it.
        if(commentAdapter!=null && commentAdapter.isVideoIsPlaying()) {
            videoWasPlaying = true;
            commentAdapter.setVideoPlayOrStop(false);
            commentAdapter.onPause();
        }
        globalMsgView.unregisterGlobalMsgReceiver();
    }

    /**
     * Counts onResume calls; the first one follows onCreate, when there is no paused video to
     * resume.
     */
    int resumeCount = 0;
    boolean videoWasPlaying = false;
    @Override
    protected void onResume() {
        EventBus.getDefault().register(this);
        super.onResume();
        if(resumeCount>0) {
            // Passes whether a video was playing at the last pause, then clears the flag for the
            // next pause.
            commentAdapter.onResume(videoWasPlaying);
            videoWasPlaying = false;
        }
        resumeCount++;
        globalMsgView.registerGlobalMsgReceiver(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (commentAdapter != null) {
            commentAdapter.onDestroy();
        }
        // Runs after the adapter is destroyed, on every destroy of this screen.
        DiskLruCache.getInstance().runSave(1);
    }

    /**
     * Hides the soft keyboard from the focused view; returns true only if it made that request.
     */
    private boolean hideKeyboard() {
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                && getCurrentFocus() != null) {
            // 鍵盤開啟時關閉鍵盤
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            return true;
        }
        return false;
    }


    /**
     * Gives the first list row, the header, a top offset of minus 54 dp, so it starts 54 dp above
     * the list's top edge; other rows get the default offsets.
     */
    class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            if(parent.getChildAdapterPosition(view) == 0) {
                outRect.top = -Tools.dpToPx(VideoFeedDetailActivity.this, 54f);
            }
        }
    }

    /**
     * Scales the video to the screen width and checks whether at least 50 dp of the screen height,
     * minus the status bar, remains below it. For example, on a 1080 x 1920 screen with a 60 px
     * status bar, a 1280 x 720 video is 607 px tall and leaves 1253 px, so the input shows from
     * the start. A 720 x 1280 video is 1920 px tall and leaves -60 px, so it does not.
     */
    private boolean isNeedShowCommentLayoutFirst(VideoDetail videoDetail) {
        boolean commentAbstractVisible = false;
        // A height of 0 or less skips the check and returns false.
        if (videoDetail.getVideo_height() > 0) {
            Point screenSize = Tools.getScreenSize(this);
            int videoHeight = screenSize.x * videoDetail.getVideo_height() / videoDetail.getVideo_width();
            int videoContentHeight = screenSize.y - Tools.statusBarHeight;
            commentAbstractVisible = videoContentHeight - videoHeight >= Tools.dpToPx(this, 50f);
        }
        return commentAbstractVisible;
    }
}
