/*
 * Shows one feed with its author header, pictures, like avatars and a paged comment list, and lets
 * the viewer like, comment, reply, copy, report or delete. onCreate binds the header at once from
 * the Feed extra and asks FeedsProcessor for the full detail. FeedDetailHandler then replaces the
 * feed, rebinds the header and seeds the shared comments list, which CommentsHandler extends page
 * by page using the last comment id as a cursor. Each network action reports through an inner
 * JsonHttpResponseHandler that updates feed fields and views on success and toasts
 * ErrorProcessor's message on failure. Changes go out as FeedsChangeEvent or FeedsDeleteEvent on
 * EventBus, which this activity also receives, so skipNextRefresh marks its own like post. A
 * static listener and position tell the screen that launched it about new like and comment counts.
 */
package com.lanririo.guimi.ui;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.FeedsChangeEvent;
import com.lanririo.guimi.event.FeedsDeleteEvent;
import com.lanririo.guimi.processor.IFeedsProcessor;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.FeedsProcessor;
import com.lanririo.guimi.ui.sm.smUIUtil.SmCertificationUtil;
import com.lanririo.guimi.ui.sm.widget.SmPersonTagView;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.ui.widget.GlobalMsgView;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.ui.widget.MultiDraweeView;
import com.lanririo.guimi.ui.widget.OkCancelDialog;
import com.lanririo.guimi.ui.widget.ReportDialog;
import com.lanririo.guimi.ui.widget.SimpleDialog;
import com.lanririo.guimi.ui.widget.TitleBar;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.ui.widget.XAAProgressDialog;
import com.lanririo.guimi.ui.widget.adapter.EndLessAdapter;
import com.lanririo.guimi.util.DraftManager;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.Utils;
import com.lanririo.guimi.vo.Circle;
import com.lanririo.guimi.vo.Comment;
import com.lanririo.guimi.vo.Feed;
import com.lanririo.guimi.vo.NicknameRemarkManager;
import com.lanririo.guimi.vo.TopicListItem;
import com.lanririo.guimi.vo.Userinfo;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the TextWatcher for the comment box and as the single click handler for the send button,
 * the anonymous toggle and most header views; onClick tells them apart by view id.
 */
public class FeedDetailActivity extends BaseActivity implements TextWatcher,OnClickListener {

    public static final String TAG = FeedDetailActivity.class.getSimpleName();

    /**
     * Number of comments asked for per page by getCommentList. Paging does not stop by comparing a
     * page with this size: CommentsHandler stops on the server's is_end flag or on an empty page.
     */
    private static int pageSize = 20;

    /**
     * Static, so it is shared by every instance of this activity.
     * setOnLikeOrCommentNumChangeListener sets it before launch, and LikeHandler and
     * SendCommentHandler call it with feedPosition after the like or comment count changes.
     */
    static OnLikeOrCommentNumChangeListener numChangeListener;
    /**
     * Row index registered with the listener above. It is passed back unchanged, so it only has
     * meaning to the caller that registered it.
     */
    private static int feedPosition;

    /**
     * Number of cells in the like row. Each cell's width is the screen width minus the margins,
     * padding and gaps, divided by this value. The last cell shows a more icon instead of a user.
     */
    private static int maxLikeAvatars = 9;

    /**
     * Comment list shared with CommentAdapter, which holds the same reference. Handlers change it
     * and then call notifyDataSetChanged. It is cleared only in onFeedsChangeEvent, and single
     * items are removed after a comment delete.
     */
    private ArrayList<Comment> comments;

    private ListView listView;
    GlobalMsgView globalMsgView;
    private TitleBar titleBar;

    private LoadingLayout loadingLayout;
    private View likeDivider;
    private LinearLayout likeContainer;
    private LinearLayout specialLayout;
    private XAADraweeView avatarView;
    private TextView nameView;
    private ImageView genderIcon;
    private TextView wealthText;
    private TextView goodsNameText, goodsFightText, lotteryCodeText, lotteryTimeText; // 宝贝名字， 宝贝号， 期号， 开奖时间
    private TextView charmText;
    private ImageView vipIcon;
    private TextView contentView;
    private MultiDraweeView pictureContainer;
    private TextView labelView, timestampView, reportView,deleteView;
    private ImageView likeIcon, commentIcon;
    private TextView likeCountView, commentCountView;
    private EditText inputText;
    private TextView inputHint;
    private ToggleButton anonymousToggle;
    private Button sendButton;
    private CommentAdapter commentAdapter;
    /**
     * Read once in onCreate and passed to every FeedsProcessor call made by this screen.
     */
    private String accessToken;
    /**
     * Shown before the delete, report and send requests, and dismissed in the matching handler's
     * onFinish, which runs after both success and failure. Like requests do not show it.
     */
    private XAAProgressDialog progressDialog;

    private Feed feed;
    /**
     * Comment being replied to, set by tapping another user's comment. While it is null or the
     * viewer's own comment, a send is a top-level comment. It is cleared when the list is touched
     * with an empty input, or when the comment icon is tapped.
     */
    private Comment replyTarget;
    private SendCommentHandler sendCommentHandler;
    /**
     * Issues every request for this screen; each call takes a handler instance that receives the
     * result.
     */
    private IFeedsProcessor feedsProcessor;
    private CommentsHandler commentsHandler;

    /**
     * Set from the server's is_end flag or from an empty page. While it is true, loadingMore does
     * nothing; refreshLastPage does not check it.
     */
    private boolean noMoreData;

    /**
     * Paging cursor: the id of the last comment held, or empty, which asks for the list from the
     * start.
     */
    private String lastCommentId = "";

    private List<XAADraweeView> avatarViews = new ArrayList<XAADraweeView>();
    /**
     * Keeps loadingMore from firing a second request while one is in flight. CommentsHandler
     * resets it on both success and failure.
     */
    private boolean isLoading = false;
    private SmPersonTagView tagLayout;
    private TextView certificationFlag;
    private SmCertificationUtil certificationUtil;

    /**
     * 本页面自己发送 FeedsChangeEvent 之前置为 true, 收到该事件时跳过评论的重新加载
     */
    public boolean skipNextRefresh = false;

    /**
     * 收到外部的数据变化并重新加载评论时置为 true
     */
    private boolean needsReload = false;

