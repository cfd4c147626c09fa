/*
 * Shows the detail-page header for one video feed: an inline player with a cover/preview image,
 * the owner-dependent delete or report action, like, comment and gift counters, and a grid of
 * received gifts. `bind` fills the views from a `VideoDetail`, and on its first full bind it also
 * sizes and configures the player and either starts it or waits for the user. Player callbacks
 * (completion, info, error) and the `MediaController`'s progress callback drive a main-thread
 * handler that refreshes the bottom progress bar every 500 ms while playing. The preview image
 * covers the player until rendering starts, and it is refreshed from a frame URL at the current
 * position when the player detaches. `mediaController` is only assigned during that first full
 * bind, so `setPaused`, `isPlaying`, `playIfVisible` and the handler depend on that bind having
 * happened.
 */
package com.lanririo.guimi.shortvideo.view;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.drawable.ScalingUtils;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.VideoFeedDetailEvent;
import com.lanririo.guimi.media.MediaController;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.ui.widget.XAAPLVideoTextureView;
import com.lanririo.guimi.ui.widget.adapter.VideoSendGiftAdapter;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.Utils;
import com.lanririo.guimi.vo.FeedDataManager;
import com.lanririo.guimi.vo.gson.VideoDetail;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Clicks on delete, report, like, comment and gift all route through this view's `onClick`, which
 * turns them into `EventBus` events or a like request.
 */
public class VideoFeedHeaderView extends LinearLayout implements View.OnClickListener {

    private Context context;
    private View nullView; //占位空view
    private RelativeLayout videoPlayerParent; // 视频播放器父布局
    private XAAPLVideoTextureView videoPlayer;
    private TextView timestampView; //发布时间
    private TextView deleteView;// 删除
    private TextView reportView;// 举报
    private ImageView giftImage;
    private ImageView playImage;
    private ImageView likeImage;
    private ImageView commentImage;
    private TextView giftCountText;
    private TextView likeCountText;
    private TextView commentCountText;
    private TextView descText;
    private LinearLayout giftTitleLayout;
    private TextView giftTotalText; // 送礼总次数
    private GridView giftGrid; // 送礼
    private VideoDetail videoDetail;
    private MediaController mediaController; // 播放控制

    // 相关参数
    private boolean initialized = false;
    public boolean controllerAttached = false;