    /**
     * Looks up the views, then either binds the passed feed, starts the detail request, restores
     * the draft and installs the list listeners, or finishes at once when no feed extra is
     * present. EventBus registration happens before that check, so the unregister in onDestroy
     * always has a matching registration.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_detail);
        EventBus.getDefault().register(this);
        certificationUtil = new SmCertificationUtil(this);
        accessToken = AccountHandler.getInstance().getAccessToken();
        comments = new ArrayList<Comment>();
        feedsProcessor = new FeedsProcessor(this);
        commentsHandler = new CommentsHandler();
        sendCommentHandler = new SendCommentHandler();
        globalMsgView = (GlobalMsgView) findViewById(R.id.layout_global_msg);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        listView = (ListView) findViewById(R.id.list);
        inputText = (EditText) findViewById(R.id.edit_text);
        inputHint = (TextView) findViewById(R.id.edit_hint);
        anonymousToggle = (ToggleButton) findViewById(R.id.btn_anonymous);
        sendButton = (Button) findViewById(R.id.btn_send);
        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);

        // The listener is attached before the draft is restored below, so the restored text
        // already updates the hint and the send button state.
        inputText.addTextChangedListener(this);
        anonymousToggle.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        // Inflated against the list for its layout params but not attached; it is added below as a
        // header, which shifts the list positions by one against adapter positions.
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_feed_detail, listView, false);


        avatarView = (XAADraweeView) headerView.findViewById(R.id.avatar);
        nameView = (TextView) headerView.findViewById(R.id.name);
        genderIcon = (ImageView) headerView.findViewById(R.id.gender);
        wealthText = (TextView) headerView.findViewById(R.id.value1);
        charmText = (TextView) headerView.findViewById(R.id.value2);
        vipIcon = (ImageView) headerView.findViewById(R.id.vip);
        likeDivider = headerView.findViewById(R.id.like_down_divider);

        specialLayout = (LinearLayout) headerView.findViewById(R.id.special_layout);
        goodsNameText = (TextView) headerView.findViewById(R.id.goods_name);
        goodsFightText = (TextView) headerView.findViewById(R.id.goods_fight);
        lotteryCodeText = (TextView) headerView.findViewById(R.id.lottery_code);
        lotteryTimeText = (TextView) headerView.findViewById(R.id.lottery_time);

        contentView = (TextView) headerView.findViewById(R.id.content);
        pictureContainer = (MultiDraweeView) headerView.findViewById(R.id.picture_container);
        labelView = (TextView) headerView.findViewById(R.id.label);
        timestampView = (TextView) headerView.findViewById(R.id.timestamp);
        reportView = (TextView) headerView.findViewById(R.id.report);
        deleteView = (TextView) headerView.findViewById(R.id.delete);
        likeIcon = (ImageView) headerView.findViewById(R.id.iv_like);
        likeCountView = (TextView) headerView.findViewById(R.id.tv_like);
        commentIcon = (ImageView) headerView.findViewById(R.id.iv_comment);
        commentCountView = (TextView) headerView.findViewById(R.id.tv_comment);
        likeContainer = (LinearLayout) headerView.findViewById(R.id.like_container);
        tagLayout = (SmPersonTagView) headerView.findViewById(R.id.tag_layout);
        certificationFlag = (TextView) headerView.findViewById(R.id.certification_flag_txw);
        specialLayout.setOnClickListener(this);
        likeCountView.setOnClickListener(this);
        likeIcon.setOnClickListener(this);
        commentCountView.setOnClickListener(this);
        commentIcon.setOnClickListener(this);
        deleteView.setVisibility(View.GONE);
        reportView.setVisibility(View.GONE);
        progressDialog = new XAAProgressDialog(this);

        // The feed starts as the copy passed in by the caller. FeedDetailHandler replaces it later
        // with the parsed server version, which every later handler then uses.
        feed = getIntent().getParcelableExtra("feed");
        if (feed != null) {
            bindHeader(feed);
            feedsProcessor.getFeedDetail(new FeedDetailHandler(), accessToken, feed.id);
            // Restores any unsent text for this feed. onDestroy saves the current text back under
            // the same id.
            inputText.setText(DraftManager.getComment(feed.id));
            // The adapter wraps the activity's own comments list, so additions, removals and
            // clears made elsewhere show after notifyDataSetChanged.
            commentAdapter = new CommentAdapter(comments);
            commentAdapter.enableEndless();
            // Any touch on the list hides the keyboard. When nothing is typed, the reply target is
            // dropped as well, so the next send is a top-level comment. Returning false leaves
            // scrolling and item clicks to the list.
            listView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    Utils.hideKeyboard(FeedDetailActivity.this.getCurrentFocus());
                    if ("".equals(inputText.getText().toString())) {
                        inputHint.setText("评论");
                        replyTarget = null;
                    }
                    return false;
                }
            });
            listView.setOnScrollListener(new OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {

                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleIndex, int visibleCount, int totalCount) {
                    // Fires once the last row is on screen. The inner checks skip paging when the
                    // list holds only header and footer views or the adapter has no rows;
                    // loadingMore then adds its own noMoreData and isLoading guards.
                    if (firstVisibleIndex + visibleCount >= totalCount && totalCount != 0) {
                        if (commentAdapter != null && totalCount != listView.getHeaderViewsCount() + listView.getFooterViewsCount() && commentAdapter.getCount() > 0) {
                            loadingMore();
                        }
                    }
                }
            });

            // A non-selectable header does not trigger the item click listener. On older platform
            // versions addHeaderView must come before setAdapter, which this order keeps.
            listView.addHeaderView(headerView, null, false);
            listView.setAdapter(commentAdapter);
            listView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                    // getItemAtPosition subtracts the header, so i maps onto the adapter. The
                    // adapter returns null for the row after the last comment, and that row falls
                    // into the else branch.
                    replyTarget = (Comment) listView.getItemAtPosition(i);
                    // Only another user's comment becomes the reply target. Tapping your own
                    // comment resets the hint, and the send path ignores an own-comment target, so
                    // the send is still top-level.
                    if (replyTarget != null && !replyTarget.isOwn()) {
                        inputText.requestFocus();
                        Utils.showKeyboard(inputText);
                        inputHint.setText(getString(R.string.reply_at) + replyTarget.nickName);
                        // Runs after 300 ms and reads the list height at that time; it places the
                        // tapped row at list height minus row height from the top, so the row sits
                        // at the bottom edge of the list.
                        listView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listView.setSelectionFromTop(i, listView.getHeight() - view.getHeight());
                            }
                        }, 300);
                    } else {
                        inputHint.setText("评论");
                    }
                }
            });
            listView.setOnItemLongClickListener(new OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Long press offers copy and delete for your own comment, or copy and report
                    // for others. A null item, such as the loading row, is consumed without a
                    // menu. Returning true keeps a click from following the long press.
                    final Comment comment = (Comment) listView.getItemAtPosition(i);
                    if (comment == null) {
                        return true;
                    }


                    SimpleDialog dialog;
                    if (comment.isOwn()) {
                        dialog = new SimpleDialog.Builder()
                                .list(new String[]{getString(R.string.copy), getString(R.string.delete)})
                                .build(FeedDetailActivity.this);
                        dialog.setOnListItemClickListener(new SimpleDialog.OnListItemClickListener() {
                            @Override
                            public void onSelection(Dialog dialog, View view, int which) {
                                switch(which) {
                                    // 复制
                                    case 0:
                                        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                        // Only the comment text is copied, without the reply
                                        // prefix the row shows.
                                        ClipData clip = ClipData.newPlainText("", comment.replyContent);
                                        clipboard.setPrimaryClip(clip);
                                        Toast.makeText(FeedDetailActivity.this, getString(R.string.copy_complete), Toast.LENGTH_SHORT).show();
                                        break;

                                    // 删除
                                    case 1:
                                        // A failed permission check returns before dismiss, so the
                                        // menu stays open.
                                        if(!certificationUtil.checkVipPermmision()){
                                            return;
                                        }
                                        // Passing the comment makes DeleteHandler take its comment
                                        // branch, which removes that comment from the list instead
                                        // of closing the page.
                                        feedsProcessor.deleteComment(new DeleteHandler(comment), accessToken, comment.commentId);
                                        progressDialog.show();
                                        break;

                                    default:
                                        break;
                                }

                                dialog.dismiss();
                            }
                        });
                    } else {
                        dialog = new SimpleDialog.Builder()
                                .list(new String[]{getString(R.string.copy), getString(R.string.report)})
                                .build(FeedDetailActivity.this);
                        dialog.setOnListItemClickListener(new SimpleDialog.OnListItemClickListener() {
                            @Override
                            public void onSelection(Dialog dialog, View view, int which) {
                                switch(which) {
                                    // 复制
                                    case 0:
                                        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                        ClipData clip = ClipData.newPlainText("", comment.replyContent);
                                        clipboard.setPrimaryClip(clip);
                                        Toast.makeText(FeedDetailActivity.this, getString(R.string.copy_complete), Toast.LENGTH_SHORT).show();
                                        break;

                                    // 举报
                                    case 1:
                                        // Same early return as the delete choice: the menu stays
                                        // open when the check fails.
                                        if(!certificationUtil.checkVipPermmision()){
                                            return;
                                        }
                                        final ReportDialog reportDialog=new ReportDialog(FeedDetailActivity.this);
                                        reportDialog.setreportDialogListener(new ReportDialog.reportDialogListener() {
                                            @Override
                                            public void reportByReason(String reason) {
                                                // Comment reports send "1" with the comment id,
                                                // while feed reports in onClick send "0" with the
                                                // feed id. The progress dialog opens only after a
                                                // reason is chosen.
                                                feedsProcessor.sendReport(new ReportHandler(), accessToken, "", "1", comment.commentId, reason);
                                                progressDialog.show();
                                            }
                                        });
                                        Window dialogWindow = reportDialog.getWindow();
                                        dialogWindow.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
                                        dialogWindow.setWindowAnimations(R.style.DialogAnimationStyle); // 添加动画;
                                        reportDialog.show();
                                        break;

                                    default:
                                        break;
                                }

                                dialog.dismiss();
                            }
                        });
                    }
                    dialog.show();
                    return true;
                }
            });
            initActionBar();
        } else {
            finish();
        }
    }

    /**
     * The global message receiver is registered only while the screen is in the foreground, paired
     * with the unregister in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        globalMsgView.registerGlobalMsgReceiver(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        globalMsgView.unregisterGlobalMsgReceiver();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super so no EventBus event reaches the activity while it is being
        // destroyed. The current input, possibly empty, is then saved as this feed's draft and
        // replaces any earlier one.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (feed != null) {
            DraftManager.saveComment(feed.id, inputText.getText().toString());
        }
        inputText.removeTextChangedListener(this);
    }

    /**
     * Asks for the page after the last held comment. Unlike loadingMore it checks neither
     * noMoreData nor isLoading, so it can fetch a new comment after a send even when paging had
     * ended. It also re-enables the endless row in its loading state.
     */
    public void refreshLastPage() {
        if (feedsProcessor != null) {
            // With held comments whose ids are a, b and c the cursor becomes c; with an empty list
            // it becomes empty, which asks for the list from the start.
            lastCommentId = comments != null && comments.size() > 0 ? comments.get(comments.size() - 1).commentId : "";
            feedsProcessor.getCommentList(commentsHandler, accessToken, feed.id, lastCommentId, pageSize);
            isLoading = true;
            commentAdapter.enableEndless();
            commentAdapter.onLoading();
        }
    }

    private void loadingMore() {
        // Skips when the server has reported the end or a page is already in flight. isLoading is
        // set right after the request is issued, so repeated onScroll calls while at the bottom
        // produce one request.
        if (!noMoreData && !isLoading) {
            lastCommentId = comments != null && comments.size() > 0 ? comments.get(comments.size() - 1).commentId : "";
            feedsProcessor.getCommentList(commentsHandler, accessToken, feed.id, lastCommentId, pageSize);

            isLoading = true;
            commentAdapter.enableEndless();
            commentAdapter.onLoading();

            Log.i("loadmore", "load more more more");
        }
    }

    /**
     * Writes every header view from the given feed, then rebuilds the like row and decides whether
     * the loading layout stays. It runs at start with the passed feed, again after the detail
     * response, and after a successful like, each time overwriting the earlier state.
     */
    private void bindHeader(final Feed feed) {
        nameView.setText(NicknameRemarkManager.getInstance().getRemarkName(feed.aiaiNum, feed.nickName));

        vipIcon.setVisibility(View.GONE);
        // Any parse or null error in the tag, certification or vip setup is swallowed. Steps in
        // this block after the failing one are skipped, and the rest of the header still binds.
        try {
            tagLayout.setTagData(Integer.valueOf(feed.smType), Integer.valueOf(feed.gender) , Integer.valueOf(feed.appellation_id));
            if(SmCertificationUtil.isUserCertifyPass(feed.certifyStatus)){
               certificationFlag.setVisibility(View.VISIBLE);
            }else{
               certificationFlag.setVisibility(View.GONE);
            }
            //vip头像
            SmCertificationUtil.setSmVip(avatarView, feed.vipType);
        } catch (Exception e) {
        }

        // gender stays -1 when the field is missing or not numeric. That hides the icon and leaves
        // both value fields with their previous text.
        int gender = -1;
        try {
            gender = Integer.valueOf(feed.gender);
        } catch (Exception e) {
        }
        // For gender 1 the first field shows wealth and the second shows charm. For 0 the two are
        // swapped, with their background icons swapped too, so each field's icon matches its
        // value.
        if (1 == gender) {
            genderIcon.setImageResource(R.drawable.icon_male);

            wealthText.setBackgroundResource(R.drawable.icon_list_wealth);
            wealthText.setText(feed.wealthTotal + "");

            charmText.setBackgroundResource(R.drawable.icon_list_charm);
            charmText.setText(feed.charmTotal + "");

        } else if (0 == gender) {
            genderIcon.setImageResource(R.drawable.icon_female);

            wealthText.setBackgroundResource(R.drawable.icon_list_charm);
            wealthText.setText(feed.charmTotal + "");

            charmText.setBackgroundResource(R.drawable.icon_list_wealth);
            charmText.setText(feed.wealthTotal + "");

        } else {
            genderIcon.setVisibility(View.GONE);
        }

        wealthText.setPadding( Tools.dpToPx(this,20),0,Tools.dpToPx(this,5),0);
        charmText.setPadding(Tools.dpToPx(this,20),0,Tools.dpToPx(this,5),0);
        // Anonymous feeds hide both value fields whatever the gender branch set.
        if(feed.isAnonymous()){
            wealthText.setVisibility(View.GONE);
            charmText.setVisibility(View.GONE);
        }

        contentView.setText(feed.content);
        // Topic feeds always show the content view and fall back to the theme name in hashes when
        // there is no content. The topic block below replaces this text with the clickable
        // version.
        if(feed.isTopic()){
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(TextUtils.isEmpty(feed.content) ? "#" + feed.theme_name + "#" : feed.content);
        }else{
            contentView.setVisibility(TextUtils.isEmpty(feed.content) ? View.GONE : View.VISIBLE);
        }


        timestampView.setText(feed.time);
        likeIcon.setSelected(feed.isLiked());
        likeCountView.setText(feed.allLikeNum);
        if(feed.isLiked()) {
        	likeCountView.setTextColor(Color.parseColor("#FFF9CD32"));
        }else {
        	likeCountView.setTextColor(Color.parseColor("#80FFFFFF"));
        }

        commentCountView.setText(feed.allCommentNum);

        // Theme ids that are empty, "0" or "999" get no label. Other themes show a tappable #name#
        // label, handled by the R.id.label case in onClick.
        if (!TextUtils.isEmpty(feed.theme_id) && !"0".equals(feed.theme_id) && !"999".equals(feed.theme_id)) {
            labelView.setText("#" + feed.theme_name + "#");
            labelView.setOnClickListener(this);
            labelView.setVisibility(View.VISIBLE);
        } else {
            labelView.setVisibility(View.GONE);
        }

        // Topic feeds hide the separate label and put a clickable #name# prefix into the content
        // text, which opens ThemeFeedsActivity with a TopicListItem. For example, theme_name "cat"
        // and content "hi" give "#cat#hi", with the click and colour spans over indices 0 to 5.
        if(feed.isTopic()){
            labelView.setVisibility(View.GONE);
            String labelText = feed.theme_name.isEmpty() ? "" : "#"+feed.theme_name+"#" ;
            int labelEnd = labelText.length();
            labelText+= feed.content;
            SpannableString spString = new SpannableString(labelText);

            // The span ends right after the "#name#" prefix. With an empty theme_name the span is
            // empty and no content character is covered.
            spString.setSpan(new Clickable(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new OnThemeClickListener(feed.theme_id, feed.theme_name, feed.isSpecial).onClick(view);
                }
            }), 0, labelEnd, spString.SPAN_INCLUSIVE_INCLUSIVE);
            spString.setSpan(new ForegroundColorSpan(Color.parseColor("#eb86fe")), 0, labelEnd, spString.SPAN_INCLUSIVE_INCLUSIVE);