    private XAADraweeView previewImage;
    /**
     * Set by `release()`; once true, `capturePreview` stops querying the player and building frame
     * URLs.
     */
    boolean released = false;
    /**
     * Runs its UI work through `post` so it executes on the view's message queue. It sets
     * `playbackEnded` so the progress callback resets the bar instead of rescheduling ticks, shows
     * the play button and preview again, and cancels pending tick messages.
     */
    private PLOnCompletionListener completionListener = new PLOnCompletionListener() {
        @Override
        public void onCompletion() {
            post(new Runnable() {
                @Override
                public void run() {
                    mediaController.playbackEnded = true;
                    if (playImage != null) {
                        playImage.setVisibility(View.VISIBLE);
                        previewImage.setVisibility(View.VISIBLE);
                    }
                    if (bottomProgressBar != null) {
                        handler.removeMessages(10);
                        bottomProgressBar.setProgress(0);
                    }
                }
            });
        }

    };
    // 消息10: 定时刷新底部进度条
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10:
                    updateProgress();
                    if (mediaController.isMediaPlaying()) {
                        sendMessageDelayed(obtainMessage(10), 500L);
                    }
                    break;
            }
        }
    };
    private ProgressBar bufferingIndicator;
    private ProgressBar bottomProgressBar;
    private void updateProgress() {
        bottomProgressBar.setProgress(mediaController.getProgressPercent());
    }

    /**
     * -1 means no rotation reported yet; the first info 10001 callback replaces it with the
     * stream's angle.
     */
    private int rotation = -1;
    boolean orientationApplied = false;
    private PLOnInfoListener infoListener = new PLOnInfoListener() {
        @Override
        public void onInfo(int what, int extra) {
            // Info code 3 hides the preview after 200 ms and only lets the controller show itself
            // after 1000 ms, so early taps do not pop it up over the first frame.
            if (what == 3) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        previewImage.setVisibility(View.GONE);
                    }
                }, 200);

                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mediaController.showEnabled = true;
                    }
                }, 1000);
            }

            // 10001: 视频旋转角度信息
            if (what == 10001 && rotation < 0) {
                // Both `rotation < 0` and `orientationApplied` make the orientation apply once per
                // view; later 10001 callbacks are ignored.
                if (orientationApplied) {
                    return;
                }
                rotation = extra;
                post(new Runnable() {
                    @Override
                    public void run() {
                        // A 270-degree stream is mirrored. The display orientation is the
                        // complement: 90 gives 270, 270 gives 90, and 0 gives 360.
                        if (rotation == 270) {
                            videoPlayer.setMirror(true);
                        } else {
                            videoPlayer.setMirror(false);
                        }
                        videoPlayer.setDisplayOrientation(360 - rotation);
                        orientationApplied = true;
                    }
                });
            }
        }
    };
    private PLOnErrorListener errorListener = new PLOnErrorListener() {
        // Returns false for every error code and takes no action of its own.
        @Override
        public boolean onError(int errorCode) {
            return false;
        }
    };

    public VideoFeedHeaderView(Context context) {
        super(context);
        init(context);
    }

    public VideoFeedHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    /**
     * Inflating with `attachToRoot` true adds the layout's children directly under this
     * `LinearLayout`, which `bindViews` needs so `findViewById` can see them.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_video_feed_detail_header, this, true);

        bindViews();
    }

    private void bindViews() {
        nullView = findViewById(R.id.lvfdh_null_view);
        videoPlayerParent = findViewById(R.id.lvfdh_video_player_parent);
        videoPlayer = findViewById(R.id.lvfdh_video_player);
        // When the player leaves the window, a frame at its current position is loaded into the
        // preview so the spot still shows an image.
        videoPlayer.setOnDetachedFromWindowListener(new XAAPLVideoTextureView.OnDetachedFromWindowListener() {
            @Override
            public void onDetachedFromWindow() {
                capturePreview();
            }
        });
        previewImage = findViewById(R.id.video_preview_img);
        // 焦点设在左上角
        PointF p = new PointF(0, 0);
        previewImage.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
        previewImage.getHierarchy().setActualImageFocusPoint(p);
        previewImage.setVisibility(View.VISIBLE);
        previewImage.getHierarchy().setFadeDuration(0);

        timestampView = findViewById(R.id.timestamp);
        deleteView = findViewById(R.id.delete);
        reportView = findViewById(R.id.report);
        giftImage = findViewById(R.id.iv_gift);
        likeImage = findViewById(R.id.iv_like);
        commentImage = findViewById(R.id.iv_comment);
        giftCountText = findViewById(R.id.tv_gift);
        likeCountText = findViewById(R.id.tv_like);
        commentCountText = findViewById(R.id.tv_comment);
        descText = findViewById(R.id.lvfdh_tv_video_desc);
        giftTitleLayout = findViewById(R.id.lvfdh_layout_gift_title);
        giftTotalText = findViewById(R.id.lvfdh_tv_get_gift_total);
        giftGrid = findViewById(R.id.lvfdh_gv_gift);
        bufferingIndicator = findViewById(R.id.progress);
        bottomProgressBar = findViewById(R.id.lvfdh_bottom_progressbar);
        playImage = findViewById(R.id.play_img);
    }

    /**
     * Public entry point that reloads the preview frame at the current playback position.
     */
    public void refreshPreview() {
        capturePreview();
    }

    Long currentPosition;
    float positionSeconds;
    /**
     * 截取视频预览帧
     */
    void capturePreview() {
        if (!released) {
            currentPosition = videoPlayer.getCurrentPosition();
            positionSeconds = currentPosition / 1000.0f;
            previewImage.setImageURI(Tools.buildVideoFrameUrl(videoDetail.getVideo_url(), videoDetail.getVideo_width(), videoDetail.getVideo_height(), positionSeconds));
            previewImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets `released` first so detach-triggered captures are skipped, then detaches the buffering
     * indicator, hides the play button and stops playback.
     */
    public void release() {
        released = true;
        if (videoPlayer != null) {
            videoPlayer.setBufferingIndicator(null);
            playImage.setVisibility(View.GONE);
            videoPlayer.stopPlayback();
        }

    }

    /**
     * 绑定数据
     * @param videoDetail 视频总数据
     */
    public void bind(final VideoDetail videoDetail, int type) {
        this.videoDetail = videoDetail;
        switch (type) {
            case 1:
                updateGiftInfo(videoDetail);
                break;
            case 2:
                updateLikeCount(videoDetail);
                break;
            case 3:
                updateCommentCount(videoDetail);
                break;
            default:
                // 设置封面
                previewImage.setImageURI(videoDetail.getVideo_thumb_img());

                timestampView.setText(videoDetail.getCreate_time());

                // The video is the viewer's own when the logged-in user's `AiaiNum` equals the
                // video's `aiai_num`. Only the visible action gets a click listener.
                if(AccountHandler.getInstance().getLoginUser().getAiaiNum().equals(videoDetail.getAiai_num()) ){
                    //自己的视频显示删除
                    deleteView.setVisibility(View.VISIBLE);
                    deleteView.setOnClickListener(this);
                    reportView.setVisibility(View.GONE);
                }else {
                    //别人的视频显示举报
                    deleteView.setVisibility(View.GONE);
                    reportView.setVisibility(View.VISIBLE);
                    reportView.setOnClickListener(this);
                }

                // The like click listener is attached only when `is_like` is 0. A liked video just
                // shows the selected state.
                if (videoDetail.getIs_like()==0) {
                    // 设置点赞
                    likeImage.setOnClickListener(this);
                    likeImage.setSelected(false);
                } else {
                    likeImage.setSelected(true);
                }

                commentImage.setOnClickListener(this);
                giftImage.setOnClickListener(this);

                descText.setText(videoDetail.getContent());

                updateLikeCount(videoDetail);
                updateCommentCount(videoDetail);
                updateGiftInfo(videoDetail);

                // `initialized` makes player sizing and setup run only on the first full bind.
                // Later full binds refresh text, counters and gifts only.
                if (!initialized) {
                    initialized = true;
                    Point p = Tools.getScreenSize(context);
                    int width = p.x;
                    int height = p.y;
                    int playerHeight;

                    nullView.setVisibility(View.GONE);
                    if (videoDetail.getVideo_height() > 0) {
                        float ratio = videoDetail.getVideo_width() / videoDetail.getVideo_height();
                        // Height scales to screen width. For example, a 720x1280 video on a
                        // 1080-wide screen gives 1080*1280/720 = 1920. On a 2000-high screen, 1920
                        // is below 1950, so it stays 1920. A height of 0 or less falls through to
                        // full screen height.
                        playerHeight = width * videoDetail.getVideo_height() / videoDetail.getVideo_width();
                        // `nullView` is shown only when the width/height ratio is positive.
                        if(ratio<=0){
                            nullView.setVisibility(View.GONE);
                        }else {
                            nullView.setVisibility(View.VISIBLE);
                        }
                        //接近屏幕高度时直接撑满屏幕
                        if (playerHeight >= height - 50) {
                            playerHeight = height;
                        }
                    } else {
                        playerHeight = height;
                    }

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
                            playerHeight);

                    videoPlayerParent.setLayoutParams(params);

                    String videoUrl = videoDetail.getVideo_url();

                    // Sets the source and aspect mode, then looks up the controller. `showEnabled`
                    // stays false until info code 3 enables it.
                    videoPlayer.setVideoPath(videoUrl);
                    videoPlayer.setDisplayAspectRatio(2);
                    mediaController = findViewById(R.id.lvfdh_video_controller);
                    mediaController.showEnabled = false;
                    mediaController.setOnProgressStateListener(new MediaController.OnMediaProgressStateListener() {
                        @Override
                        public void onProgressState(boolean pause) {
                            if(!mediaController.showEnabled){
                                bottomProgressBar.setVisibility(View.VISIBLE);
                            }else{
                                bottomProgressBar.setVisibility(pause ? View.GONE : View.VISIBLE);
                            }

                            if (mediaController.playbackEnded) {
                                bottomProgressBar.setProgress(0);
                            } else {
                                if (pause) {
                                    handler.removeMessages(10);
                                } else {
                                    handler.sendMessage(handler.obtainMessage(10));
                                }
                            }

                        }
                    });
                    // Makes the play button the controller's link view. Its click hides the
                    // preview and starts the progress ticks.
                    mediaController.setLinkView(playImage);
                    mediaController.setOnlinkViewClickListener(new MediaController.OnlinkViewClickListener() {
                        @Override
                        public void onLinkViewClick() {
                            previewImage.setVisibility(View.GONE);
                            handler.sendMessage(handler.obtainMessage(10));
                        }
                    });
                    videoPlayer.setMediaController(mediaController);
                    // Decoder and buffering options are applied before playback can start.
                    setDecodeMode(2);
                    videoPlayer.mediaController = mediaController;
                    videoPlayer.setOnCompletionListener(completionListener);
                    videoPlayer.setOnInfoListener(infoListener);
                    videoPlayer.setBufferingIndicator(bufferingIndicator);
                    videoPlayer.setOnErrorListener(errorListener);
                    // Autoplay happens only when not in a call and on Wi-Fi. The static
                    // `Tools.usingMobileData` flag limits the mobile-data prompt to the first such
                    // bind while it stays true. Otherwise the play button is left for the user.
                    if(Utils.isInCall()){
                        bufferingIndicator.setVisibility(View.GONE);
                        playImage.setVisibility(View.VISIBLE);
                    }else if(!Tools.isWifiAvailable(context)){
                        //如果网络状态不在wifi状态，需要提示
                        if(!Tools.usingMobileData){
                            Tools.usingMobileData = true;
                            showDataWarning();
                        }
                        bufferingIndicator.setVisibility(View.GONE);
                        playImage.setVisibility(View.VISIBLE);
                    }else{
                        videoPlayer.start();
                    }


                }

                break;
        }
    }

    /**
     * 使用手机流量时提示用户是否继续播放
     */
    void showDataWarning(){

        previewImage.setVisibility(View.VISIBLE);
        bufferingIndicator.setVisibility(View.GONE);
        final ComDialog dialog  = new ComDialog(getContext(),"温馨提示", "您当前正在用手机流量，是否继续播放视频",0,
                "不播放","播放", true);
        dialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener(){
            @Override
            public void onCancelClick() {
                Tools.allowMobileDataPlay = false;
                dialog.dismiss();
                bufferingIndicator.setVisibility(View.GONE);
                playImage.setVisibility(View.VISIBLE);
                return;
            }

            @Override
            public void onConfirmClick() {
                Tools.allowMobileDataPlay = true;
                videoPlayer.start();
                previewImage.setVisibility(View.GONE);
                playImage.setVisibility(View.GONE);
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Starts playback by simulating a tap on the play button only when that button is showing,
     * which reuses the controller's link-view click path.
     */
    public void playIfVisible(boolean visible) {
        if (visible) {
            if (playImage.getVisibility() == View.VISIBLE) {
                playImage.performClick();
            }
        }
    }

    /**
     * Passes `decodeMode` as the "mediacodec" option, with a 10-second timeout, non-live playback,
     * and a 2000 to 4000 ms cache buffer.
     */
    private void setDecodeMode(int decodeMode) {
        AVOptions options = new AVOptions();

        // the unit of timeout is ms
        options.setInteger("timeout", 10 * 1000);
        options.setInteger("live-streaming", 0);
        options.setInteger("mediacodec", decodeMode);
        options.setInteger("cache-buffer-duration", 2000);

        options.setInteger("max-cache-buffer-duration", 4000);

        videoPlayer.setAVOptions(options);
    }

    /**
     * Reads the stored `videoDetail` field rather than its argument; `bind` sets that field before
     * calling.
     */
    private void updateLikeCount(VideoDetail resultData) {
        likeCountText.setText(videoDetail.getLike_total() + "");
    }

    private void updateCommentCount(VideoDetail resultData) {
        commentCountText.setText(videoDetail.getComment_total() + "");
    }

    /**
     * The counter and the "received" string both use `present_gift_total`. The grid is shown only
     * for a non-empty list.
     */
    private void updateGiftInfo(VideoDetail resultData) {
        giftCountText.setText(videoDetail.getPresent_gift_total() + "");
        giftTotalText.setText(String.format(context.getString(R.string.video_receive_gift_number), videoDetail.getPresent_gift_total()));
        if (resultData.getPresent_gift_list()!=null && resultData.getPresent_gift_list().size()>0) {
            giftTitleLayout.setVisibility(View.VISIBLE);
            giftGrid.setVisibility(View.VISIBLE);
            List<VideoDetail.PresentGiftListBean> recallGifts = new ArrayList<>();
            recallGifts.addAll(resultData.getPresent_gift_list());
            // Lists with fewer than 24 gifts get one extra empty bean, e.g. 5 gifts become 6
            // cells. A list of 24 or more is shown as is.
            if(resultData.getPresent_gift_list().size()<24){
                //末尾补充一个空项
                VideoDetail.PresentGiftListBean mBean = new VideoDetail.PresentGiftListBean();
                recallGifts.add(mBean);
            }
            VideoSendGiftAdapter giftAdapter = new VideoSendGiftAdapter(context, recallGifts,videoDetail.getFeed_id(),videoDetail.getAiai_num());
            giftGrid.setAdapter(giftAdapter);
            // Cells are 33 dp wide with 5 dp spacing, laid out 8 per row.
            sizeGridView(giftGrid, recallGifts.size(), Tools.dpToPx(context,33), 8, Tools.dpToPx(context,5));
        } else {
            giftTitleLayout.setVisibility(View.GONE);
            giftGrid.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.delete:
                EventBus.getDefault().post(new VideoFeedDetailEvent(4));
                break;
            case R.id.report:
                EventBus.getDefault().post(new VideoFeedDetailEvent(5));
                break;
            case R.id.iv_like:
                if(AccountHandler.getInstance().isInfoComplete()){
                    likeVideo();
                }else{
                    AccountHandler.getInstance().checkInfoComplete(getContext());
                }
                break;
            case R.id.iv_comment:
                EventBus.getDefault().post(new VideoFeedDetailEvent(3, videoDetail));
                break;
            case R.id.iv_gift:
                EventBus.getDefault().post(new VideoFeedDetailEvent(1, videoDetail));
                break;
        }

    }

    /**
     * Adds one row of `itemWidth + spliterDis` for each index that starts a row, then drops the
     * trailing spacing. For example, 10 items with `numcolums` 8 give two rows: 2*(33+5) - 5 = 71
     * px for those sizes. Width uses at most 8 columns: 8*item + 7*spacing. With 8 or fewer items,
     * it uses `count` columns.
     */
    private void sizeGridView(GridView GridView,int count, int itemWidth, int numcolums, int spliterDis) {
        int allHeight = 0;
        for (int i = 0; i < count; i++) {
            if (i % numcolums == 0) {
                allHeight = allHeight + itemWidth + spliterDis;
            }
        }
        ViewGroup.LayoutParams params = GridView.getLayoutParams();
        if (count > 8) {
            params.width = 8 * itemWidth + (8 - 1) * spliterDis;
            GridView.setNumColumns(8);
        } else {
            GridView.setNumColumns(count);
            params.width = count * itemWidth + (count - 1) * spliterDis;
        }
        params.height = allHeight - spliterDis;
        GridView.setLayoutParams(params);
    }

    /**
     * 设置视频是否暂停
     *
     * @param paused
     */
    public void setPaused(boolean paused) {
        mediaController.setPlayingState(!paused);
    }

    public boolean isPlaying() {
        return mediaController.isMediaPlaying();
    }

    /**
     * 点赞
     */
    private void likeVideo() {
        if (AccountHandler.getInstance().checkInfoComplete(context)) {
            if ( videoDetail.getIs_like()==1) {
                Toast.makeText(context, context.getString(R.string.click_like_error_tip_1), Toast.LENGTH_SHORT).show();
            } else {
                ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1.5f, 1f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(200);
                likeImage.startAnimation(scaleAnimation);
                FeedDataManager.getInstance().likeFeed(videoDetail.getFeed_id(), new FeedDataManager.OnLikeFeedListener() {
                    @Override
                    public void onLikeFeedSuccess(int likeCount) {
                        videoDetail.setIs_like(1);
                        videoDetail.setLike_total(likeCount + "");
                        likeCountText.setText(likeCount + "");
                        likeImage.setSelected(true);
                    }

                    @Override
                    public void onFail(String tip) {
                        ToastUtil.showToast(context, tip);
                    }
                });
            }
        }
    }
}