            contentView.setText(spString);
            // LinkMovementMethod is needed for the ClickableSpan in the text to receive taps.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());

            // The goods block appears only for topic feeds whose luttery_info is set. A tap on it
            // opens TreasureDetailActivity through the special_layout case in onClick.
            if(feed.luttery_info != null){
                specialLayout.setVisibility(View.VISIBLE);
                goodsNameText.setText(feed.goods_name);
                goodsFightText.setText(feed.goods_fight);
                lotteryCodeText.setText(feed.lottery_code);
                lotteryTimeText.setText(feed.lottery_time);
            }
        }

        // Anonymous authors get the local anonymous drawable through a controller that reuses the
        // old one, and the avatar loses its click. Otherwise the thumbnail built from picId is
        // loaded, and a tap opens that user's profile.
        if (feed.isAnonymous()) {
            ImageRequest request = ImageRequestBuilder
                    .newBuilderWithResourceId(R.drawable.ic_header_anonymous)
                    .build();

            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setOldController(avatarView.getController())
                    .build();

            avatarView.setController(controller);
            avatarView.setOnClickListener(null);
        } else {
        	
            avatarView.setImageURI(Uri.parse(Userinfo.generatethumbnailUrl(feed.picId)));
            avatarView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(FeedDetailActivity.this, UserInfoActivity.class);
                    Userinfo userinfo = new Userinfo();
                    userinfo.setAiaiNum(feed.aiaiNum);
                    // The user extra is added only when the author is someone else. Opening your
                    // own profile passes no extra, and the same rule is used for the likers and
                    // the comment rows.
                    if (!AccountHandler.getInstance().getLoginUser().getAiaiNum().equals(userinfo.getAiaiNum())) {
                        intent.putExtra(UserInfoActivity.extraUserInfo, userinfo);
                    }
                    startActivity(intent);
                }
            });
        }

        // A picture tap opens the gallery at the tapped index with the URIs of all of the feed's
        // pictures, animated from the tapped rectangle. Negative positions are ignored.
        pictureContainer.setVisibility(feed.picList.size() > 0 ? View.VISIBLE : View.GONE);
        pictureContainer.setImageUris(feed.picList);
        pictureContainer.setOnItemClickListener(new MultiDraweeView.OnItemClickListener() {
            @Override
            public void onPicClick(final int position, Rect viewRect) {
                if (position >= 0) {
                    Intent intent = new Intent(FeedDetailActivity.this, DraweeGalleryActivity.class);
                    intent.putExtra(DraweeGalleryActivity.POSITION_KEY, position);
                    ArrayList<Uri> imgList = new ArrayList<Uri>();
                    for (String pic : feed.picList) {
                        imgList.add(Uri.parse(pic));
                    }
                    intent.putParcelableArrayListExtra(DraweeGalleryActivity.URIS_KEY, imgList);
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(
                            pictureContainer, viewRect.left, viewRect.top, viewRect.right, viewRect.bottom);
                    startActivity(intent, options.toBundle());
                }
            }
        });
        // The anonymous toggle is offered only on anonymous feeds. It starts checked only when the
        // viewer is that feed's author, so the author's comments default to anonymous.
        anonymousToggle.setVisibility(feed.isAnonymous() ? View.VISIBLE : View.GONE);
        if (feed.isOwn() && feed.isAnonymous()) {
            anonymousToggle.setChecked(true);
        } else {
            anonymousToggle.setChecked(false);
        }
        // Your own feeds show delete and other feeds show report; both taps go to onClick.
        reportView.setVisibility(feed.isOwn() ? View.GONE : View.VISIBLE);
        deleteView.setVisibility(feed.isOwn() ? View.VISIBLE : View.GONE);
        reportView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        // The like row depends on feed.likeUsers, so it is rebuilt on every bind.
        setLikesImage();

        // A feed with neither text nor pictures counts as not yet loaded, so the loading layout
        // stays up until a later bind finds content.
        if (TextUtils.isEmpty(feed.content) && feed.picList.size() == 0) {
            loadingLayout.onLoading();
        } else {
            loadingLayout.onHide();
        }
        
        genderIcon.setVisibility(View.GONE);
    }

    private void initActionBar(){
        titleBar.display(2);
        titleBar.getTitleText().setText(getString(R.string.details));
        titleBar.getLeftButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button hides the keyboard before finishing, so the keyboard does not
                // stay open over the previous screen.
                Utils.hideKeyboard(FeedDetailActivity.this.getCurrentFocus());
                finish();
            }
        });
    }
    /**
     * Click dispatcher for the toggle, the send button and the header views, keyed by view id.
     * Several branches check profile completeness or vip permission first and break without doing
     * anything when a check fails.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_anonymous:
                // Checking anonymous is undone, after the explanation dialog is shown, whenever
                // the logged-in user's hadDevice() is false.
                if (anonymousToggle.isChecked() && !AccountHandler.getInstance().getLoginUser().hadDevice()) {
                    popupWaringWindow();
                    anonymousToggle.setChecked(false);
                }
                break;

            case R.id.btn_send:
            	// 判断资料是否完善
        		if (!AccountHandler.getInstance().isInfoComplete()) {
        		    AccountHandler.getInstance().checkInfoComplete(this);
        			break;
        		}
            	// Then comes the vip permission check and a second checkInfoComplete. Any failed
            	// check ends the send and nothing is sent.
            	if(!certificationUtil.checkVipPermmision()){
                    break;
                }
            	if(!AccountHandler.getInstance().checkInfoComplete(this)){
            		break;
            	}

                if (!TextUtils.isEmpty(inputText.getText().toString().trim())) {
                    // The reply target's id goes with the request only for another user's comment;
                    // otherwise an empty id makes a top-level comment. The emptiness check trims
                    // the text, but the untrimmed text is what gets sent.
                    String commentId = replyTarget != null && !replyTarget.isOwn() ? replyTarget.commentId : "";
                    feedsProcessor.commentFeed(sendCommentHandler, accessToken, feed.id, commentId, inputText.getText().toString(), anonymousToggle.isChecked());
                    // The input is cleared in SendCommentHandler once the send succeeds, so a
                    // failed send keeps the typed text.
                    Utils.hideKeyboard(FeedDetailActivity.this.getCurrentFocus());
                    progressDialog.show();
                }
                break;

            case R.id.delete:
                if(!certificationUtil.checkVipPermmision()){
                    break;
                }
                // Feed deletion asks for confirmation in a bottom dialog. DeleteHandler is built
                // without a comment, so a success posts FeedsDeleteEvent and finishes the page.
                OkCancelDialog dialog = new OkCancelDialog.Builder()
                        .positive(getString(R.string.delete_this_feed))
                        .negative(getString(R.string.cancel))
                        .positiveListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                feedsProcessor.deleteFeed(new DeleteHandler(), accessToken, feed.id);
                                progressDialog.show();
                                dialog.dismiss();
                            }
                        }).negativeListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).build(this);

                Window dialogWindow = dialog.getWindow();
                dialogWindow.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
                dialogWindow.setWindowAnimations(R.style.DialogAnimationStyle); // 添加动画;
                dialog.show();
                break;

            case R.id.special_layout:
                // The goods page is opened with the feed's goodsFightId and goodsId.
                Intent intent = new Intent(this, TreasureDetailActivity.class);
                intent.putExtra("goods_fight_id", feed.goodsFightId);
                intent.putExtra("goods_id", feed.goodsId);
                startActivity(intent);
                break;


            case R.id.label:
                // The plain theme label sends a serialized Circle under "theme", while the topic
                // span in bindHeader sends a TopicListItem under "topicThem".
                Circle cirlce = new Circle();
                cirlce.id = feed.theme_id;
                cirlce.themeTitle = feed.theme_name;
                Intent intent1 = new Intent(this, ThemeFeedsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("theme", cirlce);
                intent1.putExtras(bundle);
                startActivity(intent1);
                break;

            case R.id.report:
                // Feed reports open the same bottom report dialog as comment reports; the request
                // and the progress dialog start only after a reason is chosen.
                final ReportDialog dialog1=new ReportDialog(FeedDetailActivity.this);
                dialog1.setreportDialogListener(new ReportDialog.reportDialogListener() {
                    @Override
                    public void reportByReason(String reason) {
                        // The reason chosen in the dialog is passed with the feed id.
                        feedsProcessor.sendReport(new ReportHandler(), accessToken, "", "0", feed.id, reason);
                        progressDialog.show();
                    }
                });
                Window dialogWindow1 = dialog1.getWindow();
                dialogWindow1.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
                dialogWindow1.setWindowAnimations(R.style.DialogAnimationStyle); // 添加动画;
                dialog1.show();
                break;

            case R.id.tv_like:
            case R.id.iv_like:

            // A like needs a complete profile and vip permission. An already liked feed only shows
            // a tip and sends no request. Otherwise the icon pops to 1.5 times its size around its
            // centre for 200 ms, and LikeHandler updates the state from the response.
            AccountHandler accountHandler = AccountHandler.getInstance();
            if(!accountHandler.checkInfoComplete(this)){
                break;
            }
            if(!certificationUtil.checkVipPermmision()){
                break;
            }
            if(likeIcon.isSelected()){
                Toast.makeText(this, getString(R.string.click_like_error_tip_1), Toast.LENGTH_SHORT).show();
            }else{
                ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(200);
                likeIcon.startAnimation(scaleAnimation);
                feedsProcessor.likeFeed(new LikeHandler(), accessToken, feed.id);
            }
            break;

            case R.id.tv_comment:
            case R.id.iv_comment:
                // Switches the input to a top-level comment, focuses it and opens the keyboard,
                // after the profile check passes.
                if(!AccountHandler.getInstance().checkInfoComplete(this)){
                    break;
                }
                replyTarget = null;
                inputText.requestFocus();
                Utils.showKeyboard(inputText);
                if (replyTarget != null) {
                    inputHint.setText(getString(R.string.reply_at) + replyTarget.nickName);
                }else{
                    inputHint.setText("评论");
                }
                break;

            default:
                break;

        }
    }


    /**
     * Explains why anonymous mode was refused, in a dialog with a single acknowledge button.
     */
    private void popupWaringWindow(){

        ComDialog cwDialog = new ComDialog(this, getString(R.string.can_not_operate_anonymity), getString(R.string.can_not_operate_anonymity_reason), 0, "", getString(R.string.i_know), false);
        cwDialog.show();

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Whitespace-only text counts as empty: the hint shows and send is disabled. This also runs
     * when onCreate restores the draft and when SendCommentHandler clears the input.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        if (TextUtils.isEmpty(charSequence.toString().trim())) {
            inputHint.setVisibility(View.VISIBLE);
            sendButton.setEnabled(false);
        } else {
            inputHint.setVisibility(View.GONE);
            sendButton.setEnabled(true);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * Lets the screen that opened this one refresh a single row after the like or comment count
     * changes. The position is whatever value the caller registered.
     */
    public interface OnLikeOrCommentNumChangeListener{
        public void onFeedsDataChange(int position, Feed feed);
    }

    /**
     * Must be called before the activity starts. It stores static state shared by every instance,
     * so the last registration wins.
     */
    public static void setOnLikeOrCommentNumChangeListener(int position, OnLikeOrCommentNumChangeListener listener){
        feedPosition = position;
        numChangeListener = listener;
    }

    /**
     * Fills likeContainer with up to maxLikeAvatars square cells, each holding an avatar and a vip
     * badge image, and hides the row and its divider when no one has liked the feed.
     */
    private void setLikesImage() {
        Point point = Tools.getScreenSize(this);
        if (feed.likeUsers != null && feed.likeUsers.size() > 0) {
            likeDivider.setVisibility(View.VISIBLE);
            likeContainer.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) likeContainer.getLayoutParams();

            float likeDividerWidth = Tools.dpToPx(this, 1);

            float totalDividerViewWidth = likeContainer.getPaddingLeft() + likeContainer.getPaddingRight();

            float totalDividerWidth = layoutParams.leftMargin + layoutParams.rightMargin + (maxLikeAvatars - 1) * likeDividerWidth;

            float usedWidth = totalDividerWidth + totalDividerViewWidth;

            // Example: a 1080 px screen at 3 px per dp with 30 px of padding and no margins gives
            // used = 8 × 3 + 30 = 54, so the cell width is (1080 − 54) / 9 = 114 px and the badge
            // is round(114 / 2.8) = 41 px.
            float imageWidth = (point.x - usedWidth)/maxLikeAvatars;

            // 设置右下角vip图标大小
            int vipWidth = Math.round(imageWidth/2.8f);

            // count is at most 9. Cells from an earlier bind past count are left in the container
            // as they were.
            int count = feed.likeUsers.size() > maxLikeAvatars ? maxLikeAvatars : feed.likeUsers.size();

            for (int i = 0; i < count; i++) {

                // Cells are reused by index. A new cell stores its avatar and badge as view tags
                // keyed by resource ids, so later binds find them without searching the cell's
                // children.
                FrameLayout layout = (FrameLayout) likeContainer.getChildAt(i);

                XAADraweeView imageView = null;
                ImageView iv = null;

                if (layout == null) {
                    layout = new FrameLayout(this);
                    LinearLayout.LayoutParams flp = new LinearLayout.LayoutParams((int) imageWidth, (int) imageWidth);
                    layout.setLayoutParams(flp);

                    imageView = new XAADraweeView(this);
                    imageView.setPadding(0, 0, Tools.dpToPx(this, 4), Tools.dpToPx(this, 4));
                    imageView.setHierarchy(FrescoUtils.createHierarchy(getResources(), R.drawable.default_avatar));
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT);
                    // The avatar is inset by a quarter of the badge size on each side, about 10 px
                    // in the example above.
                    lp.setMargins(vipWidth / 4, vipWidth / 4, vipWidth / 4, vipWidth / 4);
                    imageView.setLayoutParams(lp);

                    iv = new ImageView(this);
                    FrameLayout.LayoutParams flp1 = new FrameLayout.LayoutParams(vipWidth, vipWidth);
                    iv.setLayoutParams(flp1);

                    layout.addView(imageView);
                    layout.addView(iv);

                    layout.setTag(R.string.details, imageView);
                    layout.setTag(R.string.vip, iv);
                    likeContainer.addView(layout);
                } else {
                    imageView = (XAADraweeView)layout.getTag(R.string.details);
                    iv = (ImageView) layout.getTag(R.string.vip);
                }

                // This cell is reached only when there are at least 9 likers. It shows the more
                // icon instead of a ninth user and hides the badge; the first branch opens
                // LikedListActivity with the feed.
                if (i == maxLikeAvatars - 1) {
                    if (feed.likeUsers != null && feed.likeUsers.size() >= (maxLikeAvatars - 1)) {
                        ImageRequest request = ImageRequestBuilder
                                .newBuilderWithResourceId(R.drawable.ic_more_purple)
                                .build();

                        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                                .setImageRequest(request)
                                .setOldController(imageView.getController())
                                .build();

                        imageView.setController(controller);
                        imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);
                        imageView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(FeedDetailActivity.this, LikedListActivity.class);
                                intent.putExtra("feed", feed);
                                startActivity(intent);
                            }
                        });
                    } else {
                        imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);
                        ImageRequest request = ImageRequestBuilder
                                .newBuilderWithResourceId(R.drawable.ic_more_purple)
                                .build();

                        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                                .setImageRequest(request)
                                .setOldController(imageView.getController())
                                .build();

                        imageView.setController(controller);
                        imageView.setOnClickListener(null);
                    }
                    iv.setVisibility(View.GONE);
                } else {
                    // Every other cell gets a 1 dp left gap and the liker's thumbnail, and a tap
                    // opens that profile after checkInfoComplete passes.
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout.getLayoutParams();
                    lp.leftMargin = (int) likeDividerWidth;
                    imageView.getHierarchy().setPlaceholderImage(R.drawable.fs_header_default_img);
                    if (feed.likeUsers.size() > i) {
                        final Userinfo user = feed.likeUsers.get(i);
                        imageView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(AccountHandler.getInstance().checkInfoComplete(FeedDetailActivity.this)){
                                    Intent intent = new Intent(FeedDetailActivity.this, UserInfoActivity.class);
                                    Userinfo userinfo = user;
                                    if (!AccountHandler.getInstance().getLoginUser()
                                            .getAiaiNum().equals(userinfo.getAiaiNum())) {
                                        intent.putExtra(UserInfoActivity.extraUserInfo, userinfo);
                                    }
                                    startActivity(intent);
                                }
                            }
                        });
                        imageView.setImageURI(Uri.parse(user.getThumbnail()));
                        
                        iv.setVisibility(View.GONE);

                    }
                    imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);
                    // An error in one liker's vip styling is swallowed, so one bad entry does not
                    // stop the rest of the row.
                    try {
                    	SmCertificationUtil.setSmVip(imageView, feed.likeUsers.get(i).getVipType());
                    }catch(Exception e) {
                    	
                    }
                }
            }

        } else {
            likeDivider.setVisibility(View.GONE);
            likeContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Receives changes for any feed, including those this activity posts itself, and applies only
     * events for the same id. After a like posted here, skipNextRefresh limits the update to the
     * counts and the like row. Any other matching event, such as a new or deleted comment, clears
     * the list and reloads it from the first page.
     */
    @Subscribe
    public void onFeedsChangeEvent(FeedsChangeEvent event) {
        if (event.feed.id.equals(feed.id)) {
            feed = event.feed;
            likeIcon.setSelected(feed.isLiked());
            likeCountView.setText(feed.allLikeNum);
            commentCountView.setText(feed.allCommentNum);
            setLikesImage();
            
            if (skipNextRefresh) {
            	skipNextRefresh = false;
                loadingLayout.onHide();
            } else {
            	comments.clear();
            	needsReload = true;
            	
            	// The cursor is reset with the list, so refreshLastPage asks for the list from the
            	// start.
            	lastCommentId = "";
            	refreshLastPage();
            }
        }
    }

    @Subscribe
    public void onFeedsDeleteEvent(FeedsDeleteEvent event) {
        // Finishes when this same feed is deleted elsewhere. The delete path in this screen
        // finishes as well.
        if (event.feed.id.equals(feed.id)) {
            finish();
        }
    }

    /**
     * Span used for the topic prefix. It forwards taps to the wrapped listener and draws the
     * prefix in the topic colour without the default link underline.
     */
    class Clickable extends ClickableSpan implements OnClickListener {
        private final View.OnClickListener clickListener;

        public Clickable(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void onClick(View v) {
            clickListener.onClick(v);
        }

        //去掉下划线
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#eb86fe"));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Opens the theme feed screen for a topic, passing the id, title and isSpecial flag in a
     * TopicListItem.
     */
    class OnThemeClickListener implements OnClickListener {
        private String topicId;
        private String topicTitle;
        private int isSpecial;

        OnThemeClickListener(String topicId,String topicTitle, int isSpecial) {
            this.topicId = topicId;
            this.topicTitle = topicTitle;
            this.isSpecial = isSpecial;
        }

        @Override
        public void onClick(View v) {
            TopicListItem topicThem = new TopicListItem();
            topicThem.topicId = topicId;
            topicThem.title = topicTitle;
            topicThem.isSpecial = isSpecial;
            Intent intent = new Intent(FeedDetailActivity.this,ThemeFeedsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("topicThem", topicThem);
            intent.putExtras(bundle);
            FeedDetailActivity.this.startActivity(intent);
        }
    }

    class OnPicClickListener implements OnClickListener {

        private int imagePosition;
        FeedDetailActivity hostActivity;

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(hostActivity, DraweeGalleryActivity.class);
            intent.putExtra(DraweeGalleryActivity.POSITION_KEY, imagePosition);
            ArrayList<Uri> imgList = new ArrayList<Uri>();
            for (String pic : hostActivity.feed.picList) {
                imgList.add(Uri.parse(pic));
            }
            intent.putParcelableArrayListExtra(DraweeGalleryActivity.URIS_KEY, imgList);
            ActivityOptions optionsCompat = ActivityOptions.makeScaleUpAnimation(v, v.getLeft(), v.getTop(), v.getWidth(), v.getHeight());
            hostActivity.startActivity(intent, optionsCompat.toBundle());
        }
    }

    /**
     * With ret 0 and a non-empty like_list, marks the feed liked and replaces likeUsers with the
     * returned users. Then it rebinds, posts the change with skipNextRefresh set, and notifies the
     * list callback. Any other ret goes through onFailure, which toasts and unselects the icon.
     */
    class LikeHandler extends JsonHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            if (response.has("ret") && response.optInt("ret") == 0) {
                try {
                    JSONObject result = response.getJSONObject("result");
                    int totalLike = result.optInt("like_total");
                    JSONArray array = result.optJSONArray("like_list");
                    if (array != null && array.length() > 0) {
                        likeIcon.setSelected(true);
                        feed.isLike = "1";

                        if (feed.likeUsers != null) {
                            feed.likeUsers.clear();
                        } else {
                            feed.likeUsers = new ArrayList<Userinfo>();
                        }

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.optJSONObject(i);
                            // Only uid, pic_id, gender and is_vip are copied for each liker.
                            Userinfo likeUserInfo = new Userinfo();
                            likeUserInfo.setAiaiNum(object.optString("uid"));
                            likeUserInfo.setPicList(object.optString("pic_id"));
                            likeUserInfo.setGender(object.optInt("gender"));
                            likeUserInfo.setIsVip(object.optInt("is_vip"));
                            feed.likeUsers.add(likeUserInfo);
                        }
                    }
                    // The rebind and the posted event still carry the old allLikeNum. The count
                    // view and the feed field are set from like_total only afterwards, before the
                    // list callback runs.
                    bindHeader(feed);
                    // Must be set before posting: onFeedsChangeEvent reads and resets it when the
                    // event arrives, which skips the comment reload.
                    skipNextRefresh = true;
                    EventBus.getDefault().post(new FeedsChangeEvent(feed));

                    likeCountView.setText("" + totalLike);
                    feed.allLikeNum = "" + totalLike;
                    if(numChangeListener != null){
                        numChangeListener.onFeedsDataChange(feedPosition, feed);
                    }
                } catch (JSONException e) {
                	e.printStackTrace();
                }

            } else {
                // A non-zero ret is routed to onFailure with the response body, so ErrorProcessor
                // can build the message from it.
                onFailure(statusCode, headers, null, response);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            String errorMessage = ErrorProcessor.getErrorMessage(FeedDetailActivity.this, statusCode, throwable, errorResponse);
            Toast.makeText(FeedDetailActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            likeIcon.setSelected(false);
        }
    }

    /**
     * Handles both kinds of delete. Built with a comment, it removes that comment and updates the
     * comment count; built without one, it treats the whole feed as deleted.
     */
    class DeleteHandler extends JsonHttpResponseHandler {
        private Comment comment;

        public DeleteHandler() {
        }

        public DeleteHandler(Comment comment) {
            this.comment = comment;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            String errorMessage = ErrorProcessor.getErrorMessage(FeedDetailActivity.this, statusCode, throwable, errorResponse);
            Toast.makeText(FeedDetailActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            if (response.has("ret") && response.optInt("ret") == 0) {
                Toast.makeText(FeedDetailActivity.this, getString(R.string.delete_success), Toast.LENGTH_SHORT).show();

                // This broadcast carrying the feed id is sent on every successful delete, comment
                // deletes included.
                Intent intent = new Intent();
                intent.putExtra("delete_feed_id", feed.id);
                intent.setAction("com.lanririo.guimi.feedschange");
                sendBroadcast(intent);

                JSONObject result = response.optJSONObject("result");

                // 删除评论
                if (comment != null) {
                    // Without a result object the comment stays in the list and the count stays
                    // unchanged.
                    if (result != null) {
                        int allCount = result.optInt("all_count");
                        feed.allCommentNum = "" + allCount;
                        // The change is posted without skipNextRefresh, so onFeedsChangeEvent here
                        // also clears and reloads the comment list.
                        EventBus.getDefault().post(new FeedsChangeEvent(feed));

                        commentCountView.setText(feed.allCommentNum);

                        if (comment != null) {
                            // remove matches by equals; the comment instance came from this list
                            // through getItemAtPosition.
                            comments.remove(comment);
                            commentAdapter.notifyDataSetChanged();
                        }
                    }
                }

                // 删除整个帖子
                else {
                    // Tells other screens the feed is gone, then finishes. This activity's own
                    // FeedsDeleteEvent subscriber matches the same id as well.
                    EventBus.getDefault().post(new FeedsDeleteEvent(feed));
                    finish();
                }
            } else {
                onFailure(statusCode, headers, null, response);
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }
    class ReportHandler extends JsonHttpResponseHandler {
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            String errorMessage = ErrorProcessor.getErrorMessage(FeedDetailActivity.this, statusCode, throwable, errorResponse);
            Toast.makeText(FeedDetailActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            if (response.has("ret") && response.optInt("ret") == 0) {
                Toast.makeText(FeedDetailActivity.this, getString(R.string.report_success_tip), Toast.LENGTH_SHORT).show();
            } else {
                onFailure(statusCode, headers, null, response);
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * With ret 0 it clears the input, updates the count from all_count, posts the change, fetches
     * newer comments past the cursor and notifies the list callback. Clearing the input means
     * onDestroy later saves an empty draft.
     */
    class SendCommentHandler extends JsonHttpResponseHandler {
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            String errorMessage = ErrorProcessor.getErrorMessage(FeedDetailActivity.this, statusCode, throwable, errorResponse);
            Toast.makeText(FeedDetailActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            if (response.has("ret") && response.optInt("ret") == 0) {
                JSONObject result = response.optJSONObject("result");
                inputText.setText("");
                int allCommentNum = result.optInt("all_count");
                feed.allCommentNum = allCommentNum + "";
                EventBus.getDefault().post(new FeedsChangeEvent(feed));
                commentCountView.setText(feed.allCommentNum);
                refreshLastPage();
                if(numChangeListener != null){
                    numChangeListener.onFeedsDataChange(feedPosition, feed);
                }
                Toast.makeText(FeedDetailActivity.this, getString(R.string.comment_success), Toast.LENGTH_SHORT).show();
            } else {
                // Failure is reported with status 0 and no headers, so the message comes only from
                // the response body.
                onFailure(0, null, null, response);
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }


    /**
     * Appends one page of comments, skipping ones already held by equals, and sets the endless row
     * to loading or no more. is_end 1 or an empty page ends paging. A parse error is reported
     * through onFailure with the exception.
     */
    class CommentsHandler extends JsonHttpResponseHandler {
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            String errorMessage = ErrorProcessor.getErrorMessage(FeedDetailActivity.this, statusCode, throwable, errorResponse);
            Toast.makeText(FeedDetailActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            isLoading = false;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            // ret is read without a has check, so a response with no ret reads as 0 through optInt
            // and is handled as success.
            if (response.optInt("ret") == 0) {
                try {

                    JSONObject result = response.optJSONObject("result");
                    noMoreData = result.optInt("is_end") == 1;
                    JSONArray commentList = result.optJSONArray("comment_list");
                    ArrayList<Comment> comments = Comment.adapterCommentList(commentList);

                    if (comments != null && comments.size() == 0) {
                        noMoreData = true;
                    }

                    if (comments != null && comments.size() > 0) {
                        for (Comment comment : comments) {
                            // This check keeps comments that are already in the list, for example
                            // from the detail response, from being added twice.
                            if (!FeedDetailActivity.this.comments.contains(comment)) {
                                FeedDetailActivity.this.comments.add(comment);
                            }
                        }
                    }

                    // Paging is re-enabled whenever the server has not ended it, so a page short
                    // of pageSize still allows another load.
                    if (noMoreData) {
                        commentAdapter.disableEndless();
                        commentAdapter.onNomoreData();
                    } else {
                        commentAdapter.enableEndless();
                        commentAdapter.onLoading();
                    }
                    commentAdapter.notifyDataSetChanged();

                } catch (Exception e) {
                    onFailure(0, null, e, response);
                }
            } else {
                onFailure(0, null, null, response);
            }
            // Runs on every path, including after the onFailure calls above, so a failed page can
            // be retried by scrolling.
            isLoading = false;
        }
    }

    class FeedDetailHandler extends JsonHttpResponseHandler {
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);

            // This one error code opens a dialog with the feed_deleted message, and both confirm
            // and cancel close the page. Every other error only shows a toast.
            if(10012014 == ErrorProcessor.getErrorCode(errorResponse)) {
            	final ComDialog cwDialog = new ComDialog(FeedDetailActivity.this, "", FeedDetailActivity.this.getString(R.string.feed_deleted), R.drawable.icon_dialog_tips, "", FeedDetailActivity.this.getString(R.string.ok), false);
            	cwDialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {
					
					@Override
					public void onConfirmClick() {
						cwDialog.dismiss();
						FeedDetailActivity.this.finish();
					}
					
					@Override
					public void onCancelClick() {
						
					}
				});
				cwDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface arg0) {
						FeedDetailActivity.this.finish();
					}
				});
				cwDialog.show();
            	
            }else {
            	String errorMessage = ErrorProcessor.getErrorMessage(FeedDetailActivity.this, errorResponse);
                Toast.makeText(FeedDetailActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            // Replaces feed with the parsed server copy, so later handlers and events use its
            // fields. The header is rebound from it, and any comments included in the detail seed
            // the list, skipping duplicates.
            if (response.optInt("ret") == 0) {
                JSONObject result = response.optJSONObject("result");
                feed = Feed.parseFromJsonObject(result);
                bindHeader(feed);


                JSONArray array = result.optJSONArray("comment_list");
                if (array != null && array.length() > 0) {
                    try {
                        ArrayList<Comment> commentList = Comment.adapterCommentList(array);

                        if (commentList != null && commentList.size() > 0) {
                            for (Comment comment : commentList) {
                                if (!comments.contains(comment)) {
                                    comments.add(comment);
                                }
                            }

                            commentAdapter.notifyDataSetChanged();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            } else {
                onFailure(0, null, null, response);
            }
        }
    }

    /**
     * EndLessAdapter subclass over the activity's comment list: content rows are comments, and the
     * endless row shows the loading or no-more state. getItem returns null past the last comment,
     * which the click handlers rely on to ignore that row.
     */
    class CommentAdapter extends EndLessAdapter {

        private List<Comment> comments;

        public CommentAdapter(List<Comment> comments) {
            this.comments = comments;
        }

        @Override
        public int getCount() {
            return super.getCount();
        }

        @Override
        public int getConentCount() {
            return comments.size();
        }

        @Override
        public int getContentViewTypeCount() {
            return 1;
        }

        @Override
        protected int getContentItemViewType(int position) {
            return 1;
        }

        @Override
        protected View getConentView(int position, View convertView, ViewGroup parent) {
            CommentAdapter.ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, null);
                holder = new CommentAdapter.ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (CommentAdapter.ViewHolder) convertView.getTag();
            }

            if (position < comments.size() && comments.get(position) != null) {
                onBindViewHolder(position, holder, comments.get(position));
            }
            return convertView;
        }

        @Override
        protected View getEndlessView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_endless, parent, false);
            }

            TextView state = (TextView) convertView.findViewById(R.id.state);

            // Text and spinner follow the adapter's loading state: no more data hides the spinner,
            // and every other state shows the loading text with the spinner.
            state.setText(getLoadingState() == LoadingState.NO_MORE_DATA ? getString(R.string.no_more) : getString(R.string.data_first_page_loading));
            convertView.findViewById(R.id.progress).setVisibility(getLoadingState() == LoadingState.NO_MORE_DATA ? View.GONE : View.VISIBLE);
            return convertView;
        }

        @Override
        public Object getItem(int position) {
            return comments != null && comments.size() > position ? comments.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Binds one comment into a possibly recycled row, so every view state and listener is set
         * again here rather than kept from the previous use.
         */
        private void onBindViewHolder(final int position, CommentAdapter.ViewHolder holder, final Comment comment) {

            // Only the first comment shows the comment icon.
            holder.commentIconView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            holder.nameView.setText(NicknameRemarkManager.getInstance().getRemarkName(comment.aiaiNum, comment.nickName));
            // A reply reads as reply_at plus the target's name, ": " and the text, but only when
            // both toCommentId and toAiaiNum are set; otherwise the bare text is shown. Names pass
            // through the remark manager, so the viewer's own remarks replace nicknames.
            holder.contentView.setText(TextUtils.isEmpty(comment.toCommentId) || TextUtils.isEmpty(comment.toAiaiNum) ?
                    comment.replyContent :
                    getString(R.string.reply_at) + NicknameRemarkManager.getInstance().getRemarkName(comment.toAiaiNum, comment.toNickName) + ": " + comment.replyContent);
            holder.timestampView.setText(comment.createTime);
            holder.signView.setVisibility(View.GONE);

            if (comment.isAnonymous()) {
                // Anonymous rows clear the image and the tag, so a recycled row does not keep an
                // earlier avatar and the next named comment reloads its picture.
                holder.avatarView.getHierarchy().setPlaceholderImage(R.drawable.ic_header_anonymous);
                holder.avatarView.setImageURI("");
                holder.avatarView.setTag(null);
                holder.signView.setVisibility(View.GONE);
            } else {
                holder.avatarView.getHierarchy().setPlaceholderImage(R.drawable.fs_header_default_img);
                // The tag holds the picId last loaded into this view, so a recycled row showing
                // the same picId skips reloading the image.
                if (comment.picId != null && !comment.picId.equals(holder.avatarView.getTag())) {
                    holder.avatarView.setImageURI(Uri.parse(Userinfo.generatethumbnailUrl(comment.picId)));
                }

                holder.avatarView.setTag(comment.picId);

            }
            // Listeners are replaced on each bind because rows are recycled. Taps on anonymous
            // comments do nothing.
            holder.avatarView.setOnClickListener(null);
            holder.nameView.setOnClickListener(null);
            holder.nameView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!comment.isAnonymous()) {
                        Intent intent = new Intent(FeedDetailActivity.this, UserInfoActivity.class);
                        Userinfo userinfo = new Userinfo();
                        userinfo.setAiaiNum(comment.aiaiNum);
                        if (!AccountHandler.getInstance().getLoginUser().getAiaiNum().equals(userinfo.getAiaiNum())) {
                            intent.putExtra(UserInfoActivity.extraUserInfo, userinfo);
                        }
                        startActivity(intent);
                    }
                }
            });
            holder.avatarView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!comment.isAnonymous()) {
                        Intent intent = new Intent(FeedDetailActivity.this, UserInfoActivity.class);
                        Userinfo userinfo = new Userinfo();
                        userinfo.setAiaiNum(comment.aiaiNum);
                        if (!AccountHandler.getInstance().getLoginUser().getAiaiNum().equals(userinfo.getAiaiNum())) {
                            intent.putExtra(UserInfoActivity.extraUserInfo, userinfo);
                        }
                        startActivity(intent);
                    }
                }
            });
            SmCertificationUtil.setSmVip(holder.avatarView, comment.vipType);
        }

        /**
         * Holds the row's views so getConentView finds them only once, when the row is inflated.
         */
        class ViewHolder {
            XAADraweeView avatarView;
            TextView nameView, contentView, timestampView;
            public ImageView signView;
            ImageView commentIconView;

            public ViewHolder(View itemView) {
                avatarView = (XAADraweeView) itemView.findViewById(R.id.avatar);
                avatarView.getHierarchy().setPlaceholderImage(R.drawable.fs_header_default_img);
                signView = (ImageView) itemView.findViewById(R.id.sign);
                commentIconView = (ImageView) itemView.findViewById(R.id.iv_comment);
                nameView = (TextView) itemView.findViewById(R.id.name);
                contentView = (TextView) itemView.findViewById(R.id.comment);
                timestampView = (TextView) itemView.findViewById(R.id.timestamp);
            }
        }
    }
}
